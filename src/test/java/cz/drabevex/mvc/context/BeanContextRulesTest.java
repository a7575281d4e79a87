/*
 * Checks two OrderBeanContext rules: which FormCallback module mappings become callback keys for
 * an Order context, and that a second concurrent call of a running SynchronizedAction returns
 * false.
 */
package cz.drabevex.mvc.context;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.drabevex.mvc.components.actions.ActionElement;
import cz.drabevex.mvc.interfaces.BeanAction;
import cz.drabevex.mvc.interfaces.BeanCallback;
import cz.drabevex.mvc.interfaces.BeanContextApi;
import cz.drabevex.mvc.interfaces.Component;
import cz.drabevex.mvc.interfaces.SynchronizedAction;
import cz.drabevex.mvc.messages.Messages;
import cz.drabevex.mvc.spring.context.FormCallback;
import cz.drabevex.mvc.spring.context.FormCallback.Mapping;
import cz.drabevex.mvc.util.CollectionUtils;

import example.orders.Order;
import example.orders.OrderBeanContext;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

class BeanContextRulesTest {

	static class SpecialOrder extends Order {
	}

	/**
	 * The process body does not matter here; the subclasses exist only to carry FormCallback
	 * annotations.
	 */
	abstract static class Callback implements BeanCallback<Order> {

		@Override
		public boolean process(final BeanContextApi<Order> context, final Order bean, final Messages messages) {
			return false;
		}
	}

	/**
	 * Mappings by module bean, by module name, or by both, some fitting the Order context and some
	 * not.
	 */
	@FormCallback(modules = { @Mapping(moduleBean = SpecialOrder.class, moduleName = "Order", properties = "a"),
			@Mapping(moduleBean = SpecialOrder.class, moduleName = "Other", properties = "b"),
			@Mapping(moduleBean = SpecialOrder.class, properties = "c"), @Mapping(moduleBean = String.class, properties = "d"),
			@Mapping(moduleName = "Order", properties = { "e", "items[].product" }),
			@Mapping(moduleName = "Other", properties = "f"), @Mapping(properties = "g") })
	static class Mapped extends Callback {
	}

	@FormCallback
	static class Whole extends Callback {
	}

	@Test
	void callbacksAreMappedByModuleBeanAndModuleName() throws Exception {
		final OrderBeanContext context = new OrderBeanContext();
		// Injected by reflection before afterPropertiesSet, which builds the callbacks map from
		// it.
		ReflectionTestUtils.setField(context, "formCallbacks", Arrays.asList(new Mapped(), new Whole()));
		context.afterPropertiesSet();
		// Kept: a, c, e and items[].product. Dropped: b and f (module Other), d (String bean) and
		// g (neither bean nor name set). Whole adds "$".
		assertEquals(CollectionUtils.newSet("a", "c", "e", "items[].product", "$"), context.callbacks.keySet());
	}

	@Test
	void aSynchronizedActionIsNotRunTwiceAtOnce() throws Exception {
		final CountDownLatch started = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		final OrderBeanContext context = new OrderBeanContext();
		context.setComponents(Collections.<Component> singletonList(new Slow(started, release)));
		context.afterPropertiesSet();
		// A short wait, so the second call gives up while the first still holds the action.
		context.setSynchronizationTimeout(100);
		final ExecutorService executor = Executors.newSingleThreadExecutor();
		try {
			final Future<Boolean> first = executor.submit(() -> context.invokeAction("slow", null));
			// Makes sure the first call is inside Slow.process before the second one starts.
			assertTrue(started.await(5, TimeUnit.SECONDS));
			assertFalse(context.invokeAction("slow", null));
			release.countDown();
			// Once released, the first call reports true, although Slow.process returns false.
			assertTrue(first.get(5, TimeUnit.SECONDS));
		} finally {
			executor.shutdown();
		}
	}

	static class Slow extends ActionElement implements BeanAction<Object>, SynchronizedAction {

		private final CountDownLatch started;
		private final CountDownLatch release;

		Slow(final CountDownLatch started, final CountDownLatch release) {
			// The name that invokeAction looks up.
			super("slow");
			this.started = started;
			this.release = release;
		}

		@Override
		public boolean process(final BeanContextApi<Object> context, final Object bean, final String[] params,
				final Messages messages) {
			started.countDown();
			try {
				// Blocks until the test releases it, for at most five seconds, so a failing test
				// cannot hang.
				release.await(5, TimeUnit.SECONDS);
			} catch (final InterruptedException e) {
				// Restores the interrupt flag that the catch cleared.
				Thread.currentThread().interrupt();
			}
			return false;
		}
	}

}
