package cz.drabevex.mvc.interfaces;

import cz.drabevex.mvc.util.CollectionUtils;
import cz.drabevex.mvc.util.JavaBeansUtil;

import java.util.List;

import org.dom4j.Element;

/**
 * Obsluha elementu XML modelu stranky. Jmeno tagu je jmeno tridy s malym prvnim pismenem.
 */
public interface TagHandler extends Component {

	default String tagName() {
		return JavaBeansUtil.getFirstLowercaseName(getClass().getSimpleName());
	}

	/**
	 * Zaznamena element do contextMap pod jmenem tagu, aby ho videl view.
	 */
	@SuppressWarnings("unchecked")
	default void handleTag(final PageContextApi context, final Element element) {
		List<Element> elements = (List<Element>) context.getContextMap().get(tagName());
		if (elements == null) {
			elements = CollectionUtils.newList();
			context.getContextMap().put(tagName(), elements);
		}
		elements.add(element);
	}

}
