/*
 * Line item of an order with a required product name and an optional quantity; ownership and
 * position come from EntryBean.
 */
package example.orders;

import cz.drabevex.mvc.bean.EntryBean;
import cz.drabevex.mvc.validation.Required;

public class OrderItem extends EntryBean {

	@Required
	private String product;
	private Integer quantity;

	public String getProduct() {
		return product;
	}

	public void setProduct(final String product) {
		this.product = product;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(final Integer quantity) {
		this.quantity = quantity;
	}

}
