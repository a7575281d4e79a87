package cz.drabevex.mvc.components.grid;

import cz.drabevex.mvc.interfaces.TagHandler;

/**
 * Implements TagHandler and declares no members of its own in this body.
 */
public class CheckboxActionColumn implements TagHandler {

}
