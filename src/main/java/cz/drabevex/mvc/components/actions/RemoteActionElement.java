/*
 * Subclass of ActionElement that declares nothing beyond what ActionElement provides.
 */
package cz.drabevex.mvc.components.actions;

public class RemoteActionElement extends ActionElement {

}
