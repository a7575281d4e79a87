/*
 * Label provider for an order's tags property, offering one label per order state whose name
 * begins with the filter text.
 */
package example.orders;

import cz.drabevex.mvc.enums.EnumLabel;
import cz.drabevex.mvc.enums.EnumLabelBean;
import cz.drabevex.mvc.enums.EnumLabelProvider;
import cz.drabevex.mvc.spring.SpringBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The labels of an order's tags: the states whose names start with the filter.
 */
@SpringBean
public class OrderTagLabels implements EnumLabelProvider<Order> {

	@Override
	public boolean supports(final String property) {
		// Only the tags property is served; every other property is left to other providers.
		return "tags".equals(property);
	}

	@Override
	public List<? extends EnumLabel> labels(final String property, final String filter) {
		final List<EnumLabel> labels = new ArrayList<EnumLabel>();
		for (final OrderState state : OrderState.values()) {
			// The match is case-sensitive against upper-case names: "P" gives PAID, "p" gives
			// nothing, and null or "" gives all three.
			if (filter == null || state.name().startsWith(filter)) {
				labels.add(new EnumLabelBean("#" + state.name().toLowerCase(), state.name()));
			}
		}
		return labels;
	}

}
