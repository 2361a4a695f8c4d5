package andon.viewcontrol;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one pool the background service's HTTP requests run on.
 */
public class DefaultThreadPool {

	private static final int POOL_SIZE = 5;

	private static DefaultThreadPool instance;

	private final ExecutorService pool = Executors.newFixedThreadPool(POOL_SIZE);

	public static synchronized DefaultThreadPool getInstance() {
		if (instance == null) {
			instance = new DefaultThreadPool();
		}
		return instance;
	}

	public void execute(Runnable request) {
		pool.execute(request);
	}
}
