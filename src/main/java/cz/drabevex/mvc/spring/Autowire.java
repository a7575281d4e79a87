/*
 * Autowiring choices for SpringBean, each mapped to the AbstractBeanDefinition mode that
 * registerBean sets on the definition.
 */
package cz.drabevex.mvc.spring;

import org.springframework.beans.factory.support.AbstractBeanDefinition;

public enum Autowire {

	NO(AbstractBeanDefinition.AUTOWIRE_NO),
	BY_NAME(AbstractBeanDefinition.AUTOWIRE_BY_NAME),
	BY_TYPE(AbstractBeanDefinition.AUTOWIRE_BY_TYPE);

	private final int mode;

	Autowire(final int mode) {
		this.mode = mode;
	}

	public int mode() {
		return mode;
	}

}
