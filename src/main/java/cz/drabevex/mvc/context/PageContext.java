/*
 * Base controller for an MVC page exposed through DWR. Spring builds it, and afterPropertiesSet
 * registers the page's components into name-keyed action and tag handler maps. For each request,
 * create records the page name, URL namespace and request parameters; init then loads the page's
 * XML model and walks it with those tag handlers. Bean services are found in the application
 * context by a name built from a module, and are used to create, load or wrap bean instances. The
 * remote methods supply enum labels, autocomplete and client log forwarding, and each sends any
 * failure through dispatchError.
 */
package cz.drabevex.mvc.context;

import cz.drabevex.mvc.bean.Binder;
import cz.drabevex.mvc.bean.core.BeanWithNavigation;
import cz.drabevex.mvc.bean.core.ChoosedBy;
import cz.drabevex.mvc.bean.core.SimpleBean;
import cz.drabevex.mvc.dwr.context.DwrSupport;
import cz.drabevex.mvc.enums.EnumLabel;
import cz.drabevex.mvc.enums.EnumLabelBean;
import cz.drabevex.mvc.enums.EnumLabelProvider;
import cz.drabevex.mvc.filters.NazevBean;
import cz.drabevex.mvc.interfaces.Action;
import cz.drabevex.mvc.interfaces.BaseBeanService;
import cz.drabevex.mvc.interfaces.BaseService;
import cz.drabevex.mvc.interfaces.Component;
import cz.drabevex.mvc.interfaces.ContextService;
import cz.drabevex.mvc.interfaces.PageContextApi;
import cz.drabevex.mvc.interfaces.SecurityService;
import cz.drabevex.mvc.interfaces.SynchronizedAction;
import cz.drabevex.mvc.interfaces.TagHandler;
import cz.drabevex.mvc.messages.SuccessMessage;
import cz.drabevex.mvc.security.SecurityServiceFactory;
import cz.drabevex.mvc.servlet.RequestUtils;
import cz.drabevex.mvc.spring.MVCResourcePatternResolver;
import cz.drabevex.mvc.spring.context.ModuleBean;
import cz.drabevex.mvc.spring.context.PageComponent;
import cz.drabevex.mvc.util.CollectionUtils;
import cz.drabevex.mvc.util.JavaBeansUtil;
import cz.drabevex.mvc.xml.XMLHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.directwebremoting.annotations.RemoteMethod;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternUtils;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.util.WebUtils;

public abstract class PageContext<B, BS extends ContextService<B>, PK extends Comparable<PK>> extends DwrSupport implements PageContextApi, InitializingBean, ApplicationContextAware {

	private static final Logger log = LoggerFactory.getLogger(PageContext.class);
	/**
	 * Logger named "js" that receives the lines sent from the client through log().
	 */
	private static final Logger jslog = LoggerFactory.getLogger("js");

	/**
	 * Set by create() for each request; "Page" is only the value before create() runs.
	 */
	protected String pageName = "Page";

	/**
	 * Path of the request relative to the web context, derived in initNamespace; it prefixes the
	 * model name, so it must be set before init.
	 */
	protected String namespace = "";

	/**
	 * Mapa do ktere se vkladaji objekty pristupne z view
	 */
	protected Map<String, Object> contextMap = CollectionUtils.newMap();

	/**
	 * Property names returned by getShrinkFilter only while shrinkingEnabled is true.
	 */
	private Set<String> shrinkFilter = CollectionUtils.newSet("id", "poradi");

	private boolean shrinkingEnabled = false;

	/**
	 * Service k obsluze beanu MVC komponenty
	 */
	@Autowired(required = false)
	@ModuleBean
	protected BS beanService;

	/**
	 * Optional providers that getLabelsForProperty asks first; when none is injected, the field
	 * stays null.
	 */
	@Autowired(required = false)
	@ModuleBean
	private Collection<EnumLabelProvider<? extends SimpleBean>> enumLabelProviders;

	/**
	 * Akce podle jmena
	 */
	protected final Map<String, Action> actions = CollectionUtils.newMap();

	/**
	 * Tag handlers keyed by tagName(); the model visitor in initPageModel receives this map.
	 */
	protected final Map<String, TagHandler> tagHandlers = CollectionUtils.newMap();

	/**
	 * Seznam komponent stranky; jejich akce a obsluzne tagy jsou ulozeny v mape actions resp. tagHandlers
	 */
	protected final Collection<Component> components = CollectionUtils.newList();

	/**
	 * Jmena synchronizovanych akci (SynchronizedAction)
	 */
	private final Set<String> synchronizedActions = CollectionUtils.newSet();

	/**
	 * Zamky pro synchronizovane akce
	 */
	private final ConcurrentMap<String, Lock> actionLocks = CollectionUtils.newConcurrentMap();

	/**
	 * Doba cekani na ziskani zamku akce
	 */
	protected long synchronizationTimeout = 500;

	/**
	 * Cache XML modelu
	 */
	private static final ConcurrentMap<String, Element> modelCache = CollectionUtils.newConcurrentMap();

	/**
	 * Priznak, zda zapnout cahce XML modelu
	 */
	private boolean useModelCache = false;

	/**
	 * Seznam komponent injectnutych pres Spring
	 */
	@Autowired(required = false)
	@PageComponent(suppressDefaultAutowire = true)
	private Collection<Component> pageComponents;

	/**
	 * Adresar obsahujici XML soubory modelu
	 */
	@Value("${mvc.model.dir}")
	private String modelDir;

	static {
		// vypnuti validace XML
		XMLHelper.validation = false;
		// These are static fields of XMLHelper, so the settings apply to every document it parses
		// once this class has been loaded.
		XMLHelper.schemaValidation = false;

		XMLHelper.externalDTDDeclarations = false;
		XMLHelper.internalDTDDeclarations = false;

		XMLHelper.mergeAdjacentText = true;
	}

	private SecurityService securityService;

	protected ApplicationContext wac;

	/**
	 * Must run before init: initPageModel reads namespace, and getBeanIdFromRequest reads the
	 * copied parameters.
	 */
	public void create(final HttpServletRequest request, final String page) {
		this.pageName = page;

		initNamespace(request);

		requestParameters = CollectionUtils.newMap(request.getParameterMap());
	}

	/**
	 * Example: URI "/app/admin/users/list.do" with context path "/app" gives substring
	 * "/admin/users", then "admin/users/" after adding the trailing slash and dropping the leading
	 * one. URI "/app/list.do" gives "", which stays empty.
	 */
	private void initNamespace(final HttpServletRequest request) {
		final String uri = request.getRequestURI();
		final String ctxPath = request.getContextPath();
		namespace = uri.substring(ctxPath.length(), uri.lastIndexOf('/'));
		if (namespace.length() > 0) {
			namespace += "/";
			if (namespace.startsWith("/")) {
				namespace = namespace.substring(1);
			}
		}
	}

	/**
	 * The model is processed before doInit, so subclasses see tag handlers already applied. Any
	 * Throwable is passed to dispatchError, and its result is thrown.
	 */
	@RemoteMethod
	public final void init(final HttpServletRequest request, final ServletContext context) {
		try {
			initPageModel(request, context);
			doInit(request, context);
		} catch (final Throwable e) {
			throw dispatchError(e);
		}
	}

	/**
	 * Inicializace modelu stranky
	 *
	 * @param context
	 * @throws DocumentException
	 */
	protected void initPageModel(final HttpServletRequest request, final ServletContext context) throws IOException,
			DocumentException {
		// The model key is namespace plus model name. For example, "admin/users/" and "UserList"
		// give "admin/users/UserList".
		final Element modelElt = getCachedModel(context, namespace + getModelName());
		// The visitor gets this context and the tag handler map, so components must be registered
		// (afterPropertiesSet) before init.
		modelElt.accept(new DefaultModelVisitor(this, tagHandlers));
	}

	protected void doInit(final HttpServletRequest request, final ServletContext context) {
	}

	/**
	 * The cache is static, so the key namespace+model is shared by all context instances. With
	 * caching off, every call reparses the file.
	 */
	private Element getCachedModel(final ServletContext context, final String modelName) throws IOException,
			DocumentException {
		Element modelElt = null;
		if (useModelCache) {
			modelElt = modelCache.get(modelName);
		}
		if (modelElt == null) {
			final Element newModelElt = getModel(context, modelName);
			if (useModelCache) {
				// If two threads load the same model at once, putIfAbsent keeps the first stored
				// element, and both callers return that same element.
				modelElt = modelCache.putIfAbsent(modelName, newModelElt);
				if (modelElt == null) {
					modelElt = newModelElt;
				}
			} else {
				modelElt = newModelElt;
			}
		}
		return modelElt;
	}

	/**
	 * Nacteni modelu z XML souboru v adresari modelu.
	 *
	 * @param context Servlet context
	 * @param model Jmeno modelu - relativni cesta k modelu bez pripony
	 * @return Korenovy element modelu
	 * @throws IOException
	 * @throws DocumentException
	 */
	protected Element getModel(final ServletContext context, final String model) throws IOException, DocumentException {
		// Path is model dir, separator, model with '/' turned into the platform separator, then
		// ".xml". For example, "WEB-INF/model" and "admin/UserList" give
		// "WEB-INF/model/admin/UserList.xml" on Unix.
		final Resource resource = getResourceResolver(context).getResource(
				getModelDir() + File.separator + model.replace('/', File.separatorChar) + ".xml");
		Document doc;
		if (resource != null) {
			doc = XMLHelper.createDocumentFromStream(resource.getInputStream());
			return doc.getRootElement();
		} else {
			// Otherwise the file is read from the real filesystem path of the model directory
			// inside the web application.
			final String modelFile = WebUtils.getRealPath(context, getModelDir()) + File.separator
					+ model.replace('/', File.separatorChar) + ".xml";
			doc = XMLHelper.createDocumentFromStream(new FileInputStream(modelFile));
			return doc.getRootElement();
		}
	}

	private ResourcePatternResolver resolver;

	/**
	 * Ziskani resolveru zdroju
	 *
	 * @param context
	 * @return
	 */
	private ResourcePatternResolver getResourceResolver(final ServletContext context) {
		// Built on the first call from the web application context of the given servlet context,
		// then reused.
		if (resolver == null) {
			resolver = new MVCResourcePatternResolver(ResourcePatternUtils
					.getResourcePatternResolver(WebApplicationContextUtils.getWebApplicationContext(context)));
		}
		return resolver;
	}

	/**
	 * Cuts the "Context" suffix off the name. "UserListContext" gives "UserList" and
	 * "ContextMenuContext" gives "ContextMenu". Other names, including anonymous subclasses with an
	 * empty simple name, throw IllegalStateException.
	 */
	public String getModelName() {
		final String classname = getClass().getSimpleName();
		if (classname.endsWith("Context")) {
			return classname.substring(0, classname.lastIndexOf("Context"));
		} else {
			throw new IllegalStateException("Unsupported context class name!");
		}
	}

	@RemoteMethod
	public final List<? extends EnumLabel> getEnumLabels(final String property) {
		return getFilteredEnumLabels(property, null);
	}

	/**
	 * Ziskani hodnot (<KBD>EnumLabel</KBD>) pro property typu Enum, pripadne od providera, ktery danou property podporuje.
	 */
	@RemoteMethod
	public final List<? extends EnumLabel> getFilteredEnumLabels(final String property, final String filter) {
		try {
			return getLabelsForProperty(property, filter);
		} catch (final Throwable t) {
			throw dispatchError(t);
		}
	}

	@RemoteMethod
	public final List<String> autocomplete(final String query) {
		try {
			return doAutocomplete(query);
		} catch (final Throwable e) {
			throw dispatchError(e);
		}
	}

	protected List<String> doAutocomplete(final String query) {
		return Collections.emptyList();
	}

	@RemoteMethod
	public final void log(final List<String> msgs) {
		try {
			if (jslog.isDebugEnabled()) {
				for (final String line : msgs) {
					jslog.debug(line);
				}
			}
		} catch (final Throwable e) {
			throw dispatchError(e);
		}
	}

	/**
	 * The first provider whose supports(property) is true answers. Otherwise the property type is
	 * resolved through Binder, and labels come from an enum type, or from the first type argument
	 * of a generic type such as List<Status>. Anything else yields an empty list.
	 */
	protected List<? extends EnumLabel> getLabelsForProperty(final String property, final String filter) {
		if (enumLabelProviders != null) {
			for (final EnumLabelProvider prov : enumLabelProviders) {
				if (prov.supports(property)) {
					return prov.labels(property, filter);
				}
			}
		}

		final Type propertyType = Binder.type(getBeansPackage(), getBeanModule(), property);

		if (propertyType instanceof Class) {
			final Class<?> propertyClazz = (Class<?>) propertyType;
			if (propertyClazz.isEnum()) {
				return loadEnumTypeValues(propertyClazz);
			}
		} else if (propertyType instanceof ParameterizedType) { // napr. kolekce enumu
			final ParameterizedType parameterizedType = (ParameterizedType) propertyType;
			final Type[] params = parameterizedType.getActualTypeArguments();
			// Only the first type argument is checked, so for a Map the key type decides.
			if (params != null && params.length != 0 && params[0] instanceof Class) {
				final Class<?> clazz = (Class<?>) params[0];
				if (clazz.isEnum()) {
					return loadEnumTypeValues(clazz);
				}
			}
		}

		return Collections.emptyList();
	}

	private List<EnumLabel> loadEnumTypeValues(final Class<?> enumType) {
		final List<EnumLabel> result = CollectionUtils.newList();
		for (final EnumLabel e : Binder.labels(enumType)) {
			// Label text is localized through getLocalizedMessage; the label value is kept as is.
			result.add(new EnumLabelBean(getLocalizedMessage(e.getLabelText()), e.getLabelValue()));
		}
		return result;
	}

	/**
	 * Vraci identifikator modulu stranky.
	 *
	 * @return Identifikator modulu
	 */
	public abstract String getModule();

	public String getBeanModule() {
		return getModule();
	}

	public void setComponents(final Collection<Component> components) {
		this.components.addAll(components);
	}

	public void setModelDir(final String dir) {
		this.modelDir = dir;
	}

	public String getModelDir() {
		return this.modelDir;
	}

	protected final PK getBeanIdFromRequest() {
		return getBeanIdFromRequest(getBeanModule());
	}

	/**
	 * Reads the parameter named module plus "Id", e.g. "userId" for module "user". A missing value
	 * or the literal text "null" gives null; anything else goes to resolveId.
	 */
	protected final PK getBeanIdFromRequest(final String module) {
		final String beanIdParam = RequestUtils.getStringParam(requestParameters, module + "Id");
		return beanIdParam == null || "null".equals(beanIdParam) ? null : resolveId(beanIdParam);
	}

	public void addDeleteSuccessMessage() {
		messages.add(new SuccessMessage("message.bean.deleted"));
	}

	/**
	 * Registration order is defaults, then Spring-injected page components, then components added
	 * by setComponents. A later component with the same action or tag name replaces the earlier
	 * map entry. Injected components are appended to the components list only after registration,
	 * and default components are never added to it.
	 */
	@Override
	public void afterPropertiesSet() throws Exception {
		initTagsAndActions(defaultComponents());
		initAutowiredComponents();
		initTagsAndActions(components);
		addAutowiredComponents();
		securityService = SecurityServiceFactory.get();
	}

	protected void initAutowiredComponents() {
		initTagsAndActions(pageComponents);
	}

	protected void addAutowiredComponents() {
		if (pageComponents != null) {
			components.addAll(pageComponents);
		}
	}

	protected abstract Collection<Component> defaultComponents();

	/**
	 * A component can be both a TagHandler and an Action, and is then registered in both maps.
	 */
	protected final void initTagsAndActions(final Collection<Component> components) {
		if (components == null) {
			return;
		}
		for (final Component component : components) {
			if (component instanceof TagHandler) {
				final TagHandler tag = (TagHandler) component;
				tagHandlers.put(tag.tagName(), tag);
			}
			if (component instanceof Action) {
				final Action action = (Action) component;
				actions.put(action.actionName(), action);
				if (action instanceof SynchronizedAction) {
					synchronizedActions.add(action.actionName());
				}
			}
		}
	}

	/**
	 * Nastaveni priznaku, zda zakazat informacni zpravy na strance.
	 *
	 * @param disableInfoMessages Zakazat informacni zpravy?
	 */
	public void setDisableInfoMessages(final boolean disableInfoMessages) {
		this.disableInfoMessages = disableInfoMessages;
	}

	/**
	 * Returns null for actions not marked SynchronizedAction. Otherwise one ReentrantLock is
	 * created per action name on first request; putIfAbsent makes concurrent first callers receive
	 * the same lock.
	 */
	protected final Lock getActionLock(final String actionName) {
		if (synchronizedActions.contains(actionName)) {
			if (actionLocks.containsKey(actionName)) {
				return actionLocks.get(actionName);
			} else {
				final ReentrantLock newLock = new ReentrantLock();
				final Lock prevLock = actionLocks.putIfAbsent(actionName, newLock);
				return prevLock != null ? prevLock : newLock;
			}
		} else {
			return null;
		}
	}

	/**
	 * Ziskani jmena stranky
	 *
	 * @return Jmeno stranky
	 */
	public String getPageName() {
		return pageName;
	}

	@Override
	public Map<String, Object> getContextMap() {
		return contextMap;
	}

	public boolean isUseModelCache() {
		return useModelCache;
	}

	public void setUseModelCache(final boolean useModelCache) {
		this.useModelCache = useModelCache;
	}

	/**
	 * Returns null while shrinking is disabled, even if a filter set is configured.
	 */
	public Set<String> getShrinkFilter() {
		if (shrinkingEnabled) {
			return shrinkFilter;
		}
		return null;
	}

	public void setShrinkFilter(final Set<String> shrinkFilter) {
		this.shrinkFilter = shrinkFilter;
	}

	/**
	 * Priznak, zda je zapnute pouziti shrinkFilter
	 *
	 * @return
	 */
	public boolean isShrinkingEnabled() {
		return shrinkingEnabled;
	}

	public void setShrinkingEnabled(final boolean shrinkingEnabled) {
		this.shrinkingEnabled = shrinkingEnabled;
	}

	/**
	 * Returns null when no service bean exists for the module. A non-null request id loads the
	 * bean only from a BaseBeanService; in every other case the service creates a new bean.
	 */
	protected Object loadBeanByModule(final String module) {
		final BaseService<?> service = locateBaseService(module);
		if (service != null) {
			final PK beanId = getBeanIdFromRequest(module);
			if (beanId != null && service instanceof BaseBeanService) {
				return ((BaseBeanService) service).get(beanId);
			} else {
				return service.create();
			}
		}
		return null;
	}

	protected B createBeanObject() {
		final BaseService<B> service = locateBaseService();
		if (service != null) {
			return service.create();
		}
		return null;
	}

	protected BaseService<B> locateBaseService() {
		return (BaseService<B>) locateBaseService(getModule());
	}

	/**
	 * The service bean name is the module passed through getFirstLowercaseName with "Service"
	 * appended. A missing bean gives null rather than an exception.
	 */
	protected BaseService<?> locateBaseService(final String module) {
		final String serviceName = toServiceName(module);
		if (wac.containsBean(serviceName)) {
			return wac.getBean(serviceName, BaseService.class);
		}
		return null;
	}

	protected String toServiceName(final String module) {
		return JavaBeansUtil.getFirstLowercaseName(module) + "Service";
	}

	/**
	 * Takes the package of a freshly created bean of this page's module, and falls back to the
	 * inherited resolution when no service can create one.
	 */
	@Override
	protected String resolveBeansPackage() {
		final B beanObject = createBeanObject();
		if (beanObject != null) {
			return beanObject.getClass().getPackage().getName();
		}
		return super.resolveBeansPackage();
	}

	/**
	 * securityService is assigned in afterPropertiesSet, so these calls need that to have run
	 * first.
	 */
	protected String getLoggedUserName() {
		return securityService.authenticatedUserUsername();
	}

	protected String getLoggedUserFullName() {
		return securityService.authenticatedUserFullName();
	}

	/**
	 * Vytvoreni instance beanu.
	 *
	 * @param beanClazz Trida beanu
	 * @return Vytvoreny bean
	 * @throws InstantiationException, IllegalAccessException
	 */
	protected Object createBeanInstance(final Class<?> beanClazz) throws InstantiationException, IllegalAccessException {
		return createBeanInstance(beanClazz, null);
	}

	/**
	 * Vytvoreni instance beanu, pripadne nacteni existujiciho podle id.
	 *
	 * @param beanClazz Trida beanu
	 * @param id Id beanu
	 * @return Vytvoreny bean
	 * @throws InstantiationException, IllegalAccessException
	 */
	protected Object createBeanInstance(final Class<?> beanClazz, final String id) throws InstantiationException,
			IllegalAccessException {
		// The class's simple name is used as the module for the service lookup.
		return createBeanInstance(beanClazz, beanClazz.getSimpleName(), id);
	}

	/**
	 * Vytvoreni instance beanu, pripadne nacteni existujiciho podle id. Pro NazevBean nastavi id a nazev.
	 *
	 * @param beanClazz Trida beanu
	 * @param module Identifikator modulu
	 * @param id Id beanu
	 * @return Vytvoreny bean
	 * @throws InstantiationException, IllegalAccessException
	 */
	protected Object createBeanInstance(final Class<?> beanClazz, final String module, final String id)
			throws InstantiationException, IllegalAccessException {
		// With an id: NazevBean gets the numeric id plus a name from the loaded bean's label text
		// or navigation label; a class annotated with ChoosedBy gets a new instance whose
		// annotated property is set to the loaded bean; any other class returns the loaded bean.
		// Without an id, the module's service creates a bean, except for NazevBean. If the result
		// is still null, the class's no-argument constructor is used.
		Object result = null;
		if (JavaBeansUtil.isNotEmpty(id)) {
			// bean existuje, vytahnout ho ze service
			final Object bean = loadBeanInstance(module, id);
			if (beanClazz == NazevBean.class) {
				result = new NazevBean();
				((NazevBean) result).setId(new Integer(id));
				if (bean instanceof EnumLabel) {
					((NazevBean) result).setNazev(((EnumLabel) bean).getLabelText());
				} else if (bean instanceof BeanWithNavigation) {
					((NazevBean) result).setNazev(((BeanWithNavigation) bean).getNavLabel());
				}
			} else if (beanClazz.isAnnotationPresent(ChoosedBy.class)) {
				// Recurses with a null id, so the wrapper itself comes from its own module's
				// service or from its default constructor.
				result = createBeanInstance(beanClazz);
				Binder.set(result, beanClazz.getAnnotation(ChoosedBy.class).value(), bean);
			} else {
				result = bean;
			}
		} else if (beanClazz != NazevBean.class) {
			// bean neexistuje (Nazev muze zustat null)
			result = createBeanInstance(module);
		}
		if (result == null) { // vychozi instance tridy beanu
			result = beanClazz.newInstance();
		}
		return result;
	}

	/**
	 * Returns null when the service bean is absent, or when fetching it as a BaseService throws
	 * BeansException.
	 */
	protected Object createBeanInstance(final String module) {
		final String serviceName = JavaBeansUtil.getFirstLowercaseName(module) + "Service";
		if (wac.containsBean(serviceName)) {
			try {
				final BaseService<?> svc = wac.getBean(serviceName, BaseService.class);
				if (svc == null) {
					return null;
				}
				return svc.create();
			} catch (final BeansException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * The id is converted by resolveId before get, and a lookup BeansException yields null.
	 */
	protected Object loadBeanInstance(final String module, final String id) {
		final String serviceName = JavaBeansUtil.getFirstLowercaseName(module) + "Service";
		if (wac.containsBean(serviceName)) {
			try {
				final BaseBeanService<?, Object> svc = wac.getBean(
						JavaBeansUtil.getFirstLowercaseName(module) + "Service", BaseBeanService.class);
				if (svc == null) {
					return null;
				}
				return svc.get(resolveId(id));
			} catch (final BeansException e) {
				return null;
			}
		}
		return null;
	}

	protected abstract PK resolveId(String id);

	@Override
	public void setApplicationContext(final ApplicationContext applicationContext) throws BeansException {
		this.wac = applicationContext;
	}

	public long getSynchronizationTimeout() {
		return synchronizationTimeout;
	}

	public void setSynchronizationTimeout(final long synchronizationTimeout) {
		this.synchronizationTimeout = synchronizationTimeout;
	}
}
