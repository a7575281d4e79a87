/*
 * A read-only snapshot of upload progress: bytes read, total size, and whether parsing has
 * finished.
 */
package cz.drabevex.mvc.upload;

/**
 * Prubeh nahravani souboru, ulozeny v session pod UPLOAD_INFO_&lt;vlastnost&gt;.
 */
public class UploadInfo {

	private long bytesRead;
	/**
	 * -1 means the size is unknown, which is what the upload and servlet APIs report for an
	 * undeclared length.
	 */
	private long totalSize = -1;
	private boolean done;

	public UploadInfo() {
	}

	public UploadInfo(final long bytesRead, final long totalSize, final boolean done) {
		this.bytesRead = bytesRead;
		this.totalSize = totalSize;
		this.done = done;
	}

	public long getBytesRead() {
		return bytesRead;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public boolean isDone() {
		return done;
	}

}
