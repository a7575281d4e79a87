/*
 * dom4j visitor that looks up each visited element's name in the handler map and, on a match,
 * passes the shared page context and the element to that handler.
 */
package cz.drabevex.mvc.context;

import cz.drabevex.mvc.interfaces.TagHandler;

import java.util.Map;

import org.dom4j.Element;
import org.dom4j.VisitorSupport;

/**
 * Preda kazdy element modelu, pro jehoz jmeno existuje obsluha tagu, teto obsluze.
 */
public class DefaultModelVisitor extends VisitorSupport {

	private final PageContext<?, ?, ?> context;
	private final Map<String, TagHandler> tagHandlers;

	public DefaultModelVisitor(final PageContext<?, ?, ?> context, final Map<String, TagHandler> tagHandlers) {
		this.context = context;
		this.tagHandlers = tagHandlers;
	}

	@Override
	public void visit(final Element element) {
		final TagHandler handler = tagHandlers.get(element.getName());
		// Element names with no registered handler are skipped without error.
		if (handler != null) {
			handler.handleTag(context, element);
		}
	}

}
