package example.orders;

import cz.drabevex.mvc.filters.ExampleListFilter;
import cz.drabevex.mvc.filters.NazevBean;

/**
 * The order list's filter: a chosen state (its id is the state's ordinal) narrows the list.
 */
public class OrderFilter extends ExampleListFilter<OrderExample> {

	private NazevBean state;

	@Override
	public OrderExample fillExampleBean(final OrderExample example) {
		if (state != null) {
			example.createRequiredCriteria("state", OrderState.values()[state.getId()]);
		}
		return super.fillExampleBean(example);
	}

	public NazevBean getState() {
		return state;
	}

	public void setState(final NazevBean state) {
		this.state = state;
	}

}
