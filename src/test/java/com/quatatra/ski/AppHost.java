/*
 * Static helpers shared by the Robolectric tests. They start ApiStub, and launch activities
 * through a full controller setup. They drive the paused main looper in 100 ms slices with short
 * real sleeps, so background threads can post back. They point the proxy port elsewhere so
 * requests fail, store account data, and read or draw a screen. launch and next chain together, so
 * a test can follow the app from one activity to the next one it started.
 */
package com.quatatra.ski;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import apistub.ApiStub;

/** The host's part: the API stand-in with the proxy settings, activities started as Android starts them, the looper run. */
public final class AppHost {
	/**
	 * Not meant to be instantiated.
	 */
	private AppHost() {}

	/** Starts the API stand-in (once per JVM) and points the JVM's http proxy at it. */
	public static void startServer() {
		ApiStub.start();
	}

	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		// setup takes the activity through create, start, resume and visible, as a real launch
		// does.
		controller.setup();
		return controller.get();
	}

	/** Runs the main looper, letting background work (HTTP, chat) and delayed posts come in, until the condition holds. */
	public static boolean runUntil(BooleanSupplier done, long timeoutMs) {
		// The deadline is in wall-clock time; each slice also moves the looper's clock by 100 ms,
		// so delayed posts that fall due within it run.
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// Checked after every slice, so the method returns as soon as the condition holds.
			if (done.getAsBoolean()) return true;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait with false, without checking the condition again.
				return false;
			}
		}
		// A last check, so a condition that became true during the final slice still counts.
		return done.getAsBoolean();
	}

	public static void run(long ms) {
		// A condition that is never true makes the looper run for the whole time.
		runUntil(() -> false, ms);
	}

	/** Runs the requests made inside with the proxy pointed at a closed port (a transport error). */
	public static void withoutServer(Runnable requests) {
		withoutServer(() -> {
			requests.run();
			return null;
		});
	}

	/** The same, giving back what the requests give. */
	public static <T> T withoutServer(Supplier<T> requests) {
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "9");
		// The old port is put back in finally, even when the requests throw.
		try {
			return requests.get();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	/** Base data and the seed player's account stored, as after the start-up and a login. */
	public static void signInPlayer() throws Exception {
		android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
		// Stores the raw answers under the keys given here, so screens start as they would for a
		// signed-in player.
		com.quatatra.ski.utils.AppPrefs.putString(app, "baseinfo", api("action=basicInfo"));
		com.quatatra.ski.utils.UserPrefs.putString(app, "quatatra_account", api("action=login&phone=13800000002&password=123456"));
	}

	/** Asks the API stand-in directly, as the app's requests do (query after "app.php?"). */
	public static String api(String query) throws Exception {
		// The request goes through the JVM proxy that startServer set, so ApiStub answers it.
		try (InputStream in = new URL("http://api.service.example/app.php?" + query).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The first TextView below root that reads the text, or null. */
	public static TextView find(View root, String text) {
		// Depth-first: a node is checked before its children, and the whole text must match
		// exactly.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Starts the activity that the given one asked Android to start, or returns null. */
	public static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// An intent with no component, or no started activity at all, gives null.
		if (intent == null || intent.getComponent() == null) return null;
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return launch(cls, intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The text of every shown TextView (buttons and edits included), one per line. */
	public static String visibleText(Activity activity) {
		StringBuilder out = new StringBuilder();
		collect(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// isShown is false when the view or any of its ancestors is not visible, so a hidden
		// subtree is skipped as a whole.
		if (!view.isShown()) return;
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// Empty texts add no line.
			if (text != null && text.length() > 0) out.append(text).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
		}
	}

	/** Draws the activity's window into target/screens/NAME.png (needs native graphics). */
	public static File screenshot(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// At least 1×1, because a bitmap cannot be created with a zero size, as it would be for a
		// window not yet laid out.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/screens", name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream stream = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		return file;
	}
}
