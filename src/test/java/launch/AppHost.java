package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;

/**
 * The host's part of running the app under Robolectric, as Android would do it: activities the app
 * starts are created on top of the one that started them and finished ones are destroyed (the one
 * below comes back, with its result), started and bound services are created once (a bind hands the
 * connection the service's onBind binder, see Binding), the main looper runs with its
 * clock kept to real time (the app's java.util.Timers and network threads run in real time). A
 * user's part: typing into and clicking views by id or text, and the back key, on the top window.
 */
public class AppHost {

	private static final long STEP_MILLIS = 20;

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	/** For each activity started for a result: who asked and with which request code. */
	private final Map<Activity, Object[]> resultTo = new HashMap<Activity, Object[]>();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	private final List<String> outside = new ArrayList<String>();
	/** Services the app has bound (it unbinds none), and the bind intents Robolectric lists with the starts. */
	private final Set<String> bound = new HashSet<String>();
	private final Set<Intent> binds = Collections.newSetFromMap(new IdentityHashMap<Intent, Boolean>());
	private static AppHost current;
	private int startId;
	/** Where the host tells what it does (activities opened and closed, services), or null. */
	public java.io.PrintStream trace;

	/** The phone's Wi-Fi hardware address (a randomized, locally administered one, as Android gives). */
	public static final String WIFI_MAC = "02:1a:11:00:00:01";

	/**
	 * A phone at home: shared storage mounted; 16 GB, 8 GB free, there and on the data partition;
	 * on the home's WPA2 Wi-Fi "home" (2.4 GHz, channel 6), reaching this machine's stand-ins at
	 * its own address 127.0.0.1. Its graphics are set up before any app runs: the native graphics set
	 * up their buffer classes at the first pixel copy from a buffer, which ends the process when two
	 * threads make it at once (the camera group page's two frame threads), so the host makes it first.
	 */
	public AppHost() {
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsFromBuffer(java.nio.ByteBuffer.allocate(4));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		int blocks = (int) (16L * 1024 * 1024 * 1024 / ShadowStatFs.BLOCK_SIZE);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks / 2, blocks / 2);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks, blocks / 2, blocks / 2);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("home");
		shadowOf(info).setBSSID("02:1a:11:00:00:fe");
		shadowOf(info).setFrequency(2437);
		shadowOf(info).setRssi(-50);
		shadowOf(info).setNetworkId(0);
		shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf(info).setMacAddress(WIFI_MAC);
		shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
		shadowOf(wifi).setConnectionInfo(info);
		ScanResult home = new ScanResult();
		home.SSID = "home";
		home.BSSID = "02:1a:11:00:00:fe";
		home.capabilities = "[WPA2-PSK-CCMP][ESS]";
		home.frequency = 2437;
		home.level = -50;
		shadowOf(wifi).setScanResults(Collections.singletonList(home));
		ShadowMediaPlayer.setMediaInfoProvider(AppHost::mediaInfo);
		current = this;
	}

	/**
	 * ContextImpl.bindService as Android's: the host creates the service unless it runs already and
	 * the connection gets its onBind binder (StartApp's @Config shadows).
	 */
	@Implements(className = ShadowContextImpl.CLASS_NAME)
	public static class Binding extends ShadowContextImpl {
		@Implementation
		@Override
		protected boolean bindService(Intent service, ServiceConnection connection, int flags) {
			if (current != null && service.getComponent() != null) {
				current.bind(service);
			}
			return super.bindService(service, connection, flags);
		}
	}

	/**
	 * The phone's wlan0, whose hardware address andon.common.GetPhoneMac reads through
	 * NetworkInterface: the Wi-Fi's MAC, also where the JVM's machine has no network card
	 * (robolectric.properties shadows).
	 */
	@Implements(className = "andon.common.GetPhoneMac")
	public static class Wlan0 {
		@Implementation
		protected static byte[] readMac() {
			byte[] mac = new byte[6];
			for (int i = 0; i < mac.length; i++) {
				mac[i] = (byte) Integer.parseInt(WIFI_MAC.substring(3 * i, 3 * i + 2), 16);
			}
			return mac;
		}
	}

	/**
	 * What the phone's media player knows of what the app plays: its own sounds (the default alarm
	 * sound) last 3 s; a file, its length from an MP4's movie header; null (the player's error) for
	 * anything else.
	 */
	public static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
		String path = ReflectionHelpers.getField(source, "dataSource");
		if (path != null && path.startsWith("content://settings/")) {
			return new ShadowMediaPlayer.MediaInfo(3000, 0);
		}
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		try (IsoFile mp4 = new IsoFile(path)) {
			MovieHeaderBox header = mp4.getMovieBox().getMovieHeaderBox();
			return new ShadowMediaPlayer.MediaInfo((int) (header.getDuration() * 1000 / header.getTimescale()), 0);
		} catch (Exception e) {
			return null;
		}
	}

	private void bind(Intent intent) {
		try {
			ServiceController<? extends Service> running = service(intent);
			bound.add(intent.getComponent().getClassName());
			binds.add(intent);
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), running.get().onBind(intent));
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The running service the intent names, created first if it runs not yet. */
	private ServiceController<? extends Service> service(Intent intent) throws ClassNotFoundException {
		String name = intent.getComponent().getClassName();
		ServiceController<? extends Service> running = services.get(name);
		if (running == null) {
			say("service " + name + " created");
			running = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
			services.put(name, running);
		}
		return running;
	}

	/** Starts an activity as the launcher does and lets the app run for up to settleMillis. */
	public Activity launch(Class<? extends Activity> activity, long settleMillis) throws Exception {
		open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, activity), null, -1);
		return settle(settleMillis);
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Whether a service of the class runs (the app started it and has not stopped it). */
	public boolean running(Class<? extends Service> service) {
		return services.containsKey(service.getName());
	}

	/** Intents to parts outside the app (browser, mail, settings...) it asked for, in order. */
	public List<String> outside() {
		return outside;
	}

	/**
	 * Lets the app run for millis of real time (its clock advances with it) and does what Android
	 * does with the activities and services it starts and finishes.
	 */
	public Activity settle(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			step();
		}
		return top();
	}

	/** Runs the app until an activity of the class is on top; fails after maxMillis. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T until(Class<T> activity, long maxMillis) throws Exception {
		long end = System.currentTimeMillis() + maxMillis;
		while (!activity.isInstance(top())) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("waited " + maxMillis + " ms for " + activity.getSimpleName() + "; on top: "
						+ (top() == null ? "nothing" : top().getClass().getName()));
			}
			step();
		}
		step();
		return (T) top();
	}

	/** Runs the app until the condition holds; fails after maxMillis. */
	public void until(String what, java.util.function.BooleanSupplier condition, long maxMillis) throws Exception {
		long end = System.currentTimeMillis() + maxMillis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("waited " + maxMillis + " ms for " + what + "; on top: "
						+ (top() == null ? "nothing" : top().getClass().getName()));
			}
			step();
		}
	}

	private void step() throws Exception {
		ShadowLooper.idleMainLooper();
		services();
		activities();
		if (top() != null) {
			// the phone makes the surface of each SurfaceView shown
			PhoneCamera.surfaces(top());
		}
		ShadowLooper.idleMainLooper();
		Thread.sleep(STEP_MILLIS);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MILLIS));
		frame();
	}

	/**
	 * Draws the windows that changed, as the display does each frame: views that move by scrolling
	 * (a drawer sliding open, a list flung) advance while they are drawn.
	 */
	private void frame() {
		for (View root : windows()) {
			if (root.isDirty() && root.getWidth() > 0 && root.getHeight() > 0) {
				root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
			}
		}
	}

	private void services() throws Exception {
		ShadowApplication shadowApp = shadowOf(app);
		Intent stopped;
		while ((stopped = shadowApp.getNextStoppedService()) != null) {
			String name = stopped.getComponent().getClassName();
			// a bound service runs on while bound, as with BIND_AUTO_CREATE
			ServiceController<? extends Service> running = bound.contains(name) ? null : services.remove(name);
			if (running != null) {
				say("service " + name + " stopped");
				running.destroy();
			}
		}
		Intent started;
		while ((started = shadowApp.getNextStartedService()) != null) {
			if (!binds.remove(started)) {
				service(started).withIntent(started).startCommand(0, ++startId);
			}
		}
	}

	private void activities() throws Exception {
		ShadowApplication shadowApp = shadowOf(app);
		List<ShadowActivity.IntentForResult> started = new ArrayList<ShadowActivity.IntentForResult>();
		ShadowActivity.IntentForResult next;
		while ((next = shadowApp.getNextStartedActivityForResult()) != null) {
			started.add(next);
		}
		for (int i = 0; i < started.size(); i++) {
			shadowApp.getNextStartedActivity();
		}
		Collections.reverse(started);
		for (ShadowActivity.IntentForResult s : started) {
			Activity caller = top();
			if (s.intent.getComponent() == null) {
				outside.add(s.intent.toString());
				say("outside the app: " + s.intent);
				continue;
			}
			open(s.intent, caller, s.requestCode);
		}
		finishing();
	}

	private void open(Intent intent, Activity caller, int requestCode) throws Exception {
		String name = intent.getComponent().getClassName();
		if ((intent.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)) != 0) {
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).get().getClass().getName().equals(name)) {
					if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
						for (int j = stack.size() - 1; j > i; j--) {
							stack.get(j).get().finish();
						}
						finishing();
					} else {
						pauseTop();
						stack.add(stack.remove(i));
					}
					stack.get(stack.size() - 1).newIntent(intent);
					resumeTop();
					return;
				}
			}
		}
		pauseTop();
		say("opens " + name);
		ActivityController<? extends Activity> controller = Robolectric
				.buildActivity(Class.forName(name).asSubclass(Activity.class), intent);
		stack.add(controller);
		if (caller != null && requestCode >= 0) {
			resultTo.put(controller.get(), new Object[] { caller, requestCode, intent });
		}
		controller.setup();
	}

	private void pauseTop() {
		if (!stack.isEmpty()) {
			ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
			if (!top.get().isFinishing() && !top.get().isDestroyed()) {
				top.pause().stop();
			}
		}
	}

	private void resumeTop() {
		if (!stack.isEmpty()) {
			ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
			if (!top.get().isFinishing() && !top.get().isDestroyed() && !top.get().hasWindowFocus()) {
				top.restart().resume().visible().windowFocusChanged(true);
			}
		}
	}

	/** Destroys finished activities; the one that comes on top gets its result and resumes. */
	private void finishing() {
		boolean topGone = false;
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			Activity a = c.get();
			if (a.isFinishing() || a.isDestroyed()) {
				topGone |= i == stack.size() - 1;
				say("closes " + a.getClass().getName());
				stack.remove(i);
				if (!a.isDestroyed()) {
					c.pause().stop().destroy();
				}
				Object[] to = resultTo.remove(a);
				if (to != null && stack.contains(controllerOf((Activity) to[0]))) {
					ShadowActivity result = shadowOf(a);
					shadowOf((Activity) to[0]).receiveResult((Intent) to[2], result.getResultCode(), result.getResultIntent());
				}
			}
		}
		if (topGone) {
			resumeTop();
		}
	}

	private ActivityController<? extends Activity> controllerOf(Activity a) {
		for (ActivityController<? extends Activity> c : stack) {
			if (c.get() == a) {
				return c;
			}
		}
		return null;
	}

	private void say(String what) {
		if (trace != null) {
			trace.println("[host] " + what);
		}
	}

	// ---- the user's part ----

	/** Types text into the EditText with the id (resource entry name) on the top window. */
	public void type(String id, String text) throws Exception {
		TextView field = (TextView) find(id);
		field.requestFocus();
		field.setText(text);
		step();
	}

	/**
	 * A finger's tap on the view with the id (resource entry name) or, failing that, showing the
	 * text, on the top window: scrolled into view, then a touch down and up at its centre, which the
	 * window hands on by Android's rules (a disabled view takes it and does nothing, a label passes
	 * it to its clickable row, a list row clicks its item, a view that reacts to touch gets it).
	 */
	public void click(String idOrText) throws Exception {
		View view = find(idOrText);
		view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
		step();
		tap(view);
		step();
	}

	/** A touch down and up at the view's centre, on its window. */
	public static void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** A finger's quick stroke leftwards across the view with the id or text (a pager turns a page). */
	public void swipe(String idOrText) throws Exception {
		View view = find(idOrText);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float y = at[1] + view.getHeight() / 2f, from = at[0] + view.getWidth() * 0.9f, to = at[0] + view.getWidth() * 0.1f;
		long down = SystemClock.uptimeMillis();
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 4; i++) {
			view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, y, 0));
		}
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, to, y, 0));
		step();
	}

	/** The back key, to the top window (a dialog, else the activity). */
	public void back() throws Exception {
		View root = windows().get(windows().size() - 1);
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		step();
	}

	/**
	 * A shown view with the id's entry name or the text on the top window (what a modal window
	 * covers is out of reach), or with ID@TEXT the view with the id in the list row that shows the
	 * text; its lists are scrolled through to a row that has it.
	 */
	public View find(String idOrText) {
		int id = app.getResources().getIdentifier(idOrText, "id", app.getPackageName());
		int at = idOrText.indexOf('@');
		int inRow = at > 0 ? app.getResources().getIdentifier(idOrText.substring(0, at), "id", app.getPackageName()) : 0;
		String text = inRow != 0 ? idOrText.substring(at + 1) : idOrText;
		View root = windows().get(windows().size() - 1);
		View found = inRow != 0 ? inRow(root, inRow, text) : find(root, id, text);
		List<AbsListView> lists = new ArrayList<AbsListView>();
		lists(root, lists);
		for (AbsListView list : lists) {
			for (int p = 0; found == null && p < list.getCount(); p += Math.max(1, list.getChildCount() - 1)) {
				list.setSelection(p);
				try {
					step();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
				found = inRow != 0 ? inRow(root, inRow, text) : find(root, id, text);
			}
		}
		if (found == null) {
			throw new AssertionError("no shown view " + idOrText + " on the top window of " + top().getClass().getName());
		}
		return found;
	}

	private static void lists(View v, List<AbsListView> lists) {
		if (v instanceof AbsListView && v.isShown()) {
			lists.add((AbsListView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				lists(((ViewGroup) v).getChildAt(i), lists);
			}
		}
	}

	/** The view with the id in a shown list's row that shows the text. */
	private static View inRow(View v, int id, String text) {
		if (!v.isShown() || !(v instanceof ViewGroup)) {
			return null;
		}
		ViewGroup g = (ViewGroup) v;
		for (int i = g.getChildCount() - 1; i >= 0; i--) {
			View row = g.getChildAt(i);
			View found = v instanceof AdapterView && find(row, 0, text) != null ? find(row, id, null) : inRow(row, id, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static View find(View v, int id, String text) {
		if (!v.isShown()) {
			return null;
		}
		if ((id != 0 && v.getId() == id)
				|| (text != null && v instanceof TextView && text.contentEquals(((TextView) v).getText().toString().trim()))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = g.getChildCount() - 1; i >= 0; i--) {
				View found = find(g.getChildAt(i), id, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The root views of the windows shown now, bottom first (activity windows, dialogs, popups). */
	@SuppressWarnings("unchecked")
	public List<View> windows() {
		List<View> shown = new ArrayList<View>();
		try {
			Class<?> global = Class.forName("android.view.WindowManagerGlobal");
			Object instance = global.getMethod("getInstance").invoke(null);
			Field views = global.getDeclaredField("mViews");
			views.setAccessible(true);
			for (View v : new ArrayList<View>((List<View>) views.get(instance))) {
				if (v.getVisibility() == View.VISIBLE && v.getWindowToken() != null) {
					shown.add(v);
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// Only the windows from the top activity's window up.
		Activity top = top();
		if (top != null) {
			View decor = top.getWindow().getDecorView();
			int at = shown.indexOf(decor);
			if (at > 0) {
				shown = new ArrayList<View>(shown.subList(at, shown.size()));
			}
		}
		return shown;
	}

	/** The top activity's name and the ids and texts of the shown views of its windows. */
	public String describe() {
		StringBuilder sb = new StringBuilder();
		sb.append(top() == null ? "(no activity)" : top().getClass().getName()).append('\n');
		for (View root : windows()) {
			sb.append(" window ").append(root.getClass().getSimpleName()).append('\n');
			describe(root, sb, 2);
		}
		return sb.toString();
	}

	private void describe(View v, StringBuilder sb, int depth) {
		if (!v.isShown()) {
			return;
		}
		String id = v.getId() > 0 ? name(v.getId()) : null;
		String text = v instanceof TextView ? ((TextView) v).getText().toString().replace('\n', ' ') : null;
		if (id != null || (text != null && !text.isEmpty())) {
			for (int i = 0; i < depth; i++) {
				sb.append(' ');
			}
			sb.append(v.getClass().getSimpleName());
			if (id != null) {
				sb.append(" #").append(id);
			}
			if (text != null && !text.isEmpty()) {
				sb.append(" \"").append(text).append('"');
			}
			sb.append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				describe(g.getChildAt(i), sb, depth + 1);
			}
		}
	}

	private String name(int id) {
		try {
			return app.getResources().getResourceEntryName(id);
		} catch (Exception e) {
			return null;
		}
	}

	/** Draws the shown windows (dialogs where the window manager puts them) into a PNG. */
	public void png(File file) throws Exception {
		List<View> roots = windows();
		if (roots.isEmpty()) {
			return;
		}
		View base = roots.get(0);
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Rect screen = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		for (View root : roots) {
			if (root.getWidth() == 0 || root.getHeight() == 0) {
				continue;
			}
			Rect at = new Rect(screen);
			if (root != base && root.getLayoutParams() instanceof WindowManager.LayoutParams) {
				WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
				if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
					canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
				}
				int gravity = lp.gravity == 0 ? Gravity.CENTER : lp.gravity;
				Gravity.apply(gravity, root.getWidth(), root.getHeight(), screen, lp.x, lp.y, at);
			}
			canvas.save();
			canvas.translate(at.left, at.top);
			root.draw(canvas);
			canvas.restore();
		}
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
}
