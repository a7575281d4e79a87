package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.interfaces.TagHandler;

/**
 * Implements TagHandler and declares no members of its own in this body.
 */
public class CheckboxElement implements TagHandler {

}
