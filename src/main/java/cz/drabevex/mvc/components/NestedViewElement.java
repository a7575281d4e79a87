/*
 * Tag handler type with no members of its own.
 */
package cz.drabevex.mvc.components;

import cz.drabevex.mvc.interfaces.TagHandler;

public class NestedViewElement implements TagHandler {

}
