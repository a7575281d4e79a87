/*
 * Customer bean with an integer id and a required name; as a Bean it counts as unsaved while its
 * id is null or 0.
 */
package example.orders;

import cz.drabevex.mvc.bean.Bean;
import cz.drabevex.mvc.validation.Required;

public class Customer extends Bean {

	private Integer id;
	@Required
	private String name;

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

}
