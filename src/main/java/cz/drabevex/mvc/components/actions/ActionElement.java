package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.interfaces.Action;
import cz.drabevex.mvc.interfaces.TagHandler;
import cz.drabevex.mvc.util.JavaBeansUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * Akce stranky; bez zadaneho jmena je jmenem jmeno tridy bez "Action" s malym prvnim pismenem
 * (EditAction dava "edit").
 */
public class ActionElement implements Action, TagHandler {

	public final String actionName;

	public ActionElement() {
		this.actionName = JavaBeansUtil.getFirstLowercaseName(StringUtils.removeEnd(getClass().getSimpleName(), "Action"));
	}

	public ActionElement(final String actionName) {
		this.actionName = actionName;
	}

	@Override
	public String actionName() {
		return actionName;
	}

}
