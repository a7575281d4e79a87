/*
 * Carries the search text, the properties to search in, an order-by clause and a case flag. parse
 * can set any writable property of the runtime subclass from string parameters. After a successful
 * set it calls the onFilter hook with the property name, which subclasses may override.
 */
package cz.drabevex.mvc.filters;

import cz.drabevex.mvc.bean.Binder;
import cz.drabevex.mvc.dwr.MVCBeanConverter;
import cz.drabevex.mvc.enums.EnumLabel;
import cz.drabevex.mvc.filters.core.ListFilter;

import java.beans.PropertyDescriptor;

import org.apache.commons.lang3.StringUtils;
import org.directwebremoting.annotations.DataTransferObject;

/**
 * Zakladni trida filtru, ktera nese informace o vyhledavani
 * a razeni. Jednotliva pravidla je pak vlastni potomek.
 */
@DataTransferObject(converter = MVCBeanConverter.class)
public class SimpleListFilter implements ListFilter {

	protected boolean caseSensitive = false;

	protected String searchString;
	protected String searchProperty;
	protected String[] searchProperties;
	protected String orderByClause;

	/**
	 * params[0] is the property name, params[1] the value and, for EnumLabel-typed properties,
	 * params[2] the label text. Returns false and changes nothing when the property is unknown,
	 * has no setter or its type can't be resolved.
	 */
	public boolean parse(final String[] params) {
		// musi byt predan alespon nazev property a hodnota
		if(params == null || params.length < 2) return false;

		String property = params[0];

		PropertyDescriptor pd;
		Class<?> clazz;
		if((pd = Binder.getPropertyDescriptor(getClass(), property)) != null
		   && pd.getWriteMethod() != null
		   && (clazz = Binder.typeClass(pd.getWriteMethod().getGenericParameterTypes()[0])) != null) {
			// EnumLabel values are passed as an object literal, e.g. {"stav","3","O'Neil"} yields
			// {id:3,labelValue:3,labelText:'O\'Neil'}. replaceEach works in one pass, so
			// backslashes added for quotes are not escaped again.
			if(EnumLabel.class.isAssignableFrom(clazz) && params.length > 2) {
				if(StringUtils.isNotBlank(params[1])) {
					Binder.set(this, property, "{id:" + params[1] + ",labelValue:" + params[1] + ",labelText:'"
					                           + StringUtils.replaceEach(params[2], new String[] { "\\", "'" }, new String[] { "\\\\", "\\'" }) + "'}");
				} else {
					// A blank id clears the property.
					Binder.set(this, property, null);
				}
			} else {
				Binder.set(this, property, params[1]);
			}

			onFilter(property);

			return true;
		}

		return false;
	}

	protected void onFilter(final String filterName) {}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	public String getSearchString() {
		return searchString;
	}

	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}

	public void setOrderByClause(final String orderByClause) {
		this.orderByClause = orderByClause;
	}

	public void setSearchProperty(final String property) {
		// Only outer whitespace is trimmed; names inside a comma-separated list keep theirs.
		if(property != null) {
			searchProperty = property.trim();
		} else {
			searchProperty = null;
		}
	}

	/**
	 * The given array is stored, not copied, and its elements are trimmed in place, so the
	 * caller's array changes too.
	 */
	public void setSearchProperties(final String[] searchProperties) {
		this.searchProperties = searchProperties;

		if(this.searchProperties != null) {
			for(int i = 0; i < this.searchProperties.length; i++) {
				this.searchProperties[i] = this.searchProperties[i].trim();
			}
		}
	}

	public String[] getSearchProperties() {
		return searchProperties;
	}

	@Override
	public String getSearchProperty() {
		return searchProperty;
	}

	@Override
	public String getOrderByClause() {
		return orderByClause;
	}

	/**
	 * A plain filter never counts as empty, so notEmpty is true unless a subclass overrides empty.
	 */
	public boolean empty() {
		return false;
	}

	public boolean inner() {
		return true;
	}

	@Override
	public boolean notEmpty() {
		return !empty();
	}

	public void makeInner() {

	}

}
