/*
 * Serves a paged or unpaged list of beans to the browser through DWR remote methods, each of which
 * calls protected do* hooks that subclasses override and reports any Throwable through
 * dispatchError. Most of them reset paging, let a hook change filter or sort state, and reload the
 * whole list into the list field. They then return either the full list or one page slice from
 * postprocessPaging. The list field and pageInfo carry state across calls, so the page served
 * depends on the list loaded by an earlier call. Grid components come from an optional autowired
 * collection plus a fixed default set.
 */
package cz.drabevex.mvc.context;

import cz.drabevex.mvc.components.GridView;
import cz.drabevex.mvc.components.actions.GoUpAction;
import cz.drabevex.mvc.components.actions.NewEntryAction;
import cz.drabevex.mvc.components.actions.RemoteActionElement;
import cz.drabevex.mvc.components.grid.AlphabetFilter;
import cz.drabevex.mvc.components.grid.CancelFilters;
import cz.drabevex.mvc.components.grid.CheckboxColumn;
import cz.drabevex.mvc.components.grid.CheckboxFilter;
import cz.drabevex.mvc.components.grid.CurrencyColumn;
import cz.drabevex.mvc.components.grid.DateColumn;
import cz.drabevex.mvc.components.grid.DateFilter;
import cz.drabevex.mvc.components.grid.DateTimeColumn;
import cz.drabevex.mvc.components.grid.DeleteColumn;
import cz.drabevex.mvc.components.grid.DummyColumn;
import cz.drabevex.mvc.components.grid.FlagsColumn;
import cz.drabevex.mvc.components.grid.HiddenColumn;
import cz.drabevex.mvc.components.grid.LoadFilter;
import cz.drabevex.mvc.components.grid.NumberColumn;
import cz.drabevex.mvc.components.grid.PagingFilter;
import cz.drabevex.mvc.components.grid.PopupColumn;
import cz.drabevex.mvc.components.grid.PopupFilter;
import cz.drabevex.mvc.components.grid.PopupFormFilter;
import cz.drabevex.mvc.components.grid.PopupWinFilter;
import cz.drabevex.mvc.components.grid.Progress;
import cz.drabevex.mvc.components.grid.SaveFilter;
import cz.drabevex.mvc.components.grid.SearchFilter;
import cz.drabevex.mvc.components.grid.SelectColumn;
import cz.drabevex.mvc.components.grid.SelectFilter;
import cz.drabevex.mvc.components.grid.TextColumn;
import cz.drabevex.mvc.components.grid.TextareaColumn;
import cz.drabevex.mvc.components.grid.TimeColumn;
import cz.drabevex.mvc.filters.core.ListFilter;
import cz.drabevex.mvc.interfaces.Action;
import cz.drabevex.mvc.interfaces.BeanFilter;
import cz.drabevex.mvc.interfaces.Component;
import cz.drabevex.mvc.interfaces.ContextService;
import cz.drabevex.mvc.interfaces.ListAction;
import cz.drabevex.mvc.interfaces.ListContextApi;
import cz.drabevex.mvc.spring.context.GridComponent;
import cz.drabevex.mvc.util.CollectionUtils;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.servlet.ServletContext;

import org.directwebremoting.annotations.RemoteMethod;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class BaseListContext<B, BS extends ContextService<B>, PK extends Comparable<PK>> extends PageContext<B, BS, PK> implements ListContextApi<B> {

	/**
	 * Optional injection: when no matching beans exist the field stays null, and
	 * addAutowiredComponents then adds nothing.
	 */
	@Autowired(required = false)
	@GridComponent(suppressDefaultAutowire = true)
	private Collection<Component> gridComponents;

	/** CONST **/

	private static final Collection<Component> defaultGridComponents = CollectionUtils.newList();

	static {
		// One static set built once for the class and shared by every instance; defaultComponents
		// hands out this same collection to all of them.
		defaultGridComponents.add(new GridView());
		defaultGridComponents.add(new TextColumn());
		defaultGridComponents.add(new TextareaColumn());
		defaultGridComponents.add(new NumberColumn());
		defaultGridComponents.add(new CurrencyColumn());
		defaultGridComponents.add(new DateColumn());
		defaultGridComponents.add(new TimeColumn());
		defaultGridComponents.add(new DateTimeColumn());
		defaultGridComponents.add(new SelectColumn());
		defaultGridComponents.add(new PopupColumn());
		defaultGridComponents.add(new CheckboxColumn());
		defaultGridComponents.add(new FlagsColumn());
		defaultGridComponents.add(new SearchFilter());
		defaultGridComponents.add(new AlphabetFilter());
		defaultGridComponents.add(new PagingFilter());
		defaultGridComponents.add(new CheckboxFilter());
		defaultGridComponents.add(new SelectFilter());
		defaultGridComponents.add(new PopupFilter());
		defaultGridComponents.add(new PopupWinFilter());
		defaultGridComponents.add(new DateFilter());
		defaultGridComponents.add(new CancelFilters());
		defaultGridComponents.add(new PopupFormFilter());
		defaultGridComponents.add(new LoadFilter());
		defaultGridComponents.add(new SaveFilter());
		defaultGridComponents.add(new Progress());
		defaultGridComponents.add(new NewEntryAction());
		defaultGridComponents.add(new GoUpAction());
		defaultGridComponents.add(new DeleteColumn());
		defaultGridComponents.add(new HiddenColumn());
		defaultGridComponents.add(new DummyColumn());
		defaultGridComponents.add(new RemoteActionElement());
	}

	/** VARIABLES **/

	private static final Logger log = LoggerFactory.getLogger(BaseListContext.class);

	/**
	 * Starts as an immutable empty list; do* hooks replace it, and the paging methods slice
	 * whatever it holds at that moment.
	 */
	protected List<B> list = Collections.emptyList();
	/**
	 * Holds page, pageSize, pageCount, hasMore and the cache settings across remote calls; the
	 * reference is final, so only its fields change.
	 */
	protected final PageInfo pageInfo = new PageInfo();

	@RemoteMethod
	public final List<B> loadList() {
		try {
			// Paging restarts at the first page before the reload, so a fresh list is not served
			// from a stale page number.
			resetPaging();
			doLoadList();
			return postprocessPaging();
		} catch (Throwable e) {
			throw dispatchError(e);
		}
	}

	/**
	 * Default loads nothing; subclasses assign list here, and every remote method that needs fresh
	 * rows ends by calling it.
	 */
	protected void doLoadList() {
		list = Collections.emptyList();
	};

	@RemoteMethod
	public final List<B> deleteRow(int rowNum) {
		try {
			doDeleteRow(rowNum);
			doLoadList();
			return postprocessPaging();
		} catch (Throwable e) {
			throw dispatchError(e);
		}
	}

	protected void doDeleteRow(int rowNum) {
	};

	@RemoteMethod
	public final List<B> filterList(String query, String[] properties) {
		try {
			resetPaging();
			doFilterList(query, properties);
			return postprocessPaging();
		} catch (Throwable e) {
			throw dispatchError(e);
		}
	}

	/**
	 * Default ignores query and properties and simply reloads.
	 */
	protected void doFilterList(String query, String[] properties) {
		doLoadList();
	}

	@RemoteMethod
	public final List<B> filterPage(int page) {
		try {
			// With paging off (multi mode or no paging), the page number is left alone and the
			// current slice or full list comes back without a reload.
			if (pagingOn()) {
				doFilterPage(page);
				doLoadList();
			}
			return postprocessPaging();
		} catch (Throwable e) {
			throw dispatchError(e);
		}
	}

	protected void doFilterPage(int page) {
		// Rejects only negative pages; a page past the end is clamped later by doLoadNextPage.
		if (page < 0) {
			throw new IllegalStateException("Illegal access to nonexistent page!");
		}
		pageInfo.page = page;
	}

	@RemoteMethod
	public final List<B> submitFilter() {
		try {
			resetPaging();
			doSubmitFilter();
			doLoadList();
			return postprocessPaging();
		} catch (Throwable e) {
			throw dispatchError(e);
		}
	}

	protected void doSubmitFilter() {
	};

	@RemoteMethod
	public final List<B> cancelFilter() {
		try {
			resetPaging();
			doCancelFilter();
			doLoadList();
			return postprocessPaging();
		} catch (Throwable e) {
			throw dispatchError(e);
		}
	}

	protected void doCancelFilter() {
	};

	@RemoteMethod
	public final List<B> loadFilter(Integer filterId) {
		try {
			resetPaging();
			doLoadFilter(filterId);
			doLoadList();
			return postprocessPaging();
		} catch (Throwable e) {
			throw dispatchError(e);
		}
	}

	protected void doLoadFilter(Integer filterId) {
	};

	@RemoteMethod
	public final void deleteFilter(Integer filterId) {
		try {
			doDeleteFilter(filterId);
		} catch (Throwable e) {
			throw dispatchError(e);
		}
	}

	protected void doDeleteFilter(Integer filterId) {
	};

	@RemoteMethod
	public final void saveFilter(String filterName) {
		try {
			doSaveFilter(filterName);
		} catch (Throwable e) {
			throw dispatchError(e);
		}
	}

	protected void doSaveFilter(String filterName) {
	};

	/**
	 * Applies a named filter action; true tells invokeFilter to reload the list, false keeps the
	 * current list, still served from the reset first page.
	 */
	protected abstract boolean processFilterAction(BeanFilter<B, ? super ListFilter> filterAction, String[] properties);

	@RemoteMethod
	public final List<B> invokeFilter(String name, String[] properties) {
		try {
			resetPaging();
			Action action = actions.get(name);
			// Names that are missing or not bean filters are ignored, and the current list is
			// returned from the first page.
			if (action instanceof BeanFilter<?, ?>) {
				@SuppressWarnings("unchecked")
				BeanFilter<B, ? super ListFilter> filterAction = (BeanFilter<B, ? super ListFilter>) action;
				if (processFilterAction(filterAction, properties)) {
					doLoadList();
				}
			}
			return postprocessPaging();
		} catch (Throwable e) {
			throw dispatchError(e);
		}
	}

	@RemoteMethod
	public final List<B> invokeAction(String actionName, String[] params) {
		try {
			// The action's reload flag decides the response: messages are shown either way, but
			// without a reload the method returns null instead of a list.
			boolean reload = doInvokeAction(actionName, params);
			showMessages();
			if (!reload) {
				return null;
			}
			doLoadList();
			return postprocessPaging();
		} catch (Throwable e) {
			throw dispatchError(e);
		}
	}

	private boolean doInvokeAction(String actionName, String[] params) {
		boolean reload = false;
		if (log.isDebugEnabled()) {
			log.debug(new StringBuilder("invoke action: ").append(actionName).toString());
		}
		Action action = actions.get(actionName);
		// Unknown names and actions that are not list actions leave messages untouched and yield
		// no reload.
		if (action instanceof ListAction<?>) {
			if (log.isDebugEnabled()) {
				log.debug(new StringBuilder("process action: ").append(actionName).toString());
			}
			// Messages are cleared right before the action runs, so it reports only its own
			// results.
			messages.clear();
			@SuppressWarnings("unchecked")
			ListAction<B> listAction = (ListAction<B>) action;
			reload = listAction.process(this, params, messages);
		}
		return reload;
	}

	@RemoteMethod
	public final PageInfo loadPageInfo() {
		try {
			// The page count is computed first because initHasMorePages compares the current page
			// against it.
			initPageCount();
			initHasMorePages();
			return pageInfo;
		} catch (Throwable e) {
			throw dispatchError(e);
		}
	}

	@RemoteMethod
	public final List<B> loadNextPage() {
		try {
			// Moves one page on and slices the list already held without reloading; an overshoot
			// past the last page is pulled back by doLoadNextPage.
			doFilterPage(pageInfo.page + 1);

			return doLoadNextPage();
		} catch (Throwable e) {
			throw dispatchError(e);
		}

	}

	protected List<B> doLoadNextPage() {
		// Clamps page to the last page that has rows, then slices it. Example: 25 rows, pageSize
		// 10, page 3: 30 >= 25 so page drops to 2 and rows 20 to 24 are returned. An empty list
		// ends at page 0 with an empty slice.
		while (pageInfo.page > 0 && pageInfo.page * pageInfo.pageSize >= list.size()) {
			pageInfo.page--;
		}
		return list.subList(pageInfo.page * pageInfo.pageSize,
				Math.min((pageInfo.page + 1) * pageInfo.pageSize, list.size()));
	}

	@RemoteMethod
	public final List<B> filterColumn(String property, String direction) {
		try {
			doFilterColumn(property, direction);
			doLoadList();
			return postprocessPaging();
		} catch (Throwable e) {
			throw dispatchError(e);
		}
	}

	protected void doFilterColumn(String property, String direction) {
		setSearchProperty(property);
		setSortProperty(property, direction);
	}

	public void setSearchProperty(String property) {
	}

	protected abstract String getSortProperty();

	protected abstract String getSortDirection();

	public void setSortProperty(String property, String direction) {
	}

	protected List<B> postprocessPaging() {
		// Either mode serves a single page slice; with both off the whole list is returned.
		if (pagingOrMultiOn()) {
			return doLoadNextPage();
		} else {
			return list;
		}
	}

	/**
	 * With paging on, hasMore is always false. In multi mode it is true only while the current
	 * page starts inside the list and is not the last counted page, e.g. with 3 pages, page 1
	 * gives true and page 2 gives false. With both off it keeps its previous value.
	 */
	protected void initHasMorePages() {
		if (pagingOn()) {
			pageInfo.hasMore = false;
		} else if (multiOn()) {
			if (pageInfo.page * pageInfo.pageSize >= list.size()) {
				pageInfo.hasMore = false;
			} else {
				pageInfo.hasMore = pageInfo.page + 1 < pageInfo.pageCount;
			}
		}
	}

	protected void initPageCount() {
		if (pagingOrMultiOn()) {
			// Ceiling division: 25 rows with pageSize 10 give 2, and the remainder bumps it to 3.
			// pageSize must be non-zero here, since a zero divisor throws ArithmeticException.
			pageInfo.pageCount = list.size() / pageInfo.pageSize;
			if (list.size() > pageInfo.pageCount * pageInfo.pageSize) {
				pageInfo.pageCount++;
			}
		}
	}

	protected void resetPaging() {
		if (pagingOrMultiOn()) {
			pageInfo.reset();
		}
	}

	@Override
	public String getModule() {
		// Cuts the simple class name at the first ListContext: OrderListContext gives Order, and
		// the session keys below become OrderFilter and OrderFilterTemplate. A class name not
		// ending in ListContext throws.
		String classname = getClass().getSimpleName();
		if (classname.endsWith("ListContext")) {
			return classname.substring(0, classname.indexOf("ListContext"));
		} else {
			throw new IllegalStateException("Unsupported list context class name!");
		}
	}

	public String getFilterSessionKey() {
		return getModule() + "Filter";
	}

	public String getFilterTemplateSessionKey() {
		return getModule() + "FilterTemplate";
	}

	@Override
	protected Element getModel(ServletContext context, String model) throws IOException, DocumentException {
		Element root = super.getModel(context, model);
		// A model with a list child element is narrowed to that element; otherwise the whole root
		// is used.
		if (root.element("list") != null) { // list
			return root.element("list");
		} else {
			return root;
		}
	}

	@Override
	protected final void initAutowiredComponents() {
		super.initAutowiredComponents();

		initTagsAndActions(gridComponents);
	}

	@Override
	protected final void addAutowiredComponents() {
		// Grid components are added on top of what the superclass adds, and only when the optional
		// injection found any.
		super.addAutowiredComponents();
		if (gridComponents != null) {
			components.addAll(gridComponents);
		}
	}

	@Override
	protected Collection<Component> defaultComponents() {
		return defaultGridComponents;
	}

	public void setPageSize(int pageSize) {
		pageInfo.pageSize = pageSize;
	}

	public void setCacheSize(int cacheSize) {
		// The configured value is stored twice, so origCacheSize still holds it if cacheSize is
		// changed later.
		pageInfo.cacheSize = cacheSize;
		pageInfo.origCacheSize = cacheSize;
	}

	public void setCacheLimit(int cacheLimit) {
		pageInfo.cacheLimit = cacheLimit;
	}

	public void setMulti(boolean multi) {
		pageInfo.setMultiOn(multi);
	}

	public void setPaging(boolean paging) {
		pageInfo.setPagingOn(paging);
	}

	protected final boolean pagingOn() {
		return pageInfo.isPagingOn();
	}

	protected final boolean multiOn() {
		return pageInfo.isMultiOn();
	}

	protected final boolean pagingOrMultiOn() {
		if (!pageInfo.isPagingOn() && !pageInfo.isMultiOn()) {
			return false;
		} else {
			return true;
		}
	}

	/** Filter State **/

	public boolean hasActiveFilter() {
		// These defaults report no active filter, no selected column or direction and an empty
		// filter name; subclasses that keep filter state override them.
		return false;
	}

	public String getSelectedColumn() {
		return null;
	}

	public String getSelectedDirection() {
		return null;
	}

	public String getFilterName() {
		return "";
	}

}
