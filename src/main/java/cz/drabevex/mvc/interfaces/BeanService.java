/*
 * Bean service keyed by Integer that lists beans matching an example bean from createExample.
 */
package cz.drabevex.mvc.interfaces;

import cz.drabevex.mvc.bean.core.ExampleBean;

import java.util.List;

public interface BeanService<B, BE extends ExampleBean> extends BaseBeanService<B, Integer> {

	BE createExample();

	List<B> list(BE example);

}
