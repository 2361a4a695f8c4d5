package andon.viewcontrol;

/**
 * The one pool object Backgroundservice.init_Http keeps for its requests. Nothing in the app
 * hands it a request (Backgroundservice's HTTP work goes through HttpModel), so it holds no
 * threads.
 */
public class DefaultThreadPool {

	private static DefaultThreadPool instance;

	public static synchronized DefaultThreadPool getInstance() {
		if (instance == null) {
			instance = new DefaultThreadPool();
		}
		return instance;
	}
}
