/*
 * In-memory customer service that also serves a plain list of all customers.
 */
package example.orders;

import cz.drabevex.mvc.interfaces.SimpleListService;
import cz.drabevex.mvc.spring.SpringBean;

import java.util.List;

@SpringBean(id = "customerService")
public class CustomerService extends MemoryService<Customer, CustomerExample> implements SimpleListService<Customer> {

	public CustomerService() {
		// Each new customer has a null id, so save numbers them 1, 2 and 3 in this order.
		for (final String name : new String[] { "Novak", "Svoboda", "Dvorak" }) {
			final Customer customer = create();
			customer.setName(name);
			save(customer);
		}
	}

	@Override
	public List<Customer> list() {
		// An empty example has no criteria, ordering or paging, so this returns copies of every
		// customer in id order.
		return list(createExample());
	}

	@Override
	public Customer create() {
		return new Customer();
	}

	@Override
	public CustomerExample createExample() {
		return new CustomerExample();
	}

}
