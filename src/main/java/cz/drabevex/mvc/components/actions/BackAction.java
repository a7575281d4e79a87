/*
 * Action element with no behaviour added; its derived name is "back".
 */
package cz.drabevex.mvc.components.actions;

public class BackAction extends ActionElement {

}
