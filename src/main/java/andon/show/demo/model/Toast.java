package andon.show.demo.model;

import android.content.Context;

/**
 * Shows one message at a time: a new message replaces the one still on screen. A duration of
 * android.widget.Toast.LENGTH_LONG shows it long, any other value short.
 */
public class Toast {

	private static android.widget.Toast toast;

	public static void show(Context context, CharSequence text, int duration) {
		if (context == null) {
			return;
		}
		if (toast != null) {
			toast.cancel();
		}
		int length = duration == android.widget.Toast.LENGTH_LONG ? android.widget.Toast.LENGTH_LONG
				: android.widget.Toast.LENGTH_SHORT;
		toast = android.widget.Toast.makeText(context.getApplicationContext(), text, length);
		toast.show();
	}

	public static void show(Context context, int resId, int duration) {
		if (context == null) {
			return;
		}
		show(context, context.getResources().getText(resId), duration);
	}
}
