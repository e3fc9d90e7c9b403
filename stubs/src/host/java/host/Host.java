/*
 * Stand-in for the Android system around the app, under Robolectric: it launches activities,
 * starts the services the app asks for (resolving implicit service intents through the
 * manifest), lets time pass on the main looper while the app's own threads run, and destroys the
 * activities that finish, bringing back the one below, and recreates one as on a rotation; an
 * activity that finishes in onCreate is not started. External storage is mounted. Network streams
 * play as media of STREAM_MILLIS. Intents for other apps (web pages, camera, share) are only
 * recorded. It holds no app logic.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Host {

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<ActivityController<? extends Activity>> activities = new ArrayList<ActivityController<? extends Activity>>();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	/** Intents for other apps: web pages, dialer, camera, gallery, share chooser. */
	public final List<Intent> external = new ArrayList<Intent>();
	private int startId;
	public static final int STREAM_MILLIS = 180000;

	public Host() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(STREAM_MILLIS, 0);
			}
		});
	}

	public <T extends Activity> T launch(Class<T> cls, Intent intent) {
		if (!activities.isEmpty() && !top().isFinishing()) {
			activities.get(activities.size() - 1).pause().stop();
		}
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).create();
		if (controller.get().isFinishing()) {
			controller.destroy();
		} else {
			controller.start().postCreate(null).resume().visible();
			activities.add(controller);
		}
		return controller.get();
	}

	private Activity top() {
		return activities.get(activities.size() - 1).get();
	}

	/**
	 * Lets this much time pass for the app: the main looper runs, the app's threads get real time,
	 * and the activities and services it asks for are started.
	 */
	public void run(long millis) {
		for (long t = 0; t <= millis; t += 100) {
			step(100);
		}
		for (int i = 0; i < 10; i++) {
			step(0);
		}
	}

	private void step(long millis) {
		try {
			Thread.sleep(40);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		startRequested();
		for (ActivityController<? extends Activity> c : new ArrayList<ActivityController<? extends Activity>>(activities)) {
			if (c.get().isFinishing()) {
				boolean wasTop = c.get() == top();
				activities.remove(c);
				(wasTop ? c.pause().stop() : c).destroy();
				if (wasTop && !activities.isEmpty() && !top().isFinishing()) {
					activities.get(activities.size() - 1).restart().resume();
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void startRequested() {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			ComponentName component = intent.getComponent();
			if (component == null) {
				ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
				component = info == null ? null : new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
			}
			if (component == null) {
				external.add(intent);
				continue;
			}
			ServiceController<? extends Service> controller = services.get(component.getClassName());
			if (controller == null) {
				controller = Robolectric.buildService((Class<? extends Service>) load(component), intent).create();
				services.put(component.getClassName(), controller);
			}
			controller.withIntent(intent).startCommand(0, ++startId);
		}
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			ComponentName component = intent.getComponent();
			if (component == null || !component.getPackageName().equals(app.getPackageName())) {
				external.add(intent);
				continue;
			}
			launch((Class<? extends Activity>) load(component), intent);
		}
	}

	private static Class<?> load(ComponentName component) {
		try {
			return Class.forName(component.getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Recreates the activity as the system does on a configuration change, such as a rotation. */
	public <T extends Activity> T recreate(T activity) {
		for (ActivityController<? extends Activity> c : activities) {
			if (c.get() == activity) {
				c.recreate();
				@SuppressWarnings("unchecked")
				T recreated = (T) c.get();
				return recreated;
			}
		}
		throw new IllegalArgumentException("not running: " + activity);
	}

	/** The newest live activity of that class, or null. */
	public <T extends Activity> T find(Class<T> cls) {
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (cls.isInstance(activities.get(i).get())) {
				return cls.cast(activities.get(i).get());
			}
		}
		return null;
	}

	/**
	 * Sends the back key to the top activity, as the system does: when a dialog took focus after
	 * the key went down, the up reaches the activity cancelled.
	 */
	public void back(Activity activity) {
		Dialog before = ShadowDialog.getLatestDialog();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog after = ShadowDialog.getLatestDialog();
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		boolean focusMoved = after != null && after != before && after.isShowing();
		activity.dispatchKeyEvent(focusMoved ? KeyEvent.changeFlags(up, KeyEvent.FLAG_CANCELED) : up);
	}

	/** The texts a view shows, its text views joined with " - ". */
	public static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				String text = texts(group.getChildAt(i));
				if (!text.isEmpty()) {
					sb.append(sb.length() == 0 ? "" : " - ").append(text);
				}
			}
		}
		return sb.toString();
	}
}
