package cz.drabevex.mvc.context.annotations;

import cz.drabevex.mvc.spring.Properties;
import cz.drabevex.mvc.spring.Property;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Pouziti teto anotace u session contextu zpusobi, ze vsechna volani
 * akci v ramci jedne session budou realizovana synchronne. Tj. druha
 * dotazovana kliknuti je vykonana az po vykonani prvniho.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Properties({ @Property(name = "concurrentAccess", value = "true") })
public @interface SynchronizedContext {

}
