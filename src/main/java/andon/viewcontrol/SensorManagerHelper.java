package andon.viewcontrol;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches the accelerometer and reports a shake of the phone (the home screen stops a sounding
 * alarm on a shake). Listening starts when the helper is made and ends with stop().
 */
public class SensorManagerHelper implements SensorEventListener {

	public interface OnShakeListener {
		void onShake();
	}

	/** Change of acceleration (m/s^2) between two readings that counts as a shake. */
	private static final float SHAKE_THRESHOLD = 15f;
	/** Readings closer together than this (ms) are skipped. */
	private static final int UPDATE_INTERVAL = 70;
	/** After a shake, further shakes are ignored for this long (ms). */
	private static final int SHAKE_QUIET_TIME = 1000;

	private final SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	private long lastUpdateTime;
	private long lastShakeTime;
	private float lastX, lastY, lastZ;
	private boolean hasLast = false;

	public SensorManagerHelper(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (sensor != null) {
				sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
			}
		}
	}

	/** Stops listening to the accelerometer, so the sensor no longer holds the helper. */
	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long now = System.currentTimeMillis();
		if (now - lastUpdateTime < UPDATE_INTERVAL) {
			return;
		}
		lastUpdateTime = now;
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		if (hasLast) {
			float dx = x - lastX, dy = y - lastY, dz = z - lastZ;
			double change = Math.sqrt(dx * dx + dy * dy + dz * dz);
			if (change > SHAKE_THRESHOLD && now - lastShakeTime > SHAKE_QUIET_TIME) {
				lastShakeTime = now;
				if (onShakeListener != null) {
					onShakeListener.onShake();
				}
			}
		}
		lastX = x;
		lastY = y;
		lastZ = z;
		hasLast = true;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
