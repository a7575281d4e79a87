/*
 * Opens pages and exposes their contexts to DWR. A GET turns the file name into a bean name and
 * fetches that bean as a PageContext. It calls create, keeps the context in a per-session map
 * keyed by the page's URI and query string, and renders page.jsp. configure registers a DWR
 * creator for each PageContext bean type. The creator returns the context stored under the page
 * key in the request attribute __pageContextId__. configure also allows only @RemoteMethod methods
 * and adds converters for the exchanged types.
 */
package cz.drabevex.mvc.dwr;

import cz.drabevex.mvc.bean.Bean;
import cz.drabevex.mvc.bean.TextBean;
import cz.drabevex.mvc.context.PageContext;
import cz.drabevex.mvc.context.PageInfo;
import cz.drabevex.mvc.enums.EnumLabel;
import cz.drabevex.mvc.filters.core.ListFilter;
import cz.drabevex.mvc.upload.MultipartUpload;
import cz.drabevex.mvc.upload.UploadInfo;
import cz.drabevex.mvc.util.CollectionUtils;
import cz.drabevex.mvc.util.JavaBeansUtil;

import java.lang.reflect.Method;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.directwebremoting.Container;
import org.directwebremoting.WebContextFactory;
import org.directwebremoting.annotations.RemoteMethod;
import org.directwebremoting.convert.EnumConverter;
import org.directwebremoting.convert.ObjectConverter;
import org.directwebremoting.extend.AbstractCreator;
import org.directwebremoting.extend.AccessControl;
import org.directwebremoting.extend.Configurator;
import org.directwebremoting.extend.ConverterManager;
import org.directwebremoting.extend.CreatorManager;
import org.directwebremoting.util.LocalUtil;
import org.springframework.beans.factory.BeanFactoryUtils;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

/**
 * Zacatek stranky: GET /&lt;ns&gt;/&lt;Modul&gt;.list (.form) vezme novy kontext
 * &lt;modul&gt;ListContext (&lt;modul&gt;BeanContext), zavola create a zobrazi pohled stranky.
 * Kontext zustava v session pro tuto stranku (cesta a dotaz); kazde volani DWR z ni nese tuto stranku
 * v atributu __pageContextId__ (mvc.js) a DWR mu ho preda. DWR zverejni jen metody @RemoteMethod pod
 * jednoduchym jmenem tridy kontextu.
 */
public class PageController extends AbstractController implements Configurator {

	/**
	 * Session attribute that holds the map from page key to its open context.
	 */
	private static final String PAGE_CONTEXTS = "__pageContexts__";

	/**
	 * Request attribute carrying the page key; set here for the page view and read in each
	 * creator's getInstance.
	 */
	private static final String PAGE_CONTEXT_ID = "__pageContextId__";

	@Override
	protected ModelAndView handleRequestInternal(final HttpServletRequest request, final HttpServletResponse response)
			throws Exception {
		final String uri = request.getRequestURI();
		// Takes the last path segment, e.g. /app/Order.list gives Order.list.
		final String file = uri.substring(uri.lastIndexOf('/') + 1);
		// Name before the last dot through getFirstLowercaseName, plus ListContext for .list and
		// BeanContext for any other suffix; a file with no dot makes lastIndexOf return -1, and
		// substring throws.
		final String beanName = JavaBeansUtil.getFirstLowercaseName(file.substring(0, file.lastIndexOf('.')))
				+ (file.endsWith(".list") ? "ListContext" : "BeanContext");
		// An unknown module gets a 404 rather than an exception from getBean.
		if (!getApplicationContext().containsBean(beanName)) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return null;
		}
		final PageContext<?, ?, ?> context = getApplicationContext().getBean(beanName, PageContext.class);
		// The key includes the query string, so one path opened with different parameters gets
		// separate contexts, while reopening the same URI replaces the stored one.
		final String page = request.getQueryString() == null ? uri : uri + "?" + request.getQueryString();
		// The simple class name is also the JavaScript name configure gives the creator, so the
		// view and DWR use the same name.
		final String script = context.getClass().getSimpleName();
		// Set before create, so the page key is present during create and in the view.
		request.setAttribute(PAGE_CONTEXT_ID, page);
		context.create(request, script);
		// Stored only after create returns; if create throws, the previous context for this page
		// stays.
		pageContexts(request.getSession()).put(page, context);
		return new ModelAndView("/WEB-INF/mvc/page.jsp", "script", script);
	}

	/**
	 * Static synchronized, so two requests of one session cannot each create and set their own
	 * map; the lock is one for all sessions, and the concurrent map lets later reads and writes
	 * overlap.
	 */
	@SuppressWarnings("unchecked")
	private static synchronized Map<String, Object> pageContexts(final HttpSession session) {
		Map<String, Object> contexts = (Map<String, Object>) session.getAttribute(PAGE_CONTEXTS);
		if (contexts == null) {
			contexts = CollectionUtils.newConcurrentMap();
			session.setAttribute(PAGE_CONTEXTS, contexts);
		}
		return contexts;
	}

	/**
	 * Zaregistruje v DWR kazdy kontext stranky a prevodniky toho, co kontexty vraceji.
	 */
	@Override
	public void configure(final Container container) {
		final CreatorManager creators = container.getBean(CreatorManager.class);
		final AccessControl access = container.getBean(AccessControl.class);
		for (final String name : BeanFactoryUtils.beanNamesForTypeIncludingAncestors(getApplicationContext(),
				PageContext.class)) {
			final Class<?> type = getApplicationContext().getType(name);
			final AbstractCreator creator = new AbstractCreator() {

				@Override
				public Class<?> getType() {
					return type;
				}

				@Override
				public Object getInstance() throws InstantiationException {
					// URL-decoded before the lookup so it matches the key stored by
					// handleRequestInternal.
					final String page = LocalUtil.urlDecode((String) WebContextFactory.get().getHttpServletRequest()
							.getAttribute(PAGE_CONTEXT_ID));
					final Object context = pageContexts(WebContextFactory.get().getSession()).get(page);
					// isInstance is false for null, so a missing entry and a context of another
					// type both fail here.
					if (!type.isInstance(context)) {
						throw new InstantiationException("No " + type.getSimpleName() + " open on this page");
					}
					return context;
				}
			};
			creator.setJavascript(type.getSimpleName());
			creators.addCreator(creator);
			for (final Method method : type.getMethods()) {
				// getMethods includes inherited public methods, so annotated ones from
				// superclasses are opened too; all others stay closed.
				if (method.isAnnotationPresent(RemoteMethod.class)) {
					access.addIncludeRule(type.getSimpleName(), method.getName());
				}
			}
		}
		final ConverterManager converters = container.getBean(ConverterManager.class);
		// PageInfo exposes public fields rather than getters, and gets DWR's ObjectConverter.
		converters.addConverter(PageInfo.class.getName(), new ObjectConverter());
		converters.addConverter(Enum.class.getName(), new EnumConverter());
		// These framework types are converted as beans by MVCBeanConverter.
		for (final Class<?> type : new Class<?>[] { Bean.class, TextBean.class, EnumLabel.class, ListFilter.class,
				UploadInfo.class }) {
			converters.addConverter(type.getName(), new MVCBeanConverter());
		}
		converters.addConverter(MultipartFile.class.getName(), new MultipartUpload());
	}

}
