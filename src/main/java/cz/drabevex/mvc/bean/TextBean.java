/*
 * Simple bean carrying one text value, with a no-argument and a text constructor.
 */
package cz.drabevex.mvc.bean;

/**
 * Polozka seznamu nesouci jen text.
 */
public class TextBean {

	private String text;

	public TextBean() {
	}

	public TextBean(final String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setText(final String text) {
		this.text = text;
	}

}
