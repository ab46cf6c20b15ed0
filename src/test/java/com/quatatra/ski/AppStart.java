/*
 * A single test that finds the launcher activity through the package manager and launches it.
 * Then, for at most ten screens, it runs the looper for 2.5 s, prints the screen's name, its
 * screenshot path and its visible text, and follows AppHost.next to whatever that screen started.
 * It stops early once a screen has started nothing.
 */
package com.quatatra.ski;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric, the app's host here, launches the manifest's launcher activity with the API stand-in
 * running, and the app goes on by itself. Each screen it reaches is printed with its visible text and drawn to
 * target/screens/. Run by name (see README); the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		AppHost.startServer();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Takes the first match, and throws when the package declares no launcher activity.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		// Setting the class name gives the launched activity an intent like the one a launcher
		// sends.
		main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		Activity screen = AppHost.launch(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main);
		for (int n = 1; screen != null && n <= 10; n++) {
			AppHost.run(2500);
			// Numbered from 1, so the first screen's file is "1-" followed by its simple class
			// name.
			String name = n + "-" + screen.getClass().getSimpleName();
			System.out.println("== screen " + name + " -> " + AppHost.screenshot(screen, name));
			System.out.print(AppHost.visibleText(screen));
			screen = AppHost.next(screen);
		}
	}
}
