/*
 * Keeps a search, sort and criteria filter for a bean list, loads rows through the bean service in
 * cached blocks of pages, and turns paging, sorting, searching and deletion requests into changes
 * to that filter. An active filter and a default filter are kept side by side. Search and sort
 * edits go to both, while loading a saved or session filter replaces only the active one. Filters
 * are stored in a repository under session keys, and named filters go through the filter service,
 * keyed by namespace plus module. create installs a filter before it applies the request's paging
 * and sort parameters.
 */
package cz.drabevex.mvc.context;

import cz.drabevex.mvc.bean.Binder;
import cz.drabevex.mvc.bean.core.ExampleBean;
import cz.drabevex.mvc.bean.core.ShrinkableBean;
import cz.drabevex.mvc.bean.core.SimpleBean;
import cz.drabevex.mvc.dwr.context.DwrListFilterRepository;
import cz.drabevex.mvc.dwr.util.PageUtil;
import cz.drabevex.mvc.filters.ExampleListFilter;
import cz.drabevex.mvc.filters.core.ListFilter;
import cz.drabevex.mvc.interfaces.BeanFilter;
import cz.drabevex.mvc.interfaces.BeanService;
import cz.drabevex.mvc.interfaces.Component;
import cz.drabevex.mvc.interfaces.FilterService;
import cz.drabevex.mvc.interfaces.ListFilterRepository;
import cz.drabevex.mvc.servlet.RequestUtils;
import cz.drabevex.mvc.util.CollectionUtils;
import cz.drabevex.mvc.util.ColumnUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.directwebremoting.Browser;
import org.directwebremoting.WebContextFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * List context implementing support for {@link ExampleListFilter}.
 * 
 * @param <B>
 *          bean class
 * @param <BE>
 *          bean example class
 */
public class ListContext<B extends SimpleBean, BE extends ExampleBean> extends BaseListContext<B, BeanService<B, BE>, Integer> {
	private static final Logger log = LoggerFactory.getLogger(ListContext.class);

	/**
	 * Active filter: it is handed to every BeanFilter component and fills the example bean for
	 * each query.
	 */
	protected ExampleListFilter<BE> filter = new ExampleListFilter<BE>();
	/**
	 * Maps a sort column to an ORDER BY column list. A column missing from it must be a dotted
	 * property name, which ColumnUtils converts.
	 */
	protected Map<String, String> columnMapping = Collections.emptyMap();
	/**
	 * Maps a column to a search property value. doFilterList splits the mapped value on commas.
	 */
	protected Map<String, String> searchMapping = Collections.emptyMap();
	/**
	 * Starts as the same instance as filter, so until setFilter or setDefaultFilter runs, writes
	 * to "both" touch one object.
	 */
	private ExampleListFilter<BE> defaultFilter = filter;
	protected FilterService<ExampleListFilter<BE>> filterService;
	protected ListFilterRepository filterRepository;
	private boolean showSuccessMessages = true;

	@Override
	public void create(HttpServletRequest request, String pageName) {
		super.create(request, pageName);

		// The filter goes in first because updatePaging writes the request's sort and search into
		// whichever filter is active at that moment.
		createFilter(request);
		updatePaging();
	}

	/**
	 * Reads module-prefixed parameters. With module "orders", orders_page=3 moves the cache
	 * window, orders_row sets the row, and orders_column sorts with orders_direction, which
	 * defaults to asc. Any failure is rethrown through dispatchError.
	 */
	private void updatePaging() {
		try {
			String module = getModule();

			int page = RequestUtils.getIntParam(requestParameters, module + "_page", 0);
			if (page > 0) {
				doFilterPage(page);
			}

			pageInfo.row = RequestUtils.getIntParam(requestParameters, module + "_row", 0);

			String column = RequestUtils.getStringParam(requestParameters, module + "_column");
			if (column != null) {
				String direction = RequestUtils.getStringParam(requestParameters, module + "_direction");
				if (direction == null) {
					direction = "asc";
				}
				setSearchProperty(column);
				setSortProperty(column, direction);
			}
		} catch (Throwable th) {
			throw dispatchError(th);
		}
	}

	@Override
	protected void doFilterPage(int page) {
		super.doFilterPage(page);

		// Rejects the page only when it lies past the known page count while the count is above
		// the cache size and below the cache limit.
		if (page - pageInfo.cacheOffset >= pageInfo.pageCount && pageInfo.pageCount > pageInfo.cacheSize && pageInfo.pageCount < pageInfo.cacheLimit) {
			throw new IllegalStateException("Illegal access to nonexistent page!");
		}

		// Moves the window until the page falls inside [cacheOffset, cacheOffset + cacheSize).
		// Outside multi mode, a page within cacheLimit widens the cache instead of shifting it.
		// Example: offset 0, size 2, limit 10, page 5 gives size 10, and the loop ends.
		while (page - pageInfo.cacheOffset >= pageInfo.cacheSize) {
			if (!multiOn() && page - pageInfo.cacheOffset < pageInfo.cacheLimit) {
				pageInfo.cacheSize = pageInfo.cacheLimit;
				continue;
			}
			pageInfo.cacheOffset += pageInfo.step();
		}
		// A page before the window shifts the offset back by step() until the page is covered.
		while (page - pageInfo.cacheOffset < 0) {
			pageInfo.cacheOffset -= pageInfo.step();
		}
	}

	@Override
	protected List<B> doLoadNextPage() {
		// nacist novou cachi
		if (pageInfo.pageOffset != pageInfo.cacheOffset || pageInfo.pageLimit != pageInfo.cacheSize) {
			doLoadList();
		}

		initPageCount();
		int position = pageInfo.position();
		// In multi mode, a position past the loaded pages yields an empty page instead of being
		// clamped.
		if (multiOn() && position >= pageInfo.pageCount) {
			return Collections.emptyList();
		}

		// je-li paging a ocitame se v neexistujicich strankach,
		// vracime se na posledni existujici
		if (pagingOn()) {
			// Clamps to the last existing page and decrements page in step. Example: pageCount 3
			// and position 5 end at position 2, with page lowered by 3.
			while (position > 0 && position >= pageInfo.pageCount) {
				position--;
				pageInfo.page--;
			}
		}

		// The upper bound is capped at the list size so a last partial page fits. Example:
		// pageSize 10, position 2, 25 rows gives rows 20 to 25.
		return this.list.subList(position * pageInfo.pageSize,
				Math.min((position + 1) * pageInfo.pageSize, this.list.size()));
	}

	@Override
	protected void initHasMorePages() {
		if (pagingOn()) {
			// doLoadList asks for one row beyond the block, so a list longer than cacheSize *
			// pageSize means data continues. Example: cacheSize 5, pageSize 10, 51 rows means
			// more.
			pageInfo.hasMore = pageInfo.cacheSize * pageInfo.pageSize < this.list.size();
		} else if (multiOn()) {
			// In multi mode there is also more when another page remains inside the loaded block.
			pageInfo.hasMore = pageInfo.position() + 1 < pageInfo.pageCount
					|| pageInfo.cacheSize * pageInfo.pageSize < this.list.size();
		}
	}

	@Override
	protected void initPageCount() {
		if (pagingOrMultiOn()) {
			// Ceiling division, capped at the block so the extra lookahead row never adds a page.
			// Example: pageSize 10 with 51 rows gives 5 pages, and with 23 rows gives 3 pages.
			int cacheRecords = pageInfo.cacheSize * pageInfo.pageSize;
			int count = Math.min(cacheRecords, this.list.size());
			pageInfo.pageCount = count / pageInfo.pageSize;
			if (count > pageInfo.pageCount * pageInfo.pageSize) {
				pageInfo.pageCount++;
			}
		}
	}

	@Override
	public String getSelectedColumn() {
		return RequestUtils.getStringParam(this.requestParameters, this.getModule() + "_column");
	}

	@Override
	public String getSelectedDirection() {
		return RequestUtils.getStringParam(this.requestParameters, this.getModule() + "_direction");
	}

	@Override
	protected void doInit(HttpServletRequest request, ServletContext servletContext) {
		super.doInit(request, servletContext);
		updatePaging();

		initLayout();
		initFilters();
	}

	protected void initLayout() {
		String layout = (String) this.contextMap.get("layout");
		// A popupList layout starts from the default filter, switched in through
		// pushDefaultFilter.
		if (layout != null && "popupList".equals(layout)) {
			pushDefaultFilter();
		}
	}

	@SuppressWarnings("unchecked")
	protected void initFilters() {
		// Each BeanFilter component gets this context and the current filter instance.
		// doCancelFilter runs this again after the instance is replaced.
		for (Component component : components) {
			if (component instanceof BeanFilter) {
				BeanFilter<B, ExampleListFilter<BE>> filterAction = (BeanFilter<B, ExampleListFilter<BE>>) component;
				filterAction.init(this, this.filter);
			}
		}
	}

	@Override
	protected void doLoadList() {
		BE example = this.beanService.createExample();
		// Empty hook here. Subclasses can preset the example before the filter fills it.
		initializeFilter(example);

		// A cacheSize of 0 loads the whole result. Otherwise one block plus one lookahead row is
		// fetched. Example: cacheOffset 2, cacheSize 5, pageSize 10 gives offset 20 and limit 51.
		if (pagingOrMultiOn() && pageInfo.cacheSize != 0) {
			example.setLimit(pageInfo.cacheSize * pageInfo.pageSize + 1);
			example.setOffset(pageInfo.cacheOffset * pageInfo.pageSize);
		}

		this.list = this.beanService.list(this.filter.fillExampleBean(example));

		if (pagingOrMultiOn() && pageInfo.cacheSize != 0) {
			// Recording the loaded window lets doLoadNextPage skip the next reload.
			pageInfo.pageOffset = pageInfo.cacheOffset;
			pageInfo.pageLimit = pageInfo.cacheSize;
		}

		this.list = preprocessResult(this.list);
	}

	protected List<B> preprocessResult(List<B> result) {
		// The label properties are added to the returned set itself, so they survive shrinking.
		// Each ShrinkableBean row is then cut down to the properties in the set, and the same list
		// is returned.
		Set<String> shrinkFilter = getShrinkFilter();
		if (shrinkFilter != null) {
			shrinkFilter.add("labelText");
			shrinkFilter.add("labelValue");

			for (B row : result) {
				if (row instanceof ShrinkableBean) {
					((ShrinkableBean) row).filter(shrinkFilter);
				}
			}

			return result;
		} else {
			return result;
		}
	}

	protected void initializeFilter(BE example) {
	}

	@Override
	protected void doFilterList(String query, String[] properties) {
		// The search string goes only to the active filter, while the search properties go to both
		// filters. Mapped names expand on commas and blanks are dropped. Example: mapping name to
		// "firstName,lastName" and properties [name, city] give [firstName, lastName, city]. Null
		// or empty properties clear them.
		this.filter.setSearchString(query);
		if (properties != null && properties.length != 0) {

			List<String> propertyList = CollectionUtils.newList();
			for (int i = 0; i < properties.length; i++) {
				if (this.searchMapping.containsKey(properties[i])) {
					for (String p : this.searchMapping.get(properties[i]).split(",")) {
						if (StringUtils.isNotBlank(p)) {
							propertyList.add(p);
						}
					}
				} else if (StringUtils.isNotBlank(properties[i])) {
					propertyList.add(properties[i]);
				}
			}

			String[] props = propertyList.toArray(new String[propertyList.size()]);
			this.filter.setSearchProperties(props);
			this.defaultFilter.setSearchProperties(props);
		} else {
			this.filter.setSearchProperties(null);
			this.defaultFilter.setSearchProperties(null);
		}

		super.doFilterList(query, properties);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected boolean processFilterAction(BeanFilter<B, ? super ListFilter> filterAction,
			String[] filterProperties) {
		return filterAction.process(this, this.filter, filterProperties, this.messages);
	}

	@Override
	protected void doFilterColumn(String column, String direction) {
		super.doFilterColumn(column, direction);

		// A new sort clears the search string on both filters.
		this.filter.setSearchString(null);
		this.defaultFilter.setSearchString(null);
	}

	@Override
	protected void doDeleteRow(int rowNum) {
		// Old messages are cleared first. The row index is relative to the current page inside the
		// cached list. Example: position 1, pageSize 10, row 3 gives list index 13.
		this.messages.clear();

		int position = pageInfo.position();
		B bean = this.list.get(position * pageInfo.pageSize + rowNum);
		if (bean != null) {
			invokeDeleteMethod(bean);
			if (showSuccessMessages) {
				addDeleteSuccessMessage();
				showMessages();
			}
		}
	}

	@Override
	public List<String> doAutocomplete(String word) {
		List<String> result = CollectionUtils.newList();
		getAutocompleteChoices(word, this.filter.getSearchProperty(), result);
		return result;
	}

	@Override
	protected Integer resolveId(String id) {
		// A null or empty id gives 0. Non-numeric text throws NumberFormatException.
		if (StringUtils.isNotEmpty(id)) {
			return new Integer(id);
		}
		return 0;
	}

	@Deprecated
	protected void getAutocompleteChoices(String word, List<String> choices) {
	}

	protected void getAutocompleteChoices(String word, String property, List<String> choices) {
		// Falls back to the deprecated two-argument hook only when no search property is set.
		// Otherwise nothing is added unless a subclass overrides this.
		if (property == null) {
			getAutocompleteChoices(word, choices);
		}
	}

	public void invokeDeleteMethod(B bean) {
		this.beanService.delete(bean);
	}

	@Override
	public void setSearchProperty(String property) {
		// A mapped value is stored whole, commas included, on both filters.
		if (this.searchMapping.containsKey(property)) {
			this.filter.setSearchProperty(this.searchMapping.get(property));
			this.defaultFilter.setSearchProperty(this.searchMapping.get(property));
		} else {
			this.filter.setSearchProperty(property);
			this.defaultFilter.setSearchProperty(property);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void doSubmitFilter() {
		// A template filter stored under the template key is applied once and then removed.
		// Without one, the default filter is restored.
		ExampleListFilter<BE> newFilter = (ExampleListFilter<BE>) this.filterRepository.loadFilter(this.getFilterTemplateSessionKey());
		if (newFilter != null) {
			useNewFilter(newFilter);
			this.filterRepository.removeFilter(this.getFilterTemplateSessionKey());
		} else {
			useDefaultFilter();
		}
	}

	@Override
	protected void doCancelFilter() {
		// Removing both keys first makes doSubmitFilter fall back to the default filter.
		this.filterRepository.removeFilter(getFilterSessionKey());
		this.filterRepository.removeFilter(this.getFilterTemplateSessionKey());
		doSubmitFilter();

		initFilters();
	}

	@Override
	protected void doLoadFilter(Integer filterId) {
		ExampleListFilter<BE> newFilter = this.filterService.getFilterById(filterId);
		if (newFilter != null) {
			if (log.isDebugEnabled()) {
				log.debug("loaded filter: " + newFilter.getName());
			}
			useNewFilter(newFilter);
		}
	}

	@Override
	public void doDeleteFilter(Integer filterId) {
		this.filterService.deleteFilter(filterId);
	}

	@Override
	public void doSaveFilter(String filterName) {
		// Named filters are keyed by namespace with slashes turned to dots, plus module. Example:
		// "/admin/" and "users" give ".admin.users". Reusing an existing filter's id makes the
		// save overwrite it.
		ExampleListFilter<BE> previousFilter = this.filterService.getFilterByName(filterName, this.namespace.replace('/', '.') + this.getModule());
		if (previousFilter != null) {
			this.filter.setId(previousFilter.getId());
		} else {
			this.filter.setId(null);
		}
		this.filter.setName(filterName);
		this.filterService.saveFilter(this.filter, this.namespace.replace('/', '.') + this.getModule());
	}

	@Override
	public void setSortProperty(String property, String sortDirection) {
		String columns;
		if (this.columnMapping.containsKey(property)) {
			columns = this.columnMapping.get(property);
		} else {
			// An unmapped column must look like a dotted Java property. Only then is it converted
			// to a column, so the ORDER BY text comes from the mapping or from identifier-shaped
			// names.
			if (!isPropertyName(property)) {
				throw new IllegalArgumentException("Illegal sort property: " + property);
			}
			columns = ColumnUtils.getColumnNameForProperty(property);
		}

		StringBuilder orderByClause = new StringBuilder();
		for (String s : parseOrderByTokens(columns)) {
			if (orderByClause.length() != 0) {
				orderByClause.append(",");
			}

			// desc flips each token: "a desc" becomes "a", "a asc" becomes "a desc", and "a"
			// becomes "a desc". Any other direction leaves each token as written. Example: "name,
			// created desc" sorted desc gives name desc, created.
			if ("desc".equals(sortDirection.toLowerCase())) {
				if (s.endsWith(" desc")) {
					orderByClause.append(ColumnUtils.getDelimitedColumn(s.substring(0, s.lastIndexOf(" desc"))));
				} else if (s.endsWith(" asc")) {
					orderByClause.append(ColumnUtils.getDelimitedColumn(s.substring(0, s.lastIndexOf(" asc"))));
					orderByClause.append(" desc");
				} else {
					orderByClause.append(ColumnUtils.getDelimitedColumn(s));
					orderByClause.append(" desc");
				}
			} else {
				orderByClause.append(ColumnUtils.getDelimitedColumn(s));
			}
		}

		this.filter.setOrderByClause(orderByClause.toString());
		this.defaultFilter.setOrderByClause(orderByClause.toString());
	}

	/**
	 * Every dot-separated part must be a non-empty Java identifier. The -1 limit keeps trailing
	 * empty parts, so "a." is rejected, as are "a..b" and "1a".
	 */
	private static boolean isPropertyName(String property) {
		if (StringUtils.isEmpty(property)) {
			return false;
		}
		for (String part : property.split("\\.", -1)) {
			if (part.isEmpty() || !Character.isJavaIdentifierStart(part.charAt(0))) {
				return false;
			}
			for (int i = 1; i < part.length(); i++) {
				char ch = part.charAt(i);
				if (!Character.isJavaIdentifierPart(ch) || Character.isIdentifierIgnorable(ch)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Lowercases the text and splits on commas only outside parentheses, trimming each token.
	 * Example: "COALESCE(a,b) DESC, c" gives ["coalesce(a,b) desc", "c"].
	 */
	private static List<String> parseOrderByTokens(String orderByColumns) {
		List<String> orderTokens = new ArrayList<String>();
		StringBuilder buf = new StringBuilder();
		int level = 0;
		for (char ch : orderByColumns.toLowerCase().toCharArray()) {
			switch (ch) {
				case ',':
					if (level > 0) {
						buf.append(ch);
					} else {
						orderTokens.add(buf.toString().trim());
						buf.setLength(0);
					}
					break;
				case '(':
					buf.append(ch);
					level++;
					break;
				case ')':
					buf.append(ch);
					level--;
					break;
				default:
					buf.append(ch);
			}
		}
		if (buf.length() > 0) {
			orderTokens.add(buf.toString().trim());
		}
		return orderTokens;
	}

	public ExampleListFilter<BE> getFilter() {
		return this.filter;
	}

	public void setFilter(ExampleListFilter<BE> filter) {
		this.filter = filter;
		try {
			// The default becomes a separate copy, so later edits to the active filter leave it
			// unchanged. A reflection failure is only logged.
			this.defaultFilter = filter.getClass().newInstance();
			Binder.copyBeanProperties(filter, this.defaultFilter);
		} catch (InstantiationException e) {
			log.warn("exception", e);
		} catch (IllegalAccessException e) {
			log.warn("exception", e);
		}
	}

	public void setDefaultFilter(ExampleListFilter<BE> defaultFilter) {
		this.defaultFilter = defaultFilter;
		if (log.isDebugEnabled()) {
			log.debug("defaultFilter: " + this.defaultFilter);
		}
	}

	@Deprecated
	protected void useNewFilter(HttpServletRequest request, ExampleListFilter<BE> newFilter) {
		useNewFilter(newFilter);
	}

	/**
	 * Set new filter.
	 */
	protected void useNewFilter(ExampleListFilter<BE> newFilter) {
		// The incoming filter inherits the current sort and search property when it has none, and
		// its search string is cleared.
		if (StringUtils.isEmpty(newFilter.getOrderByClause())) {
			newFilter.setOrderByClause(getFilter().getOrderByClause());
		}

		if (StringUtils.isEmpty(newFilter.getSearchProperty())) {
			newFilter.setSearchProperty(getFilter().getSearchProperty());
		}

		newFilter.setSearchString(null);

		this.filter = newFilter;
		this.filterRepository.saveFilter(this.getFilterSessionKey(), this.filter);

		// The column selection is pushed to the browser page only inside a DWR call and when a
		// page name is set.
		if (this.pageName != null && WebContextFactory.get() != null) {
			Browser.withSession(WebContextFactory.get().getScriptSession().getId(), new Runnable() {
				@Override
				public void run() {
					PageUtil.addPageCall(ListContext.this.pageName, ".view.selectColumn",
							new Object[] { getSortProperty(), getSortDirection() });
				}
			});
		}
	}

	@Override
	protected String getSortProperty() {
		return this.filter.getSearchProperty() != null ? this.filter.getSearchProperty() : "";
	}

	@Override
	protected String getSortDirection() {
		// Reports desc only when the clause starts with a single word, whitespace and desc.
		// Example: "name desc, id" gives desc.
		if (this.filter.getOrderByClause() != null && this.filter.getOrderByClause().matches("^\\w+\\sdesc.*$")) {
			return "desc";
		}
		return "asc";
	}

	@Override
	public boolean hasActiveFilter() {
		if (this.filter != null && this.filter.dirty()) {
			return true;
		}
		return false;
	}

	@Override
	public String getFilterName() {
		if (this.filter != null && this.filter.notEmpty()) {
			return this.filter.getName();
		}
		return "";
	}

	/**
	 * Set defaultFilter as active filter.
	 */
	protected void useDefaultFilter() {
		try {
			// A fresh copy keeps later edits to the active filter from leaking into the default.
			this.filter = this.defaultFilter.getClass().newInstance();
			Binder.copyBeanProperties(this.defaultFilter, this.filter);
		} catch (InstantiationException e) {
			log.warn("exception", e);
		} catch (IllegalAccessException e) {
			log.warn("exception", e);
		}

		if (log.isDebugEnabled()) {
			log.debug("defaultFilter: " + this.filter);
		}
		this.filterRepository.saveFilter(this.getFilterSessionKey(), this.filter);

		// Outside a DWR call there is no page to send the column selection to.
		if (WebContextFactory.get() == null) {
			return;
		}
		Browser.withSession(WebContextFactory.get().getScriptSession().getId(), new Runnable() {
			@Override
			public void run() {
				PageUtil.addPageCall(ListContext.this.pageName, ".view.selectColumn",
						new Object[] { getSortProperty(), getSortDirection() });
			}
		});
	}

	protected void pushDefaultFilter() {
		// The repository is disabled while the default is applied, and the finally block
		// re-enables it even if the switch throws.
		this.filterRepository.disable();
		try {
			useDefaultFilter();
		} finally {
			this.filterRepository.activate();
		}
	}

	public Map<String, String> getColumnMapping() {
		return this.columnMapping;
	}

	public void setColumnMapping(Map<String, String> columnMapping) {
		this.columnMapping = columnMapping;
	}

	public Map<String, String> getSearchMapping() {
		return this.searchMapping;
	}

	public void setSearchMapping(Map<String, String> searchMapping) {
		this.searchMapping = searchMapping;
	}

	public boolean isShowSuccessMessages() {
		return this.showSuccessMessages;
	}

	public void setShowSuccessMessages(boolean showSuccessMessage) {
		this.showSuccessMessages = showSuccessMessage;
	}

	public FilterService<ExampleListFilter<BE>> getFilterService() {
		return this.filterService;
	}

	public void setFilterService(FilterService<ExampleListFilter<BE>> filterService) {
		this.filterService = filterService;
	}

	private void createFilter(HttpServletRequest request) {
		if (this.filterRepository == null) {
			// Without an injected repository, the session-bound DWR repository is used.
			this.filterRepository = DwrListFilterRepository.getInstance(request.getSession());
		}
		ExampleListFilter<BE> newFilter = loadFilter();
		if (newFilter != null) {
			useNewFilter(newFilter);
		} else {
			saveDefaultFilter();
		}
	}

	@SuppressWarnings("unchecked")
	private ExampleListFilter<BE> loadFilter() {
		String filterSessionKey = getFilterSessionKey();
		// A filter id sent in the request under the session key's name takes precedence over the
		// filter stored in the session.
		Integer filterId = getBeanIdFromRequest(filterSessionKey);
		if (filterId != null) {
			return this.filterService.getFilterById(filterId);
		}
		return (ExampleListFilter<BE>) this.filterRepository.loadFilter(filterSessionKey);
	}

	@Deprecated
	protected ExampleListFilter<BE> loadFilter(HttpServletRequest request) {
		return loadFilter();
	}

	@Deprecated
	protected void saveDefaultFilter(HttpServletRequest request) {
		saveDefaultFilter();
	}

	protected void saveDefaultFilter() {
		// The touched state is reset before the filter is stored under the session key.
		this.filter.untouch();
		this.filterRepository.saveFilter(this.getFilterSessionKey(), this.filter);
	}

	public ListFilterRepository getFilterRepository() {
		return filterRepository;
	}

	public void setFilterRepository(ListFilterRepository filterRepository) {
		this.filterRepository = filterRepository;
	}
}
