package example.orders;

import cz.drabevex.mvc.context.ListContext;
import cz.drabevex.mvc.context.annotations.GridOrderBy;
import cz.drabevex.mvc.context.annotations.GridOrderBy.OrderBy;
import cz.drabevex.mvc.context.annotations.GridSearch;
import cz.drabevex.mvc.context.annotations.GridSearch.Mapping;
import cz.drabevex.mvc.spring.Autowire;
import cz.drabevex.mvc.spring.SpringBean;

@SpringBean(autowire = Autowire.BY_NAME)
@GridSearch(@Mapping(property = "all", query = { "name", "customer" }))
@GridOrderBy(@OrderBy(property = "customer", orderBy = { "customer", "name desc" }))
public class OrderListContext extends ListContext<Order, OrderExample> {

}
