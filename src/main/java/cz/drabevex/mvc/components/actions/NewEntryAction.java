package cz.drabevex.mvc.components.actions;

/**
 * Extends ActionElement and adds no fields, constructors or methods of its own.
 */
public class NewEntryAction extends ActionElement {

}
