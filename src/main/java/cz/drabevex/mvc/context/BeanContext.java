/*
 * Provides form handling for Integer-keyed beans stored through a BeanService: stepping to
 * neighbouring entries, saving, deleting, and keeping two users from editing related data at once.
 * chooseRenderMode picks editable (render 1) or read-only (render 0) by scanning all other DWR
 * script sessions for the same bean or the same parent or child beans. A form that stays editable
 * stores its ids, user name and HTTP session id on its own script session, so scans made later in
 * other sessions find it. Saving then pushes a simultaneous-modification warning to browsers
 * showing related parent or child forms.
 */
package cz.drabevex.mvc.context;

import cz.drabevex.mvc.bean.Bean;
import cz.drabevex.mvc.bean.EntryBean;
import cz.drabevex.mvc.bean.core.ExampleBean;
import cz.drabevex.mvc.dwr.util.PageUtil;
import cz.drabevex.mvc.interfaces.BeanService;
import cz.drabevex.mvc.messages.ConcurrentBeanAccessWarning;
import cz.drabevex.mvc.messages.Messages;
import cz.drabevex.mvc.messages.SimultaneousModificationWarning;
import cz.drabevex.mvc.messages.SuccessMessage;
import cz.drabevex.mvc.util.NumberUtils;
import cz.drabevex.mvc.util.TextUtils;

import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.directwebremoting.Browser;
import org.directwebremoting.Container;
import org.directwebremoting.ScriptSession;
import org.directwebremoting.ServerContextFactory;
import org.directwebremoting.WebContext;
import org.directwebremoting.WebContextFactory;
import org.directwebremoting.extend.ScriptSessionManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.MessageSource;

public abstract class BeanContext<B extends Bean, BE extends ExampleBean> extends BaseBeanContext<B, BeanService<B, BE>, Integer> {

	/** VARIABLES **/

	private boolean concurrentAccess = false;
	private final Logger log = LoggerFactory.getLogger(BeanContext.class);

	/** FORM **/


	/**
	 * Načte následující položku
	 */
	@Override
	protected void doLoadNextBean(EntryBean entryBean) {
		BE example = beanService.createExample();
		example.createRequiredCriteria("masterId", entryBean.getMasterId());
		// Looks up the sibling with the same masterId and poradi one higher. Only an exactly
		// single match is loaded; otherwise the current bean stays. The short cast wraps, so 32767
		// becomes -32768.
		example.createRequiredCriteria("poradi", (short) (entryBean.getPoradi().shortValue() + 1));
		List<B> beans = beanService.list(example);
		if (beans.size() == 1) {
			doLoadBean(beans.get(0).getId());
		}
	}

	/**
	 * Načte předchozí položku
	 */
	@Override
	protected void doLoadPrevBean(EntryBean entryBean) {
		BE example = beanService.createExample();
		example.createRequiredCriteria("masterId", entryBean.getMasterId());
		// Mirror of the next-entry lookup with poradi one lower; here -32768 wraps to 32767.
		example.createRequiredCriteria("poradi", (short) (entryBean.getPoradi().shortValue() - 1));
		List<B> beans = beanService.list(example);
		if (beans.size() == 1) {
			doLoadBean(beans.get(0).getId());
		}
	}

	/**
	 * Vybere mód formuláře
	 */
	@Override
	protected void chooseRenderMode() {
		// Write permission alone sets the starting mode; the scan below can only lower it to
		// read-only.
		if(hasWritePermission()) {
			render = 1;
		} else {
			render = 0;
		}
		// The id of an earlier bean is dropped; only an editable form registers its id again below.
		if (WebContextFactory.get() != null) {
			WebContextFactory.get().getScriptSession().removeAttribute(getContextBeanIdParam());
		}
		// The scan runs only for a loaded bean in editable mode, and is skipped entirely when
		// concurrent access is allowed.
		if (bean.notEmpty() && render == 1 && !hasConcurrentAccess()) {
			// With a single parent module order this yields .*order[.]form.*, matching any page
			// path containing order.form.
			String parentFormsExpr = new StringBuilder(".*").append(TextUtils.join("|", parentContexts)).append("[.]form.*").toString();
			String childFormsExpr = new StringBuilder(".*").append(TextUtils.join("|", childContexts)).append("[.]form.*").toString();
			WebContext webContext = WebContextFactory.get();
			Container container = ServerContextFactory.get().getContainer();
			ScriptSessionManager manager = container.getBean(ScriptSessionManager.class);

			String ssId = webContext.getScriptSession().getId();
			String sId = webContext.getSession().getId();

			scan: for (ScriptSession ps : manager.getAllScriptSessions()) {
				// Only other live script sessions are inspected; this browser's own script session
				// is skipped by id.
				if (ps != null && !ps.isInvalidated() && !ps.getId().equals(ssId)) {
					String sessionId = (String) ps.getAttribute("sessionId");
					if (ps.getPage().contains(webContext.getCurrentPage())) { // kdyz je stejny formular se stejnou polozkou otevren v jine session
						Integer id = (Integer) ps.getAttribute(getContextBeanIdParam());
						// Blocks when the other page holds the same non-zero bean id and belongs
						// to another HTTP session or has none recorded, so two tabs of one HTTP
						// session never block each other. A plain break suffices because the
						// nearest loop is the scan itself.
						if (NumberUtils.isNotZero(id) && (sessionId == null || !sId.equals(sessionId)) && NumberUtils.isSame(id, bean.getId())) {
							render = 0;
							messages.add(new ConcurrentBeanAccessWarning((String) ps.getAttribute("userName")));
							break;
						}
					}
					if (ps.getPage().matches(parentFormsExpr)) { // kdyz nadrazeny formular v jine session ma stejne id jako nadrazena polozka tohoto formulare
						for (String parentModule : parentContexts) {
							Integer id = (Integer) ps.getAttribute(getContextBeanIdParam(parentModule));
							if (NumberUtils.isNotZero(id)) {
								Integer parentId = getContextBeanId(parentModule);
								// Parsed as (same HTTP session) or (different id): either one
								// means no conflict for this module, so the next module is tried.
								if (sessionId != null && sId.equals(sessionId) || !NumberUtils.isSame(id, parentId)) {
									continue;
								}
								render = 0;
								messages.add(new ConcurrentBeanAccessWarning((String) ps.getAttribute("userName")));
								// A labelled break is needed to leave both the module loop and the
								// session scan.
								break scan;
							}
						}
					}
					if (ps.getPage().matches(childFormsExpr)) { // kdyz podrazeny formular v jine session ma stejne id jako podrazena polozka tohoto formulare
						for (String childModule : childContexts) {
							Integer id = (Integer) ps.getAttribute(getContextBeanIdParam(childModule));
							if (NumberUtils.isNotZero(id)) {
								Integer childId = getContextBeanId(childModule);
								if (sessionId != null && sId.equals(sessionId) || !NumberUtils.isSame(id, childId)) {
									continue;
								}
								render = 0;
								messages.add(new ConcurrentBeanAccessWarning((String) ps.getAttribute("userName")));
								break scan;
							}
						}
					}
				}
			}
			// Only an editable form registers itself; a read-only one stays unregistered after the
			// earlier removal, so it never blocks others.
			if (render == 1) {
				webContext.getScriptSession().setAttribute(getContextBeanIdParam(), bean.getId());
				// Parent ids are stored next to the bean id, along with the user name shown in
				// other users' warnings and the HTTP session id used to recognise the same
				// session.
				for (String parentModule : parentContexts) {
					Integer parentId = getContextBeanId(parentModule);
					webContext.getScriptSession().setAttribute(getContextBeanIdParam(parentModule), parentId);
				}
				webContext.getScriptSession().setAttribute("userName", getLoggedUserName());
				webContext.getScriptSession().setAttribute("sessionId", sId);
			}
		}
	}
	protected boolean hasWritePermission()
	{
		// Default grants writing, so every form starts editable unless a subclass overrides this.
		return true;
	}
	protected boolean hasReadPermission()
	{
		return true;
	}

	@Override
	public void invokeSaveMethod() {
		beanService.save(bean);
		signalModificationWarning(); // upozornit otevřené nadřazené a podřazené formuláře na změnu
	}

	@Override
	protected Integer resolveId(String id) {
		// Null or empty text maps to 0, which the id checks treat as no bean; non-numeric text
		// throws NumberFormatException.
		if (StringUtils.isNotEmpty(id)) {
			return new Integer(id);
		}
		return 0;
	}

	/**
	 * prohledá všechny browsery na aktuální stránce nadřazených, podřazených tříd
	 */
	protected void signalModificationWarning() {
		// Nothing is sent when this form was rendered read-only.
		if (render == 1) {
			for (String parentModule : parentContexts) {
				Integer parentId = getContextBeanId(parentModule);
				// Parent form pages are checked against the parent id this form belongs to.
				Browser.withPage("/" + parentModule + ".form", new SignalSimultaneousModificationWarningTask(parentId, parentModule, messageSource, getLocale()));
			}
			for (String childModule : childContexts) {
				// Child form pages are checked against this bean's id under this module's name,
				// not under their own module.
				Browser.withPage("/" + childModule + ".form", new SignalSimultaneousModificationWarningTask(bean.getId(), getModule(), messageSource, getLocale()));
			}
		}
	}

	/**
	 * Zobrazí varování o souběžné změně, pokud má stránka otevřenou tutéž položku.
	 */
	private static class SignalSimultaneousModificationWarningTask implements Runnable {
		/**
		 * Message source and locale are captured at construction, so run needs nothing from the
		 * context that created it.
		 */
		Integer _beanId;
		String _module;
		MessageSource _messageSource;
		Locale _locale;

		SignalSimultaneousModificationWarningTask(Integer id, String m, MessageSource ms, Locale l) {
			_beanId = id;
			_module = m;
			_messageSource = ms;
			_locale = l;
		}

		@Override
		public void run() {
			for (final ScriptSession ps : Browser.getTargetSessions()) {
				// Only pages whose script session holds the same non-zero id under module + Id get
				// the warning, each pushed to its own session.
				Integer id = (Integer) ps.getAttribute(_module + "Id");
				if (!ps.isInvalidated() && NumberUtils.isNotZero(id) && NumberUtils.isSame(id, _beanId)) {
					Browser.withSession(ps.getId(), () -> PageUtil.showMessages(Messages.getInstance().add(new SimultaneousModificationWarning()).formatMessages(_messageSource, _locale)));
				}
			}
		}
	}

	@Override
	public void invokeDeleteMethod() {
		beanService.delete(bean);
	}

	@Override
	public void addDeleteSuccessMessage() {
		messages.add(new SuccessMessage("message.bean.deleted"));
	}

	/** Concurrent Access **/

	public boolean hasConcurrentAccess() {
		// When true, chooseRenderMode skips the concurrency scan and does not register this form.
		return concurrentAccess;
	}

	public void setConcurrentAccess(boolean concurrentAccess) {
		this.concurrentAccess = concurrentAccess;
	}

}
