/*
 * Bean with an identifier of type PK that can be read and set.
 */
package cz.drabevex.mvc.bean.core;

public interface BeanWithId<PK> {

	PK getId();

	void setId(PK id);

}
