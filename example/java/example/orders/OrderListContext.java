/*
 * List context for orders with a state filter, a search named "all" over name and customer, and an
 * ordering named "customer" sorting by customer then name descending. It also supplies
 * autocomplete choices for a single property.
 */
package example.orders;

import cz.drabevex.mvc.bean.Binder;
import cz.drabevex.mvc.context.ListContext;
import cz.drabevex.mvc.context.annotations.GridFilter;
import cz.drabevex.mvc.context.annotations.GridOrderBy;
import cz.drabevex.mvc.context.annotations.GridOrderBy.OrderBy;
import cz.drabevex.mvc.context.annotations.GridSearch;
import cz.drabevex.mvc.context.annotations.GridSearch.Mapping;
import cz.drabevex.mvc.spring.Autowire;
import cz.drabevex.mvc.spring.SpringBean;

import java.util.List;

@SpringBean(autowire = Autowire.BY_NAME)
@GridFilter(OrderFilter.class)
@GridSearch(@Mapping(property = "all", query = { "name", "customer" }))
@GridOrderBy(@OrderBy(property = "customer", orderBy = { "customer", "name desc" }))
public class OrderListContext extends ListContext<Order, OrderExample> {

	@Override
	protected void getAutocompleteChoices(final String word, final String property, final List<String> choices) {
		// Without a property the inherited choices are used unchanged.
		if (property == null) {
			super.getAutocompleteChoices(word, property, choices);
			return;
		}
		final OrderExample example = beanService.createExample();
		// The % suffix makes a prefix search, case-insensitive in MemoryService: word "sv" matches
		// customer Svoboda.
		example.setSearchString(property, word + "%");
		for (final Order order : beanService.list(example)) {
			// Each matching order adds its value, so a customer shared by several orders appears
			// several times.
			choices.add(String.valueOf(Binder.get(order, property)));
		}
	}

}
