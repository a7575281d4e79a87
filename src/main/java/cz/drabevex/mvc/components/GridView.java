package cz.drabevex.mvc.components;

import cz.drabevex.mvc.interfaces.PageContextApi;
import cz.drabevex.mvc.interfaces.TagHandler;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;

/**
 * Korenovy element pohledu: atributy, ktere jsou nastavenim kontextu (pageSize, paging, multi,
 * cacheSize, ...), nastavi kontextu, ostatni (layout, ...) vlozi do contextMap.
 */
public class GridView implements TagHandler {

	@Override
	public void handleTag(final PageContextApi context, final Element element) {
		final BeanWrapper settings = PropertyAccessorFactory.forBeanPropertyAccess(context);
		for (final Attribute attribute : element.attributes()) {
			if (settings.isWritableProperty(attribute.getName())) {
				settings.setPropertyValue(attribute.getName(), attribute.getValue());
			} else {
				context.getContextMap().put(attribute.getName(), attribute.getValue());
			}
		}
	}

}
