/*
 * Holds an integer id and a text nazev and also exposes them as an EnumLabel, with the id as label
 * value and nazev as label text. Constructors copy another instance, convert an EnumLabel, or take
 * the id as Integer or as String.
 */
package cz.drabevex.mvc.filters;

import cz.drabevex.mvc.bean.Bean;
import cz.drabevex.mvc.dwr.MVCBeanConverter;
import cz.drabevex.mvc.enums.EnumLabel;

import org.apache.commons.lang3.StringUtils;
import org.directwebremoting.annotations.DataTransferObject;

/**
 * Jednoduchy nazev bean, ktery muze byt pouzit pro prenos informace
 * typu Id-Nazev.
 * 
 * @see MVCBeanConverter
 */
@DataTransferObject(converter = MVCBeanConverter.class)
public class NazevBean extends Bean implements EnumLabel {

	private Integer id;
	private String nazev;

	public NazevBean() {}

	public NazevBean(NazevBean nb) {
		this.id = nb.id;
		this.nazev = nb.nazev;
	}

	public NazevBean(EnumLabel enumLabel) {
		// Integer.valueOf throws NumberFormatException when the label value is not a decimal
		// integer.
		this.id = Integer.valueOf(enumLabel.getLabelValue());
		this.nazev = enumLabel.getLabelText();
	}

	public NazevBean(Integer id, String nazev) {
		this.id = id;
		this.nazev = nazev;
	}

	public NazevBean(String id, String nazev) {
		// Blank or null text gives a null id instead of a parse error.
		if(StringUtils.isNotBlank(id)) {
			this.id = Integer.valueOf(id);
		} else {
			this.id = null;
		}
		this.nazev = nazev;
	}

	@Override
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getNazev() {
		return nazev;
	}

	public void setNazev(String nazev) {
		this.nazev = nazev;
	}

	@Override
	public String getLabelText() {
		// Both label getters return null whenever the inherited notEmpty() is false.
		return notEmpty() ? nazev : null;
	}

	public void setLabelText(final String nazev) {
		this.nazev = nazev;
	}

	@Override
	public String getLabelValue() {
		return notEmpty() ? id.toString() : null;
	}

	public void setLabelValue(final String value) {
		this.id = Integer.valueOf(value);
	}

}
