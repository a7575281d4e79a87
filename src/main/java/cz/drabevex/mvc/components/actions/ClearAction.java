/*
 * Action element with no behaviour added; its derived name is "clear".
 */
package cz.drabevex.mvc.components.actions;

public class ClearAction extends ActionElement {

}
