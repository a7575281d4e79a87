package cz.drabevex.mvc.enums;

import cz.drabevex.mvc.bean.core.SimpleBean;

import java.util.List;

/**
 * Poskytuje hodnoty pro vlastnosti beanu B, ktere podporuje.
 */
public interface EnumLabelProvider<B extends SimpleBean> {

	boolean supports(String property);

	List<? extends EnumLabel> labels(String property, String filter);

}
