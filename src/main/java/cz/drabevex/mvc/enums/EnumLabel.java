/*
 * Pair of a label's display text and its value.
 */
package cz.drabevex.mvc.enums;

public interface EnumLabel {

	String getLabelText();

	String getLabelValue();

}
