/*
 * Extends the basic search and sort filter with an id, a name and a dirty flag, and copies its
 * order-by clause and search terms into an ExampleBean. fillExampleBean is the entry point and
 * chooses which properties to search. For each property, setSearchString expands every alternative
 * of the search string into prefix conditions. When one search spans several columns joined by
 * '+', it uses queryPermutations to split the text across them.
 */
package cz.drabevex.mvc.filters;

import cz.drabevex.mvc.bean.Binder;
import cz.drabevex.mvc.bean.core.BeanWithId;
import cz.drabevex.mvc.bean.core.EditableBean;
import cz.drabevex.mvc.bean.core.ExampleBean;
import cz.drabevex.mvc.dwr.MVCBeanConverter;
import cz.drabevex.mvc.util.CollectionUtils;

import java.util.Collection;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;
import org.directwebremoting.annotations.DataTransferObject;

/**
 * Trida pro definovani filtru nad example beanem. Vsechny filtracni funkcionality
 * je zde mozne pouzivat automaticky.
 * 
 * @param <BE> typ {@link ExampleBean}, nad kterym se bude filtrovat
 */
@DataTransferObject(converter = MVCBeanConverter.class)
public class ExampleListFilter<BE extends ExampleBean> extends SimpleListFilter
																									implements BeanWithId<Integer>,
																									EditableBean {

	private Integer id;

	private String name;
	/**
	 * Set by touch and cleared by untouch; dirty() also reports true for any filter whose id is
	 * neither null nor 0.
	 */
	private boolean dirty = false;

	/**
	 * Serveset filtracni data do predaneho example beanu.
	 * 
	 * @param example example bean, nastevovana filtracni logiku
	 * 
	 * @return example bean se setnutymi hodnotami podminek
	 */
	public BE fillExampleBean(final BE example) {
		// A null or whitespace-only clause leaves the example's own ordering untouched.
		if(orderByClause != null && orderByClause.trim().length() != 0) {
			example.setOrderByClause(orderByClause);
		}

		// spolehlivost pro to, ze to bylo provedeno
		example.normalize();

		// searchProperties takes precedence; otherwise searchProperty may hold a comma-separated
		// list or a single name.
		if(StringUtils.isNotEmpty(searchString)) {
			if(searchProperties != null) {
				for(String property : searchProperties) {
					setSearchString(example, property);
				}

				return example;
			}

			if(searchProperty.contains(",")) {
				for(String property : searchProperty.split(",")) {
					setSearchString(example, property);
				}

				return example;
			}

			setSearchString(example, searchProperty);
		}

		return example;
	}

	private void setSearchString(final BE example, final String property) {
		// The pipe splits the search into alternatives, each added on its own, e.g. "ab|cd" on
		// property name sets name "ab%" and then name "cd%".
		for(String qf : searchString.split("[|]")) {
			// A property such as "first+last" spreads the text over the listed columns, once for
			// every possible split.
			if(property.contains("+")) {
				String[] cp = property.split("[+]");
				for(String[] q : queryPermutations(qf, " ", cp.length)) {
					example.setSearchString(cp, q);
				}
				continue;
			}

			example.setSearchString(property, qf + "%");
		}
	}

	/**
	 * Splits query at word boundaries into at most length pieces, each ending in '%'. Each growing
	 * prefix becomes the first piece, and the trimmed rest is split recursively into length - 1
	 * pieces. For "john smith" and length 2 the result is ["john%","smith%"] and ["john smith%"],
	 * so arrays can be shorter than length.
	 */
	private Collection<String[]> queryPermutations(final String query,
	                                               final String delimiters,
	                                               final int length) {
		Collection<String[]> ret = CollectionUtils.newList();

		String nextPart = "";

		if(length == 1) {
			ret.add(new String[] { query + "%" });

			return ret;
		}

		StringTokenizer st = new StringTokenizer(query, delimiters, true);
		while(st.hasMoreElements()) {
			String nextDelimiter = (String) st.nextElement();

			// Delimiter tokens are returned by the tokenizer, and whitespace ones are joined with
			// the following word, so a prefix never ends in a space.
			while(StringUtils.isBlank(nextDelimiter) && st.hasMoreElements()) {
				nextDelimiter += (String) st.nextElement();
			}

			nextPart += nextDelimiter;

			String queryTail = query.substring(nextPart.length());

			if(StringUtils.isNotBlank(queryTail)) {
				Collection<String[]> permutations = queryPermutations(queryTail.trim(), delimiters, length - 1);

				for(String[] p : permutations) {
					String[] tmp = new String[p.length + 1];
					tmp[0] = nextPart + "%";
					System.arraycopy(p, 0, tmp, 1, p.length);
					ret.add(tmp);
				}
			} else {
				// No text remains after this prefix, so this array holds a single element.
				ret.add(new String[] { nextPart + "%" });
			}
		}

		return ret;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public void setId(final Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	@Override
	public boolean empty() {
		// Ids null and 0 both count as an unsaved filter.
		return getId() == null || getId() == 0;
	}

	@Override
	public void touch() {
		dirty = true;
	}

	@Override
	public void untouch() {
		dirty = false;
	}

	public boolean dirty() {
		return notEmpty() || dirty;
	}

	@Override
	public String toString() {
		return "{" + Binder.toJSON(this) + "}";
	}

}
