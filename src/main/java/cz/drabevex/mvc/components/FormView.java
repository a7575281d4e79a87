package cz.drabevex.mvc.components;

/**
 * Korenovy element formulare; atributy jako u GridView.
 */
public class FormView extends GridView {

}
