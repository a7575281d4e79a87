/*
 * Holds one bean for a server-side form page and exposes remote methods that the browser calls to
 * read and change its properties, manage list rows, load and navigate beans, run actions and track
 * uploads. Most edit methods follow one order: clear stale messages, run validation callbacks for
 * the property path, apply the change through Binder only if no errors remain, then run property
 * callbacks and mark the form dirty. Property callbacks can ask for a full redraw. After each edit
 * the messages are pushed to the page. The callbacks map is built from autowired components at
 * init, keyed by a normalised property path or by "$". The dirty and render fields are shared by
 * all methods: render picks edit or read-only display in showBean, and dirty makes sure the page
 * hears of each dirty/clean change once.
 */
package cz.drabevex.mvc.context;

import cz.drabevex.mvc.bean.Bean;
import cz.drabevex.mvc.bean.Binder;
import cz.drabevex.mvc.bean.EntryBean;
import cz.drabevex.mvc.bean.TextBean;
import cz.drabevex.mvc.bean.core.BeanWithId;
import cz.drabevex.mvc.bean.core.EditableBean;
import cz.drabevex.mvc.bean.core.ShrinkableBean;
import cz.drabevex.mvc.bean.core.SimpleBean;
import cz.drabevex.mvc.components.FormView;
import cz.drabevex.mvc.components.NestedViewElement;
import cz.drabevex.mvc.components.actions.ActionElement;
import cz.drabevex.mvc.components.actions.BackAction;
import cz.drabevex.mvc.components.actions.ClearAction;
import cz.drabevex.mvc.components.actions.CopyAction;
import cz.drabevex.mvc.components.actions.DeleteAction;
import cz.drabevex.mvc.components.actions.EditAction;
import cz.drabevex.mvc.components.actions.GoUpAction;
import cz.drabevex.mvc.components.actions.GroupActionElement;
import cz.drabevex.mvc.components.actions.NewAction;
import cz.drabevex.mvc.components.actions.NewEntryAction;
import cz.drabevex.mvc.components.actions.NextAction;
import cz.drabevex.mvc.components.actions.PrevAction;
import cz.drabevex.mvc.components.actions.RemoteActionElement;
import cz.drabevex.mvc.components.actions.SaveAction;
import cz.drabevex.mvc.components.actions.SaveAndUpAction;
import cz.drabevex.mvc.components.actions.SubmitAction;
import cz.drabevex.mvc.components.actions.ViewAction;
import cz.drabevex.mvc.components.form.BeanTableElement;
import cz.drabevex.mvc.components.form.CheckboxElement;
import cz.drabevex.mvc.components.form.CurrencyElement;
import cz.drabevex.mvc.components.form.DateElement;
import cz.drabevex.mvc.components.form.DateTimeElement;
import cz.drabevex.mvc.components.form.EmailElement;
import cz.drabevex.mvc.components.form.EntryTableElement;
import cz.drabevex.mvc.components.form.EntryTableGridElement;
import cz.drabevex.mvc.components.form.EnumTableElement;
import cz.drabevex.mvc.components.form.EnumerationElement;
import cz.drabevex.mvc.components.form.FileUploadElement;
import cz.drabevex.mvc.components.form.FlagsElement;
import cz.drabevex.mvc.components.form.IdElement;
import cz.drabevex.mvc.components.form.LinkElement;
import cz.drabevex.mvc.components.form.NumberElement;
import cz.drabevex.mvc.components.form.PasswordElement;
import cz.drabevex.mvc.components.form.PopupElement;
import cz.drabevex.mvc.components.form.PopupWinElement;
import cz.drabevex.mvc.components.form.RadioElement;
import cz.drabevex.mvc.components.form.RadioGroupElement;
import cz.drabevex.mvc.components.form.SectionElement;
import cz.drabevex.mvc.components.form.SelectElement;
import cz.drabevex.mvc.components.form.SliderElement;
import cz.drabevex.mvc.components.form.TabElement;
import cz.drabevex.mvc.components.form.TabGroupElement;
import cz.drabevex.mvc.components.form.TextElement;
import cz.drabevex.mvc.components.form.TextareaElement;
import cz.drabevex.mvc.components.form.TimeElement;
import cz.drabevex.mvc.components.grid.CheckboxActionColumn;
import cz.drabevex.mvc.components.grid.DeleteRowColumn;
import cz.drabevex.mvc.components.grid.DummyColumn;
import cz.drabevex.mvc.components.grid.EditRowColumn;
import cz.drabevex.mvc.components.grid.HiddenColumn;
import cz.drabevex.mvc.dwr.util.PageUtil;
import cz.drabevex.mvc.enums.EnumLabel;
import cz.drabevex.mvc.interfaces.Action;
import cz.drabevex.mvc.interfaces.BaseBeanService;
import cz.drabevex.mvc.interfaces.BeanAction;
import cz.drabevex.mvc.interfaces.BeanCallback;
import cz.drabevex.mvc.interfaces.BeanContextApi;
import cz.drabevex.mvc.interfaces.Component;
import cz.drabevex.mvc.messages.Message;
import cz.drabevex.mvc.messages.Messages;
import cz.drabevex.mvc.messages.PropertyBindError;
import cz.drabevex.mvc.messages.SuccessMessage;
import cz.drabevex.mvc.messages.WarningMessage;
import cz.drabevex.mvc.spring.context.ContextBeanUtils;
import cz.drabevex.mvc.spring.context.FormCallback;
import cz.drabevex.mvc.spring.context.FormComponent;
import cz.drabevex.mvc.upload.OutputStreamListener;
import cz.drabevex.mvc.upload.UploadInfo;
import cz.drabevex.mvc.util.CollectionUtils;
import cz.drabevex.mvc.util.JavaBeansUtil;
import cz.drabevex.mvc.util.NumberUtils;
import cz.drabevex.mvc.validation.BeanContextValidator;
import cz.drabevex.mvc.validation.BeanValidator;
import cz.drabevex.mvc.validation.BeanValidatorCallback;
import cz.drabevex.mvc.validation.FieldValidator;
import cz.drabevex.mvc.validation.MetadataDrivenBeanValidator;
import cz.drabevex.mvc.validation.MetadataDrivenFieldValidator;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.directwebremoting.Browser;
import org.directwebremoting.WebContextFactory;
import org.directwebremoting.annotations.RemoteMethod;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.multipart.MultipartFile;

/**
 * B is the bean type, BS the service that creates, loads and copies beans, and PK the comparable
 * id type that resolveId produces for loadBean.
 */
public abstract class BaseBeanContext<B extends SimpleBean, BS extends BaseBeanService<B, PK>, PK extends Comparable<PK>> extends PageContext<B, BS, PK> implements BeanContextApi<B> {

   private final Logger log = LoggerFactory.getLogger(BaseBeanContext.class);

   /**
    * The single bean every remote method reads and writes; it is replaced by loads, creates and
    * copies and can be null after a failed load.
    */
   protected B bean;

   /**
    * Whole-bean validator used by invokeValidator and to check entry table templates;
    * invokeValidator throws IllegalStateException if this is set to null.
    */
   protected BeanValidator<B> beanValidator = new MetadataDrivenBeanValidator<B>();
   /**
    * Checks a single raw string value in setProperty before Binder converts and stores it.
    */
   protected FieldValidator<B> fieldValidator = new MetadataDrivenFieldValidator<B>();

   /**
    * Optional extra validators whose results invokeValidator adds after the main validator's; null
    * when none were autowired.
    */
   @Autowired(required = false)
   @FormComponent(suppressDefaultAutowire = true)
   private Collection<BeanContextValidator<B>> beanValidators;

   /**
    * Key for callbacks registered without property names; both callback chains process it last,
    * after every prefix of the changed path.
    */
   private static final String DEFAULT_CALLBACK_KEY = "$";

   /**
    * Maps a normalised property path such as "items[].price" to the component run for it; a later
    * registration for the same key overwrites the earlier one.
    */
   protected Map<String, Component> callbacks;

   /**
    * True once the page has been told the form has unsaved changes; updateDirty and resetDirty
    * send a page call only when this flips.
    */
   protected boolean dirty = false;

   // 1 = edit mode, any other value shows the bean read-only
   protected int render = -1;

   /**
    * Modules whose beans initBeanContextAfterLoad loads into contextMap next to this bean; empty
    * by default, so nothing extra is loaded.
    */
   protected List<String> parentContexts = Collections.emptyList();
   /**
    * Only stored and exposed through its getter and setter here.
    */
   protected List<String> childContexts = Collections.emptyList();

   /**
    * All autowired bean callbacks; initCallbacks files them into the callbacks map according to
    * their class-level FormCallback annotation.
    */
   @Autowired(required = false)
   @FormCallback
   private Collection<BeanCallback<?>> formCallbacks;

   /**
    * Extra form components that are both appended to the page components and given to
    * initTagsAndActions.
    */
   @Autowired(required = false)
   @FormComponent(suppressDefaultAutowire = true)
   private Collection<Component> formComponents;

   /**
    * Final so the order holds: the parent's components first, then tags and actions of the form
    * components, then the callbacks map.
    */
   @Override
   protected final void initAutowiredComponents() {
      super.initAutowiredComponents();
      initTagsAndActions(formComponents);
      initCallbacks();
   }

   @Override
   protected final void addAutowiredComponents() {
      super.addAutowiredComponents();
      // Null when no extra form components were autowired, because the autowiring is optional.
      if (formComponents != null) {
         components.addAll(formComponents);
      }
   }

   /**
    * Keeps any map set earlier through setCallbacks and adds to it, so entries from both sources
    * live side by side.
    */
   private void initCallbacks() {
      if (callbacks == null) {
         callbacks = CollectionUtils.newMap();
      }
      // With no autowired callbacks the map stays as it is, possibly empty.
      if (formCallbacks == null) {
         return;
      }
      for (BeanCallback<?> callback : formCallbacks) {
         // Callbacks whose class carries no FormCallback annotation are skipped and never run.
         FormCallback fc = callback.getClass().getAnnotation(FormCallback.class);
         if (fc != null) {
            // Module mappings win over the plain property list: each mapping that fits this
            // context registers the callback for its own properties, and fc.value() is then
            // ignored.
            if (ArrayUtils.isNotEmpty(fc.modules())) {
               Class<?> beanClass = ContextBeanUtils.getCachedBeanClass(this.getClass());
               String beanModule = getModule();
               for (FormCallback.Mapping mapping : fc.modules()) {
                  if (isCallbackMapped(beanClass, beanModule, mapping)) {
                     addCallback(mapping.properties(), callback);
                  }
               }
            } else {
               // Without module mappings the callback applies to every context and is keyed by the
               // annotation's property names, or by "$" if there are none.
               addCallback(fc.value(), callback);
            }
         }
      }
   }

   /**
    * zaloguj callback podle aktualniho kontextu
    * @param beanClass - trida beanu
    * @param module - nazev modulu
    * @param mapping - callback mapping
    */
   private boolean isCallbackMapped(Class<?> beanClass, String module, FormCallback.Mapping mapping) {
      Class<?> moduleBean = mapping.moduleBean();
      String moduleName = mapping.moduleName();
      // A moduleBean of Object.class counts as not set, in the same way as null.
      boolean hasModuleBean = moduleBean != null && moduleBean != Object.class;
      boolean hasModuleName = StringUtils.isNotEmpty(moduleName);
      // isAssignableFrom means moduleBean must be this context's bean class or a subclass of it.
      // Example: with bean class Order, a mapping with moduleBean SpecialOrder and no name
      // matches, while the same mapping with moduleName "Invoice" in module "Order" does not.
      if (beanClass != null && hasModuleBean) {
         if (hasModuleName) { // kontroluj mapping na konkretni modul
            if (beanClass.isAssignableFrom(moduleBean) && moduleName.equals(module)) {
               return true;
            }
            return false;
         } else { // mapping na libovolny modul, ale jen dedici od beanClass
            return beanClass.isAssignableFrom(moduleBean);
         }
      } else if (hasModuleName && moduleName.equals(module)) {
         return true;
      }
      return false;
   }

   /**
    * pridat callback pro vsechny property zadane v parametru nebo jen pro $ (default bean callback) 
    * @param properties
    * @param callback
    */
   @SuppressWarnings({ "unchecked", "rawtypes" })
   private void addCallback(String[] properties, BeanCallback<?> callback) {
      // A null or empty array registers the callback once under "$", so it runs after every
      // property change; otherwise it is registered once per name.
      if (properties != null && properties.length > 0) {
         for (String property : properties) {
            ((Map) callbacks).put(property, callback);
         }
      } else {
         ((Map) callbacks).put(DEFAULT_CALLBACK_KEY, callback);
      }
   }

   /**
    * Only stores the mode and passes the old value to the onChangeRenderMode hook; the page is not
    * redrawn until showBean runs.
    */
   @RemoteMethod
   public final void setRender(int render) {
      int oldRender = this.render;
      this.render = render;
      onChangeRenderMode(oldRender);
   }

   /**
    * vrati hodnotu dane property z beanu 
    */
   @RemoteMethod
   public final Object getProperty(String property) {
      // Any failure, such as an unknown property path, is turned by dispatchError into the
      // exception that is thrown to the caller.
      try {
         if (log.isDebugEnabled()) {
            // The value is read a second time here only for the debug line; the returned value
            // comes from the read below.
            log.debug(new StringBuilder("bean.").append(property).append(" == '").append(Binder.get(bean, property)).append("'").toString());
         }
         return Binder.get(bean, property);
      }
      catch (Throwable e) {
         throw dispatchError(e);
      }
   }

   @RemoteMethod
   public final void setProperty(String property, String value) {
      if (log.isDebugEnabled()) {
         log.debug(new StringBuilder("bean.").append(property).append(" = '").append(value).append("'").toString());
      }
      try {
         // Messages of other fields stay, so their errors remain visible while this field is being
         // edited.
         messages.removeNonFieldMessages();
         // Also clears the errors of fields whose required-if or not-required-if condition depends
         // on this property, because changing it can make those errors obsolete.
         removeFieldMessages(property);
         // The field validator sees the raw string before any conversion, so a value that cannot
         // be parsed is caught here and not by Binder.
         messages.add(fieldValidator.validate(bean, property, value));
         processValidationCallbacks(property);
         // Only errors on this property block the write; errors left on other fields do not,
         // unlike the list methods below, which check hasErrors for the whole form.
         if (!messages.hasFieldErrors(property)) {
            doSetProperty(property, value);
         }
         showMessages();
      }
      catch (Throwable e) {
         throw dispatchError(e);
      }
   }

   /**
    * Example: if "endDate" carries a bind error and is required-if "hasEnd", setting "hasEnd"
    * removes the messages of "endDate" too. Only the first name returned by requiredIf or
    * notRequiredIf is compared.
    */
   protected void removeFieldMessages(String property) {
      messages.removeFieldMessages(property);
      for (Message m : messages.getErrors()) {
         if (m instanceof PropertyBindError) {
            String validatedProperty = ((PropertyBindError) m).getProperty();
            // The not-required-if rule is checked only when the required-if rule does not match
            // the changed property.
            String[] requiredIfNames = Binder.requiredIf(bean, validatedProperty);
            if (requiredIfNames != null && property.equals(requiredIfNames[0])) {
               messages.removeFieldMessages(validatedProperty);
            } else {
               String[] notRequiredIfNames = Binder.notRequiredIf(bean, validatedProperty);
               if (notRequiredIfNames != null && property.equals(notRequiredIfNames[0])) {
                  messages.removeFieldMessages(validatedProperty);
               }
            }
         }
      }
   }

   /**
    * Binder converts the string to the property type. A callback that returns true asks for a full
    * redraw, and the form is marked dirty either way.
    */
   protected void doSetProperty(String property, String value) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
      Binder.set(bean, property, value);
      if (processPropertyCallbacks(property)) {
         showBean();
      }
      updateDirty();
   }

   /**
    * No field validator runs for enum lists; only validation callbacks can block the write, and
    * any error in the form stops it.
    */
   @RemoteMethod
   public final void setEnumListProperty(String property, @SuppressWarnings("rawtypes") List value) {
      try {
         messages.removeNonFieldMessages();
         messages.removeFieldMessages(property);
         processValidationCallbacks(property);
         if (!messages.hasErrors()) {
            doSetEnumListProperty(property, value);
         }
         showMessages();
      }
      catch (Throwable e) {
         throw dispatchError(e);
      }
   }

   protected void doSetEnumListProperty(String property, @SuppressWarnings("rawtypes") List value) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
      Binder.set(bean, property, value);
      if (processPropertyCallbacks(property)) {
         showBean();
      }
      updateDirty();
   }

   /**
    * Swaps the bean and marks it clean without validation, callbacks or redraw.
    */
   @Override
   @Deprecated
   public final void populate(B b) {
      try {
         bean = b;
         resetDirty();
      }
      catch (Throwable e) {
         throw dispatchError(e);
      }
   }

   /**
    * Same message and validation order as the other list edits; returns the new row, or null when
    * an error blocked it.
    */
   @RemoteMethod
   public final Object addEntryRow(String property) {
      try {
         messages.removeNonFieldMessages();
         messages.removeFieldMessages(property);
         processValidationCallbacks(property);
         Object row = null;
         if (!messages.hasErrors()) {
            row = doAddEntryRow(property);
         }
         showMessages();
         return row;
      }
      catch (Throwable e) {
         throw dispatchError(e);
      }
   }

   /**
    * The element class comes from the generic list type of the property. The list must already
    * exist on the bean, because the new instance is only appended to it.
    */
   @SuppressWarnings("unchecked")
   protected Object doAddEntryRow(String property) throws InstantiationException, IllegalAccessException {
      Type type = Binder.type(bean, property);
      List<Object> list = (List<Object>) Binder.get(bean, property);
      Class<?> entryClazz = Binder.listEntryType(type);
      Object row = createBeanInstance(entryClazz);
      list.add(row);
      if (processPropertyCallbacks(property)) {
         showBean();
      }
      updateDirty();
      return row;
   }

   // EntryTable

   @RemoteMethod
   public final Object addEntryTableRow(String property, int rowNum) {
      // Returns the row that was stored, or null when a validation callback or the template check
      // failed.
      try {
         messages.removeNonFieldMessages();
         messages.removeFieldMessages(property);
         processValidationCallbacks(property);
         Object row = null;
         if (!messages.hasErrors()) {
            row = doAddEntryTableRow(property, rowNum);
         }
         showMessages();
         return row;
      }
      catch (Throwable e) {
         throw dispatchError(e);
      }
   }

   /**
    * The row is the object held in the companion property named property + "Template", which is
    * validated under that name first.
    */
   @SuppressWarnings("unchecked")
   protected Object doAddEntryTableRow(String property, int rowNum) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
      List<Object> list = (List<Object>) Binder.get(bean, property);
      Object template = Binder.get(bean, property + "Template");

      beanValidator.validateBean(property + "Template", template, messages);
      if (!messages.hasErrors()) {
         Object row = template;
         // "poradi" gets the 1-based position as a string. Example: rowNum 1 in a list of 3
         // replaces index 1 and sets "2"; rowNum 5 appends at index 3 but still sets "6".
         Binder.set(row, "poradi", Integer.toString(rowNum + 1));
         if (rowNum >= list.size()) {
            list.add(row);
         } else {
            list.set(rowNum, row);
         }
         if (processPropertyCallbacks(property)) {
            showBean();
         }
         updateDirty();
         return row;
      }
      return null;
   }

   /**
    * Makes a new instance of the element type, fills it from the chosen row and stores it as the
    * template for editing. An index out of range fails in list.get and goes to dispatchError.
    * Dirty and callbacks are untouched because the list itself does not change.
    */
   @RemoteMethod
   public final Object populateEntryTableRow(String property, int rowNum) {
      try {
         List<?> list = (List<?>) Binder.get(bean, property);
         Object row = list.get(rowNum);
         Type type = Binder.type(bean, property);
         Class<?> entryClazz = Binder.listEntryType(type);
         Object template = createBeanInstance(entryClazz);
         Binder.copyBeanProperties(row, template);
         Binder.set(bean, property + "Template", template);
         return template;
      }
      catch (Throwable e) {
         throw dispatchError(e);
      }
   }

   /**
    * Stores a fresh empty instance of the element type as the template and returns it, so the
    * form's entry fields show blank values.
    */
   @RemoteMethod
   public final Object clearEntryTableForm(String property) {
      try {
         Type type = Binder.type(bean, property);
         Class<?> entryClazz = Binder.listEntryType(type);
         Object template = createBeanInstance(entryClazz);
         Binder.set(bean, property + "Template", template);
         return template;
      }
      catch (Throwable e) {
         throw dispatchError(e);
      }
   }

   // EnumTable

   @RemoteMethod
   public final void addEnumEntryRow(String property, String value) {
      // Unlike setProperty, any error in the form, not only on this property, stops the row from
      // being added.
      try {
         messages.removeNonFieldMessages();
         messages.removeFieldMessages(property);
         processValidationCallbacks(property);
         if (!messages.hasErrors()) {
            doAddEnumEntryRow(property, value);
         }
         showMessages();
      }
      catch (Throwable e) {
         throw dispatchError(e);
      }
   }

   /**
    * The raw Class is needed for Enum.valueOf.
    */
   @SuppressWarnings("unchecked")
   private void doAddEnumEntryRow(String property, String value) throws InstantiationException, IllegalAccessException {
      Type type = Binder.type(bean, property);
      List<Object> list = (List<Object>) Binder.get(bean, property);
      Class entryClazz = Binder.listEntryType(type);
      // An enum value must equal a constant name exactly, or valueOf throws. Text entries are
      // wrapped in TextBean, and other Bean types are built from the value. For any other element
      // type nothing is added, yet the callbacks still run and the form is marked dirty.
      if (Enum.class.isAssignableFrom(entryClazz)) {
         list.add(Enum.valueOf(entryClazz, value));
      } else if (TextBean.class.isAssignableFrom(entryClazz)) {
         list.add(new TextBean(value));
      } else if (Bean.class.isAssignableFrom(entryClazz)) {
         Bean _bean = (Bean) createBeanInstance(entryClazz, value);
         list.add(_bean);
      }
      if (processPropertyCallbacks(property)) {
         showBean();
      }
      updateDirty();
   }

   // BeanTable

   @RemoteMethod
   public final void addBeanTableRow(String property, String module, String id) {
      try {
         messages.removeNonFieldMessages();
         messages.removeFieldMessages(property);
         processValidationCallbacks(property);
         if (!messages.hasErrors()) {
            doAddBeanTableRow(property, module, id);
         }
         showMessages();
      }
      catch (Throwable e) {
         throw dispatchError(e);
      }
   }

   /**
    * Only element types with an id get a row, built from module and id; the callbacks and the
    * dirty mark still run for other types.
    */
   @SuppressWarnings("unchecked")
   protected void doAddBeanTableRow(String property, String module, String id) throws InstantiationException, IllegalAccessException {
      List<Object> list = (List<Object>) Binder.get(bean, property);
      Type type = Binder.type(bean, property);
      Class<?> entryClazz = Binder.listEntryType(type);
      if (BeanWithId.class.isAssignableFrom(entryClazz)) {
         Object _bean = createBeanInstance(entryClazz, module, id);
         addOrReplaceEntry(list, _bean);
      }
      // If no callback asked for a full redraw, only this list is sent to the page, which saves
      // re-sending the whole bean.
      if (processPropertyCallbacks(property)) {
         showBean();
      } else {
         showBeanProperty(property, list);
      }
      updateDirty();
   }

   /**
    * Linear scan that replaces the first entry whose id matches, so the same id is never added
    * twice; with no match the bean is appended. Every entry must be a BeanWithId or the cast
    * fails.
    */
   @SuppressWarnings("unchecked")
   private void addOrReplaceEntry(List<Object> list, Object _bean) {
      for (int i = 0; i < list.size(); i++) {
         Object entry = list.get(i);
         if (NumberUtils.isSame(((BeanWithId<?>) entry).getId(), ((BeanWithId<?>) _bean).getId())) {
            list.set(i, _bean);
            return;
         }
      }
      list.add(_bean);
   }

   /**
    * Skips validation callbacks, so a delete is never blocked by errors.
    */
   @RemoteMethod
   public final void deleteEntryRow(String property, int rowNum) {
      try {
         messages.removeNonFieldMessages();
         messages.removeFieldMessages(property);
         // The template's id is cleared first so that a later addEntryTableRow does not carry over
         // the id of the row being removed.
         Object template = Binder.get(bean, property + "Template");
         if (template instanceof EntryBean) {
            ((EntryBean) template).setId(null);
         }
         List<?> list = (List<?>) Binder.get(bean, property);
         // rowNum is an int, so the element at that index is removed, not an element equal to it;
         // a bad index goes to dispatchError.
         list.remove(rowNum);
         if (processPropertyCallbacks(property)) {
            showBean();
         }
         updateDirty();
         showMessages();
      }
      catch (Throwable e) {
         throw dispatchError(e);
      }
   }

   /**
    * Starts from empty messages, unlike the edit methods, because a load replaces the whole form.
    */
   @RemoteMethod
   public final void loadBean(String id) {
      try {
         messages.clear();
         PK pk = resolveId(id);
         doLoadBean(pk);
         showMessages();
      }
      catch (Throwable e) {
         throw dispatchError(e);
      }
   }

   /**
    * With an empty id the current bean is kept rather than reloaded, but it is still validated,
    * shown and marked clean.
    */
   protected void doLoadBean(PK pk) {
      if (JavaBeansUtil.isNotEmpty(pk)) {
         createBeanFromId(pk);
         initBeanContextAfterLoad();
         initBeanAfterLoad();
      }
      // A null bean here means the service found nothing or no bean was ever loaded; the page then
      // only gets a warning.
      if (bean != null) {
         validateBeanOnLoad(messages);
         chooseRenderMode();
         showBean();
         resetDirty();
      } else {
         log.error("Cannot load/init bean instance");
         messages.add(new WarningMessage("warnings.bean.not.found"));
      }
   }

   /**
    * Hook for subclasses to add load-time messages; it does nothing by default.
    */
   protected void validateBeanOnLoad(Messages msgs) {
   }

   /**
    * Does nothing unless the bean is an EntryBean that is not the last; the default hook is empty,
    * so subclasses do the actual loading.
    */
   @RemoteMethod
   public final void loadNextBean() {
      try {
         messages.clear();
         if (bean instanceof EntryBean) {
            EntryBean entryBean = (EntryBean) bean;
            if (!entryBean.isLast()) {
               doLoadNextBean(entryBean);
            }
         }
         showMessages();
      }
      catch (Throwable e) {
         throw dispatchError(e);
      }
   }

   /**
    * Hook for loading the entry after the given one; empty by default.
    */
   protected void doLoadNextBean(EntryBean entryBean) {
   }

   @RemoteMethod
   public final void loadPrevBean() {
      try {
         messages.clear();
         if (bean instanceof EntryBean) {
            EntryBean entryBean = (EntryBean) bean;
            if (!entryBean.isFirst()) {
               doLoadPrevBean(entryBean);
            }
         }
         showMessages();
      }
      catch (Throwable e) {
         throw dispatchError(e);
      }
   }

   protected void doLoadPrevBean(EntryBean entryBean) {
   }

   /**
    * The default always chooses edit mode; it runs after each load and after each action whose
    * process returned true.
    */
   protected void chooseRenderMode() {
      render = 1;
   }

   /**
    * Hook called by setRender with the previous mode; it does nothing by default.
    */
   protected void onChangeRenderMode(int oldRender) {
   }

   /**
    * The form is marked clean even when invokeAction returns false, for example when the action
    * lock times out.
    */
   @RemoteMethod
   public final void createBean() {
      invokeAction(newAction.actionName, null);
      try {
         resetDirty();
      }
      catch (Throwable e) {
         throw dispatchError(e);
      }
   }

   /**
    * The form is marked clean only when invokeAction returned true. That means a BeanAction was
    * found and run, which is not the same as its process method reporting success.
    */
   @RemoteMethod
   public final void saveBean() {
      if (invokeAction(saveAction.actionName, null)) {
         resetDirty();
      }
   }

   @RemoteMethod
   public final void copyBean() {
      if (invokeAction(copyAction.actionName, null)) {
         resetDirty();
      }
   }

   @RemoteMethod
   public final void deleteBean() {
      if (invokeAction(deleteAction.actionName, null)) {
         resetDirty();
      }
   }

   /**
    * A null name is rejected before the try block, so that exception skips dispatchError.
    */
   @RemoteMethod
   public final boolean invokeAction(String actionName, String[] params) {
      if (actionName == null) {
         throw new IllegalArgumentException("action name is required");
      }
      try {
         // A lock for this action name, if there is one, keeps such calls apart; if it is not
         // acquired within synchronizationTimeout milliseconds, the method returns false without
         // touching messages.
         Lock lock = getActionLock(actionName);
         if (lock != null) {
            if (!lock.tryLock(synchronizationTimeout, TimeUnit.MILLISECONDS)) {
               return false;
            }
         }
         try {
            if (log.isDebugEnabled()) {
               log.debug(new StringBuilder("invoke action: ").append(actionName).toString());
            }
            messages.clear();
            // An unknown name yields null, which neither validation nor execution handles, so the
            // result is false.
            Action action = actions.get(actionName);
            doValidateAction(action);
            boolean invoked = false;
            // Any error from the action's own validation stops the action, and only messages are
            // shown.
            if (!messages.hasErrors()) {
               invoked = doInvokeAction(action, params);
            }
            showMessages();
            return invoked;
         }
         finally {
            if (lock != null) {
               lock.unlock();
            }
         }
      }
      catch (Throwable e) {
         throw dispatchError(e);
      }
   }

   /**
    * Returns true for every BeanAction, whatever process returns; the render mode is chosen again
    * and the bean redrawn only when process returns true.
    */
   @SuppressWarnings("unchecked")
   protected boolean doInvokeAction(Action action, String[] params) {
      if (action instanceof BeanAction) {
         if (log.isDebugEnabled()) {
            log.debug(new StringBuilder("process action: ").append(action.actionName()).toString());
         }
         BeanAction<B> beanAction = (BeanAction<B>) action;
         if (beanAction.process(this, bean, params, messages)) {
            chooseRenderMode();
            showBean();
         }
         return true;
      }
      return false;
   }

   /**
    * An action that also implements BeanValidatorCallback checks the bean before it runs.
    */
   @SuppressWarnings("unchecked")
   protected void doValidateAction(Action action) {
      if (action instanceof BeanValidatorCallback) {
         if (log.isDebugEnabled()) {
            log.debug(new StringBuilder("validate action '").append(action.actionName()).append("'").toString());
         }
         BeanValidatorCallback<B> validator = (BeanValidatorCallback<B>) action;
         messages.add(validator.validate(this, bean));
      }
   }

   /**
    * Called when the page is first created from an HTTP request, not through a remote call. Unlike
    * doLoadBean it does not validate, choose a render mode, show the bean or reset dirty.
    */
   @Override
   public void create(HttpServletRequest request, String page) {
      super.create(request, page);
      PK beanId = getBeanIdFromRequest();
      if (JavaBeansUtil.isNotEmpty(beanId)) {
         if (log.isDebugEnabled()) {
            log.debug(new StringBuilder("[").append(request.getAttribute("__pageContextId__")).append("] create: beanId=").append(beanId).toString());
         }
         createBeanFromId(beanId);
      } else {
         // Without an id in the request, the default creates a new bean through the service;
         // subclasses can read the request to do otherwise.
         loadBeanWithoutId(request);
      }
      initBeanContextAfterLoad();
      initBeanAfterLoad(request);
   }

   /**
    * Only stores the uploaded file on the bean. Callbacks and the dirty mark wait until
    * getUploadInfo sees the upload as done.
    */
   @RemoteMethod
   public final void uploadFile(String property, MultipartFile file) {
      try {
         messages.removeNonFieldMessages();
         if (log.isDebugEnabled()) {
            if (file != null) {
               log.debug(new StringBuilder("upload: ").append(property).append(", file=").append(file.getOriginalFilename()).toString());
            } else {
               log.debug(new StringBuilder("upload: ").append(property).append(", file").append("==null").toString());
            }
         }
         Binder.set(bean, property, file);
         showMessages();
      }
      catch (Throwable e) {
         throw dispatchError(e);
      }
   }

   /**
    * Polled by the page while an upload runs. Example for "photo": if the session holds
    * "UPLOAD_INFO_", that entry is read, otherwise "UPLOAD_INFO_photo".
    */
   @RemoteMethod
   public final UploadInfo getUploadInfo(String property) {
      try {
         HttpServletRequest req = WebContextFactory.get().getHttpServletRequest();
         // an upload stored without a property suffix takes precedence
         String suffix = property;
         if (req.getSession().getAttribute("UPLOAD_INFO_") != null) {
            suffix = "";
         }
         UploadInfo uploadInfo = (UploadInfo) req.getSession().getAttribute("UPLOAD_INFO_" + suffix);
         if (uploadInfo != null) {
            // Once the upload is done, both session entries are cleared, so the follow-up work
            // runs only once and later polls get an empty UploadInfo.
            if (uploadInfo.isDone()) {
               req.getSession().setAttribute("UPLOAD_INFO_" + suffix, null);
               req.getSession().setAttribute("PROGRESS_LISTENER_" + suffix, null);
               updateDirty();
               if (processPropertyCallbacks(property)) {
                  showBean();
               }
               showMessages();
            }
            return uploadInfo;
         }
         return new UploadInfo();
      }
      catch (Throwable e) {
         throw dispatchError(e);
      }
   }

   /**
    * Runs outside the dispatchError handling used by the other remote methods; if no listener is
    * stored, it does nothing.
    */
   @RemoteMethod
   public final void cancelUpload(String property) {
      HttpServletRequest req = WebContextFactory.get().getHttpServletRequest();
      // a listener stored without a property suffix takes precedence
      String suffix = property;
      if (req.getSession().getAttribute("PROGRESS_LISTENER_") != null) {
         suffix = "";
      }
      OutputStreamListener listener = (OutputStreamListener) req.getSession().getAttribute("PROGRESS_LISTENER_" + suffix);
      if (listener != null) {
         listener.abort();
      }
   }

   /**
    * A query of the form "property#text" names the property before the first '#'. Example:
    * "country#Ger" looks up "Ger" for "country". Without a '#' the whole query is used with a null
    * property.
    */
   @Override
   public List<String> doAutocomplete(String query) {
      String property = null;
      String autocompQuery = query;
      if (StringUtils.isNotBlank(query)) {
         int propertyDelim = query.indexOf('#');
         if (propertyDelim != -1) {
            property = query.substring(0, propertyDelim);
            autocompQuery = query.substring(propertyDelim + 1);
         }
      }
      List<String> result = CollectionUtils.newList();
      getAutocompleteChoices(autocompQuery, property, result);
      return result;
   }

   /**
    * Default choices are the label texts of the enum labels that match the query for the property.
    */
   protected void getAutocompleteChoices(String query, String property, List<String> result) {
      for (EnumLabel label : getFilteredEnumLabels(property, query)) {
         result.add(label.getLabelText());
      }
   }

   @Override
   public B getBean() {
      return bean;
   }

   /**
    * Results are gathered in this order: the main validator, each extra validator whose result is
    * not null, then the validateBean hook, all into the list returned by the main validator.
    */
   @SuppressWarnings({ "unchecked", "rawtypes" })
   public final Messages invokeValidator() {
      if (beanValidator != null) {
         Messages msgs = beanValidator.validate(this, bean);
         if (beanValidators != null) {
            for (BeanValidatorCallback<B> validator : (Collection<BeanValidatorCallback<B>>) (Collection) beanValidators) {
               Messages validationMsgs = validator.validate(this, bean);
               if (validationMsgs != null) {
                  msgs.add(validationMsgs);
               }
            }
         }
         validateBean(msgs);
         return msgs;
      } else {
         throw new IllegalStateException("Bean has not defined validator!");
      }
   }

   /**
    * Hook for cross-field checks that adds to the combined messages; it does nothing by default.
    */
   protected void validateBean(Messages msgs) {
   }

   /**
    * Replaces the bean with a new one from the service and fills the context map. It neither shows
    * the bean nor resets dirty; the action that calls it handles that.
    */
   public void invokeCreateMethod() {
      bean = beanService.create();
      if (bean != null) {
         initBeanContextAfterLoad();
         initBeanAfterLoad();
         validateBeanOnLoad(messages);
      } else {
         log.error("Cannot create bean instance");
         messages.add(new WarningMessage("warnings.bean.not.created"));
      }
   }

   /**
    * Reloads by id only when the current bean is not empty and has an id; otherwise it falls back
    * to loadBeanWithoutId, which creates a new bean by default.
    */
   @SuppressWarnings("unchecked")
   public void invokeLoadMethod() {
      if (bean != null && bean.notEmpty() && bean instanceof BeanWithId) {
         createBeanFromId((PK) ((BeanWithId<?>) bean).getId());
      } else {
         loadBeanWithoutId();
      }
      if (bean != null) {
         initBeanContextAfterLoad();
         initBeanAfterLoad();
         validateBeanOnLoad(messages);
      } else {
         log.error("Cannot load/init bean instance");
         messages.add(new WarningMessage("warnings.bean.not.found"));
      }
   }

   /**
    * Hook for saving; empty here.
    */
   public void invokeSaveMethod() {
   }

   public void invokeDeleteMethod() {
   }

   public void addSaveSuccessMessage() {
      messages.add(new SuccessMessage("message.bean.saved"));
   }

   /**
    * Replaces the bean with the service's copy; the context map still holds the previous bean
    * until initBeanContextAfterLoad runs again.
    */
   public void invokeCopyMethod() {
      bean = beanService.copy(bean);
   }

   protected void createBeanFromPK(String id) {
      createBeanFromId(resolveId(id));
   }

   protected void createBeanFromId(PK id) {
      bean = beanService.get(id);
   }

   /**
    * Passes the current remote call's request when there is one, and null otherwise, so overrides
    * must handle a null request.
    */
   private final void loadBeanWithoutId() {
      if (WebContextFactory.get() != null) {
         loadBeanWithoutId(WebContextFactory.get().getHttpServletRequest());
      } else {
         loadBeanWithoutId(null);
      }
   }

   protected void loadBeanWithoutId(HttpServletRequest request) {
      bean = beanService.create();
   }

   /**
    * Same request choice as loadBeanWithoutId, for the after-load hook.
    */
   final void initBeanAfterLoad() {
      if (WebContextFactory.get() != null) {
         initBeanAfterLoad(WebContextFactory.get().getHttpServletRequest());
      } else {
         initBeanAfterLoad(null);
      }
   }

   protected void initBeanAfterLoad(HttpServletRequest request) {
   }

   /**
    * Registers this bean under its module name, then each parent module's bean. Parents that
    * return null are skipped, so an earlier entry for that module stays.
    */
   protected void initBeanContextAfterLoad() {
      if (bean != null) {
         contextMap.put(getModule(), bean);
      }
      for (String parentModule : parentContexts) {
         Object parentBean = loadBeanByModule(parentModule);
         if (parentBean != null) {
            contextMap.put(parentModule, parentBean);
         }
      }
   }

   /**
    * Runs the callback for each prefix of the path, then "$". Example: "items[2].price" gives
    * "items[]", "items[].price", then "$". The result is true if any of them asked for a redraw.
    */
   protected boolean processPropertyCallbacks(String property) {
      boolean result = false;
      String nestedProperty = null;
      if (log.isDebugEnabled()) {
         log.debug(new StringBuilder("processPropertyCallback: property=").append(property).toString());
      }

      // The regex "[.]" matches a literal dot, so the path splits into its segments.
      String[] propertyFragments = property.split("[.]");
      for (int i = 0; i < propertyFragments.length; i++) {
         // Indexes are normalised so that one callback covers every element. Text after the first
         // bracket is dropped, for example "a[1][2]" becomes "a[]".
         if (propertyFragments[i].contains("[")) {
            propertyFragments[i] = propertyFragments[i].substring(0, propertyFragments[i].indexOf("[")) + "[]";
         }
         if (nestedProperty != null) {
            nestedProperty = nestedProperty + "." + propertyFragments[i];
         } else {
            nestedProperty = propertyFragments[i];
         }
         if (log.isDebugEnabled()) {
            log.debug(new StringBuilder("processPropertyCallback: nestedProperty=").append(nestedProperty).toString());
         }
         result = doProcessPropertyCallback(nestedProperty, result);
      }

      // The default callback runs after every property change, even when nothing is registered for
      // the path.
      result = doProcessPropertyCallback(DEFAULT_CALLBACK_KEY, result);
      return result;
   }

   /**
    * process is called before "|| result" is checked, so each callback runs even after an earlier
    * one has asked for a redraw. Keys with no entry, or with other component types, leave the
    * result as it is.
    */
   @SuppressWarnings({ "unchecked", "rawtypes" })
   private boolean doProcessPropertyCallback(String property, boolean result) {
      Component callback = callbacks.get(property);
      if (log.isDebugEnabled() && callback != null) {
         log.debug(new StringBuilder("doProcessPropertyCallback: property=").append(property).append(", callback=").append(callback.getClass().getName()).toString());
      }

      if (callback instanceof BeanCallback) {
         if (((BeanCallback) callback).process(this, bean, messages) || result) {
            return true;
         }
      } else if (callback instanceof BeanAction) {
         if (((BeanAction) callback).process(this, bean, null, messages) || result) {
            return true;
         }
      }
      return result;
   }

   /**
    * Builds the keys the same way as processPropertyCallbacks and reads the same map, but only
    * components that implement BeanValidatorCallback add messages.
    */
   protected void processValidationCallbacks(String property) {
      String nestedProperty = null;
      String[] propertyFragments = property.split("[.]");
      for (int i = 0; i < propertyFragments.length; i++) {
         if (propertyFragments[i].contains("[")) {
            propertyFragments[i] = propertyFragments[i].substring(0, propertyFragments[i].indexOf("[")) + "[]";
         }
         if (nestedProperty != null) {
            nestedProperty = nestedProperty + "." + propertyFragments[i];
         } else {
            nestedProperty = propertyFragments[i];
         }
         doProcessValidationCallbacks(nestedProperty);
      }
      doProcessValidationCallbacks(DEFAULT_CALLBACK_KEY);
   }

   /**
    * Messages add up across all prefixes and "$"; nothing here stops the chain early.
    */
   @SuppressWarnings("unchecked")
   private void doProcessValidationCallbacks(String nestedProperty) {
      Component callback = callbacks.get(nestedProperty);
      if (callback instanceof BeanValidatorCallback) {
         messages.add(((BeanValidatorCallback<B>) callback).validate(this, bean));
      }
   }

   /**
    * Needs an active remote call, because it uses the current script session.
    */
   protected void showBean() {
      if (bean instanceof ShrinkableBean) {
         // When the shrink filter is not null, "navLabel" is added to it so the navigation label
         // is kept after filtering.
         final Set<String> shrinkFilter = getShrinkFilter();
         if (shrinkFilter != null) {
            shrinkFilter.add("navLabel");
            ((ShrinkableBean) bean).filter(shrinkFilter);
         }
      }
      // The updates are queued into the current browser's script session, so only the calling page
      // is redrawn.
      Browser.withSession(WebContextFactory.get().getScriptSession().getId(), new Runnable() {

         public void run() {
            // Mode 1 shows the bean as an editable form and then hides the fields listed by
            // checkFieldRights. Any other value, including the initial -1, shows the bean
            // read-only.
            if (render == 1) {
               PageUtil.editBean(pageName, bean);

               List<String> disabledFields = checkFieldRights();
               if (!disabledFields.isEmpty()) {
                  PageUtil.hideFields(pageName, disabledFields);
               }
            } else {
               PageUtil.showBean(pageName, bean);
            }
         }

      });
   }

   /**
    * Sends one property value to the page through "mvc.setProperty" instead of redrawing the whole
    * bean.
    */
   protected void showBeanProperty(final String property, final Object value) {
      Browser.withSession(WebContextFactory.get().getScriptSession().getId(), new Runnable() {

         public void run() {
            PageUtil.addCall("mvc.setProperty", new Object[] {property, value});
         }

      });
   }

   /**
    * Hook listing the fields to hide in edit mode; by default none are hidden.
    */
   protected List<String> checkFieldRights() {
      return Collections.emptyList();
   }

   /**
    * Touches an EditableBean on every call, but informs the page only on the first change. The
    * page gets the localized unload-confirmation text it shows if the user leaves.
    */
   public void updateDirty() {
      if (bean instanceof EditableBean) {
         ((EditableBean) bean).touch();
      }
      if (!dirty) {
         Browser.withSession(WebContextFactory.get().getScriptSession().getId(), new Runnable() {

            public void run() {
               PageUtil.addPageCall(pageName, ".view.updateDirty", new Object[] {getLocalizedMessage("confirm.formUnload")});
            }

         });
         dirty = true;
      }
   }

   /**
    * The reverse of updateDirty: the bean is untouched on every call, and the page is told only if
    * it was dirty.
    */
   public void resetDirty() {
      if (bean instanceof EditableBean) {
         ((EditableBean) bean).untouch();
      }
      if (dirty) {
         Browser.withSession(WebContextFactory.get().getScriptSession().getId(), new Runnable() {

            public void run() {
               PageUtil.addPageCall(pageName, ".view.resetDirty", new Object[] {});
            }

         });
         dirty = false;
      }
   }

   /**
    * If the model's root has a "form" child, that element is used as the model; otherwise the root
    * is.
    */
   @Override
   protected Element getModel(ServletContext context, String model) throws IOException, DocumentException {
      Element root = super.getModel(context, model);
      if (root.element("form") != null) {
         return root.element("form");
      }
      return root;
   }

   /**
    * Replaces the whole map. If this is called before initCallbacks, the autowired callbacks are
    * added into the given map; passing null makes initCallbacks create a new one.
    */
   public void setCallbacks(Map<String, Component> cb) {
      this.callbacks = cb;
      if (log.isDebugEnabled() && callbacks != null) {
         log.debug("callbacks for " + getModule() + ", cb=" + cb.getClass().getName());
         for (Map.Entry<String, Component> entry : callbacks.entrySet()) {
            if (entry.getValue() != null) {
               log.debug("callback: " + entry.getKey() + " => " + entry.getValue().getClass().getName());
            } else {
               log.debug("callback: " + entry.getKey() + " => " + "null");
            }
         }
      }
   }

   /**
    * Setting null makes invokeValidator throw IllegalStateException.
    */
   public void setBeanValidator(BeanValidator<B> beanValidator) {
      this.beanValidator = beanValidator;
   }

   /**
    * The module name comes from the class name. Example: "OrderBeanContext" gives "Order"; indexOf
    * cuts at the first "BeanContext". Any class whose simple name does not end that way throws.
    */
   @Override
   public String getModule() {
      String classname = this.getClass().getSimpleName();
      if (classname.endsWith("BeanContext")) {
         return classname.substring(0, classname.indexOf("BeanContext"));
      }
      throw new IllegalStateException("Unsupported bean context class name!");
   }

   /**
    * All instances share one static list of default components.
    */
   @Override
   protected Collection<Component> defaultComponents() {
      return defaultFormComponents;
   }

   /**
    * Shared by every context; createBean, copyBean, saveBean and deleteBean run these through
    * their actionName.
    */
   protected static final ActionElement newAction = new NewAction();
   protected static final ActionElement copyAction = new CopyAction();
   protected static final ActionElement saveAction = new SaveAction();
   protected static final ActionElement deleteAction = new DeleteAction();

   /**
    * Filled once by the static block below and shared by every context instance and subclass.
    */
   private static final Collection<Component> defaultFormComponents = CollectionUtils.newList();

   static {
      // Each default component is a single instance that every context reaches through
      // defaultComponents.
      defaultFormComponents.add(new FormView());
      defaultFormComponents.add(new TextElement());
      defaultFormComponents.add(new TextareaElement());
      defaultFormComponents.add(new EmailElement());
      defaultFormComponents.add(new IdElement());
      defaultFormComponents.add(new NumberElement());
      defaultFormComponents.add(new CurrencyElement());
      defaultFormComponents.add(new CheckboxElement());
      defaultFormComponents.add(new DateElement());
      defaultFormComponents.add(new DateTimeElement());
      defaultFormComponents.add(new TimeElement());
      defaultFormComponents.add(new PasswordElement());
      defaultFormComponents.add(new PopupElement());
      defaultFormComponents.add(new PopupWinElement());
      defaultFormComponents.add(new SelectElement());
      defaultFormComponents.add(new RadioElement());
      defaultFormComponents.add(new RadioGroupElement());
      defaultFormComponents.add(new EnumTableElement());
      defaultFormComponents.add(new EntryTableElement());
      defaultFormComponents.add(new EntryTableGridElement());
      defaultFormComponents.add(new BeanTableElement());
      defaultFormComponents.add(new FileUploadElement());
      defaultFormComponents.add(new LinkElement());
      defaultFormComponents.add(new SliderElement());
      defaultFormComponents.add(new FlagsElement());
      defaultFormComponents.add(new DeleteRowColumn());
      defaultFormComponents.add(new EditRowColumn());
      defaultFormComponents.add(new CheckboxActionColumn());
      defaultFormComponents.add(new DummyColumn());
      defaultFormComponents.add(new HiddenColumn());
      defaultFormComponents.add(new NestedViewElement());
      defaultFormComponents.add(new SectionElement());
      defaultFormComponents.add(new EnumerationElement());
      // tab components...
      defaultFormComponents.add(new TabElement());
      defaultFormComponents.add(new TabGroupElement());
      // actions
      defaultFormComponents.add(new EditAction());
      defaultFormComponents.add(new NewEntryAction());
      defaultFormComponents.add(new ViewAction());
      defaultFormComponents.add(new ClearAction());
      defaultFormComponents.add(new NextAction());
      defaultFormComponents.add(new PrevAction());
      defaultFormComponents.add(new SubmitAction());
      defaultFormComponents.add(new SaveAndUpAction());
      defaultFormComponents.add(new GoUpAction());
      defaultFormComponents.add(new BackAction());

      // The same four action instances used by the convenience remote methods are registered as
      // default components.
      defaultFormComponents.add(newAction);
      defaultFormComponents.add(copyAction);
      defaultFormComponents.add(saveAction);
      defaultFormComponents.add(deleteAction);

      defaultFormComponents.add(new RemoteActionElement());
      defaultFormComponents.add(new GroupActionElement());
   }

   public List<String> getParentContexts() {
      return parentContexts;
   }

   public void setParentContexts(List<String> parentContexts) {
      this.parentContexts = parentContexts;
   }

   public List<String> getChildContexts() {
      return childContexts;
   }

   public void setChildContexts(List<String> childContexts) {
      this.childContexts = childContexts;
   }

   /**
    * Reads the bean that initBeanContextAfterLoad stored for the module and returns its id, or
    * null if there is none or it has no id. The unchecked cast means a wrong CPK fails only at the
    * caller.
    */
   @SuppressWarnings("unchecked")
   protected <CPK extends Comparable<CPK>> CPK getContextBeanId(String module) {
      Object contextBean = contextMap.get(module);
      if (contextBean instanceof BeanWithId<?>) {
         return (CPK) ((BeanWithId<?>) contextBean).getId();
      }
      return null;
   }

   /**
    * Builds the id parameter name from the module name, for example "Order" gives "OrderId".
    */
   protected String getContextBeanIdParam(String module) {
      return module + "Id";
   }

   /**
    * Uses this context's own module, as worked out by getModule.
    */
   protected String getContextBeanIdParam() {
      return getContextBeanIdParam(getModule());
   }

}
