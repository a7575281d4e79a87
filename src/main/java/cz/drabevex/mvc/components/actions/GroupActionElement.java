/*
 * Subclass of ActionElement with no members of its own beyond ActionElement's.
 */
package cz.drabevex.mvc.components.actions;

public class GroupActionElement extends ActionElement {

}
