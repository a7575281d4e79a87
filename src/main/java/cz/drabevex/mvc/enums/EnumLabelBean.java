/*
 * Immutable label whose text and value are fixed once by the constructor and never change
 * afterwards.
 */
package cz.drabevex.mvc.enums;

public class EnumLabelBean implements EnumLabel {

	private final String labelText;
	private final String labelValue;

	public EnumLabelBean(final String labelText, final String labelValue) {
		this.labelText = labelText;
		this.labelValue = labelValue;
	}

	@Override
	public String getLabelText() {
		return labelText;
	}

	@Override
	public String getLabelValue() {
		return labelValue;
	}

}
