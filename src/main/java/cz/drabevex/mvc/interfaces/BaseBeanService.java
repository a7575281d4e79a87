/*
 * Base service adding get by key, save, delete and copy.
 */
package cz.drabevex.mvc.interfaces;

public interface BaseBeanService<B, PK> extends BaseService<B> {

	B get(PK id);

	void save(B bean);

	void delete(B bean);

	B copy(B bean);

}
