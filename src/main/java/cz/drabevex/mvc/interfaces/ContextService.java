package cz.drabevex.mvc.interfaces;

/**
 * Service, ktera obsluhuje beany kontextu stranky.
 */
public interface ContextService<B> {

}
