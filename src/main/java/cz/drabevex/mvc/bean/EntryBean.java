/*
 * Base of entries under a master bean: integer id, owner id, position and a stored last flag.
 * First is derived from the position; last is whatever was set.
 */
package cz.drabevex.mvc.bean;

/**
 * Polozka patrici k hlavnimu beanu (masterId), razena podle poradi.
 */
public abstract class EntryBean extends Bean {

	private Integer id;
	private Integer masterId;
	private Short poradi;
	private boolean last;

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public void setId(final Integer id) {
		this.id = id;
	}

	public Integer getMasterId() {
		return masterId;
	}

	public void setMasterId(final Integer masterId) {
		this.masterId = masterId;
	}

	public Short getPoradi() {
		return poradi;
	}

	public void setPoradi(final Short poradi) {
		this.poradi = poradi;
	}

	public boolean isFirst() {
		// A missing position counts as first, as do 1 and anything below; position 3 does not.
		return poradi == null || poradi <= 1;
	}

	public boolean isLast() {
		return last;
	}

	public void setLast(final boolean last) {
		this.last = last;
	}

}
