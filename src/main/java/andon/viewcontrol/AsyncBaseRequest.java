package andon.viewcontrol;

import java.net.HttpURLConnection;

/**
 * An HTTP request that runs on DefaultThreadPool. Backgroundservice keeps the pending ones in
 * mAsyncRequests and, when it stops, marks each interrupted and disconnects its connection.
 */
public abstract class AsyncBaseRequest implements Runnable {

	/** The connection the request has open, or null before it connects. */
	protected HttpURLConnection requestConn;

	/** Set when the request is cancelled; run() should stop once it sees it. */
	protected volatile boolean interrupted = false;

	public HttpURLConnection getRequestConn() {
		return requestConn;
	}

	public void setInterrupted(boolean interrupted) {
		this.interrupted = interrupted;
	}
}
