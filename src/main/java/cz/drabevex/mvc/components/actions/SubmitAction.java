package cz.drabevex.mvc.components.actions;

/**
 * Subclass of ActionElement with no members of its own beyond ActionElement's.
 */
public class SubmitAction extends ActionElement {

}
