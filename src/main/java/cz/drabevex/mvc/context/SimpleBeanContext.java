/*
 * Bean context with Integer primary keys: an id string is parsed as a decimal Integer, and a null
 * or empty one becomes 0.
 */
package cz.drabevex.mvc.context;

import cz.drabevex.mvc.bean.core.SimpleBean;
import cz.drabevex.mvc.interfaces.BaseBeanService;

import org.apache.commons.lang3.StringUtils;

public abstract class SimpleBeanContext<B extends SimpleBean> extends BaseBeanContext<B, BaseBeanService<B, Integer>, Integer> {

	@Override
	protected Integer resolveId(final String id) {
		if (StringUtils.isNotEmpty(id))
			return new Integer(id);
		return 0;
	}

}
