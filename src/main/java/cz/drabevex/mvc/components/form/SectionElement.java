package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.interfaces.TagHandler;

/**
 * Implements TagHandler but declares no fields, constructors or methods itself.
 */
public class SectionElement implements TagHandler {

}
