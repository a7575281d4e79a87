package cz.drabevex.mvc.context;

/**
 * Stav strankovani posilany do prohlizece. Stranky se cisluji od 0; cache je okno cacheSize
 * stranek od stranky cacheOffset, nactene okno je pageOffset a pageLimit.
 */
public class PageInfo {

	public int page = 0;
	public int pageSize = 20;
	public int pageCount = 0;
	public boolean hasMore = false;
	public int row = 0;
	public int cacheSize = 5;
	public int origCacheSize = 5;
	public int cacheLimit = 0;
	public int cacheOffset = 0;
	public int pageOffset = 0;
	public int pageLimit = 0;

	private boolean pagingOn = true;
	private boolean multiOn = false;

	/**
	 * Zpet na prvni stranku s puvodni velikosti cache.
	 */
	public void reset() {
		page = 0;
		row = 0;
		hasMore = false;
		cacheOffset = 0;
		cacheSize = origCacheSize;
	}

	/**
	 * Pozice stranky v nactene cache.
	 */
	public int position() {
		return page - cacheOffset;
	}

	/**
	 * O kolik stranek se posouva okno cache.
	 */
	public int step() {
		return Math.max(1, origCacheSize);
	}

	public boolean isPagingOn() {
		return pagingOn;
	}

	public void setPagingOn(final boolean pagingOn) {
		this.pagingOn = pagingOn;
	}

	public boolean isMultiOn() {
		return multiOn;
	}

	public void setMultiOn(final boolean multiOn) {
		this.multiOn = multiOn;
	}

}
