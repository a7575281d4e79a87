/*
 * Order bean edited through the example's forms: a required name, customer text, a note, a state
 * starting at NEW, tags, line items with a template item, contact customers and an uploaded
 * attachment. It offers its name as navigation label and can clear every writable property outside
 * a given set of names.
 */
package example.orders;

import cz.drabevex.mvc.bean.Bean;
import cz.drabevex.mvc.bean.Binder;
import cz.drabevex.mvc.bean.core.BeanWithNavigation;
import cz.drabevex.mvc.bean.core.ShrinkableBean;
import cz.drabevex.mvc.validation.Required;
import cz.drabevex.mvc.validation.RequiredIf;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.springframework.beans.BeanUtils;
import org.springframework.web.multipart.MultipartFile;

public class Order extends Bean implements BeanWithNavigation, ShrinkableBean {

	private Integer id;
	@Required
	private String name;
	private String customer;
	/**
	 * The note is required only while state is SENT, which is why seeded SENT orders get a note.
	 */
	@RequiredIf({ "state", "SENT" })
	private String note;
	/**
	 * Unsaved orders start as NEW instead of having no state.
	 */
	private OrderState state = OrderState.NEW;
	private List<OrderState> tags = new ArrayList<OrderState>();
	private List<OrderItem> items = new ArrayList<OrderItem>();
	/**
	 * Non-null from construction, so nested paths such as itemsTemplate.product resolve on a new
	 * order.
	 */
	private OrderItem itemsTemplate = new OrderItem();
	private List<Customer> contacts = new ArrayList<Customer>();
	private MultipartFile attachment;

	/**
	 * Clears every property that is not in the set.
	 */
	@Override
	public void filter(final Set<String> properties) {
		// Descriptors come from Spring's BeanUtils for the runtime class, so subclass properties
		// are included too.
		for (final PropertyDescriptor pd : BeanUtils.getPropertyDescriptors(getClass())) {
			// Read-only properties such as class are skipped because they cannot be set; with the
			// set {"name"}, id, customer, items and the rest become null while name stays.
			if (pd.getWriteMethod() != null && !properties.contains(pd.getName())) {
				Binder.set(this, pd.getName(), null);
			}
		}
	}

	@Override
	public String getNavLabel() {
		// The name doubles as navigation label, so it is null until one is set.
		return name;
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

	public String getCustomer() {
		return customer;
	}

	public void setCustomer(final String customer) {
		this.customer = customer;
	}

	public String getNote() {
		return note;
	}

	public void setNote(final String note) {
		this.note = note;
	}

	public OrderState getState() {
		return state;
	}

	public void setState(final OrderState state) {
		this.state = state;
	}

	public List<OrderState> getTags() {
		return tags;
	}

	public void setTags(final List<OrderState> tags) {
		this.tags = tags;
	}

	public List<OrderItem> getItems() {
		return items;
	}

	public void setItems(final List<OrderItem> items) {
		this.items = items;
	}

	public OrderItem getItemsTemplate() {
		return itemsTemplate;
	}

	public void setItemsTemplate(final OrderItem itemsTemplate) {
		this.itemsTemplate = itemsTemplate;
	}

	public List<Customer> getContacts() {
		return contacts;
	}

	public void setContacts(final List<Customer> contacts) {
		this.contacts = contacts;
	}

	public MultipartFile getAttachment() {
		return attachment;
	}

	public void setAttachment(final MultipartFile attachment) {
		this.attachment = attachment;
	}

}
