package andon.common;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound by RuntimeEnvironmentService for as long as the app runs; when the binding breaks, that
 * service cancels the pending HTTP requests.
 */
public class ProgramService extends Service {

	private final IBinder binder = new Binder();

	@Override
	public IBinder onBind(Intent intent) {
		Log.d("ProgramService", "bound");
		return binder;
	}
}
