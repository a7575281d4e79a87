package cz.drabevex.mvc.interfaces;

/**
 * Komponenta stranky (obsluha tagu modelu, akce, callback, validator).
 */
public interface Component {

}
