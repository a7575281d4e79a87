package cz.drabevex.mvc.upload;

/**
 * Sleduje prubeh nahravani, ulozeny v session pod PROGRESS_LISTENER_&lt;vlastnost&gt;.
 */
public interface OutputStreamListener {

	/**
	 * Prerusi probihajici nahravani.
	 */
	void abort();

}
