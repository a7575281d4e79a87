package cz.drabevex.mvc.interfaces;

/**
 * Akce, ktera v ramci jednoho kontextu nebezi soubezne.
 */
public interface SynchronizedAction extends Action {

}
