/*
 * Storage of saved list filters, read by id or by name within a module, and saved under a module.
 */
package cz.drabevex.mvc.interfaces;

/**
 * Ulozene filtry seznamu; implementuje aplikace.
 */
public interface FilterService<F> {

	F getFilterById(Integer id);

	F getFilterByName(String name, String module);

	void saveFilter(F filter, String module);

	void deleteFilter(Integer id);

}
