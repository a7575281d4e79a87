/*
 * Spring web application context that loads bean definitions both from XML resources and from
 * annotated classes named among its config locations. loadBeanDefinitions first installs the
 * annotation processors, a resolver that restricts marker-annotated fields to beans carrying the
 * same marker, and a post-processor that trims ModuleBean collections, then reads the locations in
 * order: ${...} is filled from the systemConfig bean, "annotation*:" locations go to
 * loadAnnotatedClasses and the rest to the XML reader through MVCResourcePatternResolver.
 * Annotated classes turn SpringBeans, SpringBean and SpringFactory annotations into bean
 * definitions, with property values from Properties and PropertyMapping meta-annotations.
 */
package cz.drabevex.mvc.spring;

import cz.drabevex.mvc.config.ConfigurationHolder;
import cz.drabevex.mvc.interfaces.PageContextApi;
import cz.drabevex.mvc.spring.PropertyMapping.PropertyType;
import cz.drabevex.mvc.spring.context.ContextBeanUtils;
import cz.drabevex.mvc.spring.context.FormCallback;
import cz.drabevex.mvc.spring.context.FormComponent;
import cz.drabevex.mvc.spring.context.GridComponent;
import cz.drabevex.mvc.spring.context.ModuleBean;
import cz.drabevex.mvc.spring.context.PageComponent;
import cz.drabevex.mvc.util.CollectionUtils;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.BeanDefinitionHolder;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.beans.factory.config.DependencyDescriptor;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.support.ManagedList;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.annotation.AnnotationConfigUtils;
import org.springframework.context.annotation.ContextAnnotationAutowireCandidateResolver;
import org.springframework.core.ResolvableType;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.core.io.Resource;
import org.springframework.core.type.classreading.CachingMetadataReaderFactory;
import org.springframework.core.type.classreading.MetadataReaderFactory;
import org.springframework.util.ClassUtils;
import org.springframework.util.PropertyPlaceholderHelper;
import org.springframework.util.ReflectionUtils;
import org.springframework.web.context.support.XmlWebApplicationContext;

/**
 * Webovy aplikacni kontext, jehoz umisteni konfigurace mohou byt i tridy s anotacemi
 * ("annotation*:trida" nebo "annotation*:balik.**" pro vsechny tridy pod balikem) vedle XML
 * souboru. "!" oznacuje volitelne umisteni; ${...} se bere z konfigurace systemConfig.
 */
public class AnnotationAwareWebApplicationContext extends XmlWebApplicationContext {

	/**
	 * Removed from a location before the rest is read as a class name or a package pattern.
	 */
	private static final String ANNOTATION_PREFIX = "annotation*:";

	/**
	 * Bean whose ConfigurationHolder properties fill ${...} placeholders in config locations.
	 */
	private static final String SYSTEM_CONFIG = "systemConfig";

	/**
	 * Field markers checked by MarkerAutowireCandidateResolver; the first one present on a field
	 * decides.
	 */
	private static final List<Class<? extends Annotation>> COMPONENT_MARKERS = Arrays.asList(PageComponent.class,
			GridComponent.class, FormComponent.class, FormCallback.class);

	/**
	 * Created in loadBeanDefinitions before any location is read and used for both XML resources
	 * and class scans.
	 */
	private MVCResourcePatternResolver resolver;

	/**
	 * Zastupne symboly se nahrazuji az pri nacitani, z konfigurace.
	 */
	@Override
	protected String resolvePath(final String path) {
		// Keeping the path unchanged leaves ${...} intact until resolvePlaceholders can fill it
		// once systemConfig is defined.
		return path;
	}

	@Override
	protected void loadBeanDefinitions(final XmlBeanDefinitionReader reader) throws IOException {
		// The reader's registry is the context's bean factory, cast to reach the resolver and
		// post-processor setters.
		final DefaultListableBeanFactory beanFactory = (DefaultListableBeanFactory) reader.getRegistry();
		// Registers the standard annotation processors so @Autowired and related annotations work
		// on beans from XML and from annotated classes alike.
		AnnotationConfigUtils.registerAnnotationConfigProcessors(beanFactory);
		beanFactory.setAutowireCandidateResolver(new MarkerAutowireCandidateResolver());
		// Added directly to the factory, so it runs for every bean this context creates.
		beanFactory.addBeanPostProcessor(new ModuleBeanPostProcessor());
		resolver = new MVCResourcePatternResolver(this);
		final String[] locations = getConfigLocations();
		// With no locations nothing is loaded, but the processors above stay registered.
		if (locations == null) {
			return;
		}
		for (final String configLocation : locations) {
			// Placeholders resolve only if systemConfig was defined by an earlier location;
			// otherwise the location is used as written, so location order matters.
			final String location = resolvePlaceholders(beanFactory, configLocation);
			if (location.startsWith(ANNOTATION_PREFIX)) {
				loadAnnotatedClasses(beanFactory, location.substring(ANNOTATION_PREFIX.length()));
			} else {
				// An optional "!" location that does not exist yields no resources instead of
				// failing.
				for (final Resource resource : resolver.getResources(location)) {
					reader.loadBeanDefinitions(resource);
				}
			}
		}
	}

	private String resolvePlaceholders(final DefaultListableBeanFactory beanFactory, final String location) {
		// Example: with systemConfig property env=test, "classpath:${env}/beans.xml" becomes
		// "classpath:test/beans.xml"; a location without "${" comes back untouched.
		if (!location.contains("${") || !beanFactory.containsBean(SYSTEM_CONFIG)) {
			return location;
		}
		final java.util.Properties config = beanFactory.getBean(SYSTEM_CONFIG, ConfigurationHolder.class).getProperties();
		return new PropertyPlaceholderHelper("${", "}").replacePlaceholders(location, config);
	}

	/**
	 * "!" = volitelne; "balik.**" = vsechny tridy pod balikem, jinak jmeno tridy.
	 */
	private void loadAnnotatedClasses(final BeanDefinitionRegistry registry, final String location) throws IOException {
		final boolean optional = location.startsWith("!");
		final String name = optional ? location.substring(1) : location;
		final List<Class<?>> classes = CollectionUtils.newList();
		if (name.endsWith(".**")) {
			// Reads class names from the class files without loading them; each found class is
			// then loaded and registered, whether annotated or not.
			final MetadataReaderFactory readers = new CachingMetadataReaderFactory(this);
			// Cutting the last three characters drops ".**", and dots become path separators.
			final String pattern = "classpath*:" + name.substring(0, name.length() - 3).replace('.', '/') + "/**/*.class";
			for (final Resource resource : resolver.getResources(pattern)) {
				classes.add(loadClass(readers.getMetadataReader(resource).getClassMetadata().getClassName()));
			}
		} else if (ClassUtils.isPresent(name, getClassLoader())) {
			classes.add(loadClass(name));
		}
		// A required location that matched no class fails the refresh; an optional one is skipped.
		if (classes.isEmpty() && !optional) {
			throw new IllegalStateException("No annotated configuration found at " + location);
		}
		for (final Class<?> clazz : classes) {
			registerAnnotatedClass(registry, clazz);
		}
	}

	private Class<?> loadClass(final String className) {
		return ClassUtils.resolveClassName(className, getClassLoader());
	}

	/**
	 * Registers, in this order, beans from a SpringBeans container, the class's own SpringBean,
	 * SpringBean fields and SpringFactory methods; a type of Object.class means the annotated
	 * class or field type itself.
	 */
	private void registerAnnotatedClass(final BeanDefinitionRegistry registry, final Class<?> clazz) {
		final SpringBeans beans = clazz.getAnnotation(SpringBeans.class);
		if (beans != null) {
			for (final SpringBean bean : beans.value()) {
				registerBean(registry, bean, bean.id(), bean.type() == Object.class ? clazz : bean.type());
			}
		}
		final SpringBean classBean = clazz.getAnnotation(SpringBean.class);
		if (classBean != null) {
			registerBean(registry, classBean, classBean.id(), classBean.type() == Object.class ? clazz : classBean.type());
		}
		for (final Field field : clazz.getDeclaredFields()) {
			final SpringBean bean = field.getAnnotation(SpringBean.class);
			if (bean != null) {
				// A field bean is named after the field and defaults to the field's declared type.
				registerBean(registry, bean, field.getName(), bean.type() == Object.class ? field.getType() : bean.type());
			}
		}
		String factoryBeanName = null;
		for (final Method method : clazz.getDeclaredMethods()) {
			if (method.isAnnotationPresent(SpringFactory.class)) {
				final RootBeanDefinition definition = new RootBeanDefinition();
				// A static factory method is called on the class itself; an instance method needs
				// the class registered once as a factory bean under its fully qualified name,
				// shared by all such methods.
				if (Modifier.isStatic(method.getModifiers())) {
					definition.setBeanClass(clazz);
				} else {
					if (factoryBeanName == null) {
						factoryBeanName = clazz.getName();
						registry.registerBeanDefinition(factoryBeanName, new RootBeanDefinition(clazz));
					}
					definition.setFactoryBeanName(factoryBeanName);
				}
				// The bean takes the method's name, and the method's parameters are filled by
				// constructor-style autowiring.
				definition.setUniqueFactoryMethodName(method.getName());
				definition.setAutowireMode(AbstractBeanDefinition.AUTOWIRE_CONSTRUCTOR);
				registry.registerBeanDefinition(method.getName(), definition);
			}
		}
	}

	private void registerBean(final BeanDefinitionRegistry registry, final SpringBean bean, final String id,
			final Class<?> type) {
		final RootBeanDefinition definition = new RootBeanDefinition(type);
		// LazyInit.DEFAULT leaves the definition's own lazy-init setting as it is; TRUE and FALSE
		// set it.
		definition.setAutowireMode(bean.autowire().mode());
		if (bean.lazyInit() != LazyInit.DEFAULT) {
			definition.setLazyInit(bean.lazyInit() == LazyInit.TRUE);
		}
		if (PageContextApi.class.isAssignableFrom(type)) {
			// kazda stranka ma vlastni kontext
			definition.setScope(BeanDefinition.SCOPE_PROTOTYPE);
		}
		final MutablePropertyValues values = definition.getPropertyValues();
		// Explicit properties come first, then values contributed by meta-annotations on each
		// annotation of the bean type.
		addProperties(values, bean.properties());
		for (final Annotation annotation : type.getAnnotations()) {
			final Properties properties = annotation.annotationType().getAnnotation(Properties.class);
			if (properties != null) {
				addProperties(values, properties.value());
			}
			final PropertyMapping mapping = annotation.annotationType().getAnnotation(PropertyMapping.class);
			if (mapping != null) {
				values.add(mapping.name(), mappedValue(annotation, mapping));
			}
		}
		// Without an id the bean is named by the uncapitalized simple class name, e.g. OrderPage
		// becomes orderPage.
		registry.registerBeanDefinition(StringUtils.isNotEmpty(id) ? id : StringUtils.uncapitalize(type.getSimpleName()),
				definition);
	}

	private static void addProperties(final MutablePropertyValues values, final Property[] properties) {
		for (final Property property : properties) {
			// A non-empty list wins over value; rows "a" and "b" give a two-element ManagedList,
			// which Spring resolves element by element when building the bean.
			if (property.list().length > 0) {
				final List<String> list = new ManagedList<String>();
				for (final ListRow row : property.list()) {
					list.add(row.value());
				}
				values.add(property.name(), list);
			} else {
				values.add(property.name(), property.value());
			}
		}
	}

	/**
	 * BEAN wraps the class in value() as an inner bean definition. MAP reads value() as an array
	 * of annotations and, for each, takes the attribute named by keyAttribute as key and the one
	 * named by valueAttribute as value; an element with key "k" and value {"a","b"} adds k ->
	 * "a,b".
	 */
	private static Object mappedValue(final Annotation annotation, final PropertyMapping mapping) {
		final Object value = AnnotationUtils.getValue(annotation);
		if (mapping.type() == PropertyType.BEAN) {
			return new RootBeanDefinition((Class<?>) value);
		}
		final Map<String, String> attrs = CollectionUtils.newMap();
		for (final PropertyMapping.Attr attr : mapping.attrs()) {
			attrs.put(attr.name(), attr.value());
		}
		final Map<String, String> map = CollectionUtils.newMap();
		for (final Annotation element : (Annotation[]) value) {
			final Object entryValue = AnnotationUtils.getValue(element, attrs.get("valueAttribute"));
			// A repeated key keeps the value of the last element.
			map.put((String) AnnotationUtils.getValue(element, attrs.get("keyAttribute")),
					entryValue instanceof String[] ? StringUtils.join((String[]) entryValue, ",") : (String) entryValue);
		}
		return map;
	}

	/**
	 * V poli s anotaci ModuleBean (kolekci) ponecha jen beany modulu kontextu: ty, jejichz genericky
	 * argument je trida beanu kontextu.
	 */
	private static class ModuleBeanPostProcessor implements BeanPostProcessor {

		/**
		 * Runs after autowiring has filled the fields, so each collection already holds every
		 * candidate and is trimmed in place; it must support removal.
		 */
		@Override
		public Object postProcessBeforeInitialization(final Object bean, final String beanName) {
			ReflectionUtils.doWithFields(bean.getClass(), field -> {
				ReflectionUtils.makeAccessible(field);
				final Collection<?> values = (Collection<?>) field.get(bean);
				if (values != null) {
					// Example: for a field List<BeanAction<?>> whose context bean class is Order,
					// an action implementing BeanAction<Order> stays and one implementing
					// BeanAction<Customer> is removed.
					final Class<?> type = ResolvableType.forField(field).asCollection().resolveGeneric(0);
					values.removeIf(value -> ResolvableType.forClass(value.getClass()).as(type).resolveGeneric(0)
							!= ContextBeanUtils.getCachedBeanClass(bean.getClass()));
				}
			}, field -> field.isAnnotationPresent(ModuleBean.class) && Collection.class.isAssignableFrom(field.getType()));
			return bean;
		}

	}

	/**
	 * Do pole s anotaci komponenty (PageComponent, GridComponent, FormComponent, FormCallback) jdou
	 * jen beany, jejichz trida nese stejnou anotaci.
	 */
	private static class MarkerAutowireCandidateResolver extends ContextAnnotationAutowireCandidateResolver {

		@Override
		public boolean isAutowireCandidate(final BeanDefinitionHolder holder, final DependencyDescriptor descriptor) {
			if (!super.isAutowireCandidate(holder, descriptor)) {
				return false;
			}
			// Constructor and method parameters have no field and pass unfiltered, as do fields
			// without a marker.
			final Field field = descriptor.getField();
			if (field != null) {
				for (final Class<? extends Annotation> marker : COMPONENT_MARKERS) {
					if (field.isAnnotationPresent(marker)) {
						// A bean whose type cannot be determined is never a candidate for a marker
						// field.
						final Class<?> type = getBeanFactory().getType(holder.getBeanName());
						return type != null && type.isAnnotationPresent(marker);
					}
				}
			}
			return true;
		}

	}

}
