package andon.viewcontrol;

import java.net.HttpURLConnection;

/**
 * A pending HTTP request as Backgroundservice keeps it in mAsyncRequests: cancelAllRequest marks
 * each interrupted and disconnects its connection. Nothing in the app makes one.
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
