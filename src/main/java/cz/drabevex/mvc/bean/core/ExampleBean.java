package cz.drabevex.mvc.bean.core;

import cz.drabevex.mvc.util.CollectionUtils;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Dotaz, podle ktereho BeanService vraci seznam: povinne podminky (rovnost), alternativy
 * vyhledavani (kazda je AND podminek LIKE, alternativy se spojuji OR), razeni a strankovani.
 */
public class ExampleBean {

	private String orderByClause;
	private Integer limit;
	private Integer offset;
	private final Map<String, Object> requiredCriteria = CollectionUtils.newMap();
	private final List<Map<String, String>> searchAlternatives = CollectionUtils.newList();

	public void createRequiredCriteria(final String property, final Object value) {
		requiredCriteria.put(property, value);
	}

	/**
	 * Prida alternativu: property LIKE pattern.
	 */
	public void setSearchString(final String property, final String pattern) {
		searchAlternatives.add(CollectionUtils.<String, String> newMap(property, pattern));
	}

	/**
	 * Prida alternativu: properties[i] LIKE patterns[i] pro kazdy vzor (vzoru muze byt mene).
	 */
	public void setSearchString(final String[] properties, final String[] patterns) {
		final Map<String, String> alternative = CollectionUtils.newMap();
		for (int i = 0; i < patterns.length; i++) {
			alternative.put(properties[i], patterns[i]);
		}
		searchAlternatives.add(alternative);
	}

	/**
	 * Prazdna klauzule razeni se zahodi.
	 */
	public void normalize() {
		orderByClause = StringUtils.trimToNull(orderByClause);
	}

	public Map<String, Object> getRequiredCriteria() {
		return requiredCriteria;
	}

	public List<Map<String, String>> getSearchAlternatives() {
		return searchAlternatives;
	}

	public String getOrderByClause() {
		return orderByClause;
	}

	public void setOrderByClause(final String orderByClause) {
		this.orderByClause = orderByClause;
	}

	public Integer getLimit() {
		return limit;
	}

	public void setLimit(final Integer limit) {
		this.limit = limit;
	}

	public Integer getOffset() {
		return offset;
	}

	public void setOffset(final Integer offset) {
		this.offset = offset;
	}

}
