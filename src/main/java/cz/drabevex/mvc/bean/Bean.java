package cz.drabevex.mvc.bean;

import cz.drabevex.mvc.bean.core.BeanWithId;
import cz.drabevex.mvc.bean.core.SimpleBean;

/**
 * Bean s Integer id; prazdny je bez id nebo s id 0.
 */
public abstract class Bean implements BeanWithId<Integer>, SimpleBean {

	@Override
	public abstract Integer getId();

	@Override
	public abstract void setId(Integer id);

	@Override
	public boolean notEmpty() {
		return getId() != null && getId() != 0;
	}

}
