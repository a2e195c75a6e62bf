/*
 * Builds an Intent, fills it from a whitespace-separated list of flag, key and value triples, and
 * launches the chosen activity under Robolectric. It then prints the screen's view tree depth
 * first, with indentation, resource names and text.
 */
package com.quadaren.stampcoong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric, from the manifest's MAIN/LAUNCHER entry and prints what
 * its screen shows. -Dactivity=Map starts another activity instead, and
 * -Dextras="--ef lat 37.5665 --es title Cafe --ez scale true" hands it extras, as am start would.
 * Not a test of its own: run it with mvn test -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// An empty name means the launcher activity; any other name is taken relative to the
		// package name.
		String activity = System.getProperty("activity", "");
		Intent intent = activity.isEmpty()
				? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
				: new Intent().setClassName(context, context.getPackageName() + "." + activity);
		// An empty property splits into one empty word, and the loop skips it because each extra
		// needs three words. Words left over after the last full triple are ignored as well.
		String[] words = System.getProperty("extras", "").trim().split("\\s+");
		for (int i = 0; i + 2 < words.length; i += 3) {
			String key = words[i + 1], value = words[i + 2];
			// --ez, --ei and --ef convert the value, and a bad number throws, failing the run. Any
			// other flag stores the value as a String. Values cannot contain spaces.
			switch (words[i]) {
			case "--ez": intent.putExtra(key, Boolean.parseBoolean(value)); break;
			case "--ei": intent.putExtra(key, Integer.parseInt(value)); break;
			case "--ef": intent.putExtra(key, Float.parseFloat(value)); break;
			default: intent.putExtra(key, value);
			}
		}
		// setup() takes the activity through create, start and resume and makes it visible, so the
		// printed tree is the screen as laid out.
		Activity started = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		System.out.println("== " + started.getClass().getSimpleName() + " shows:");
		print(started.findViewById(android.R.id.content), "");
	}

	private static void print(View view, String indent) {
		String line = indent + view.getClass().getSimpleName();
		// Only ids in the app's own resource package, whose top byte is 0x7f, get a name; other
		// ids print with the class name alone.
		if (view.getId() > 0 && (view.getId() >>> 24) == 0x7f) {
			line += " " + view.getResources().getResourceEntryName(view.getId());
		}
		// Buttons and EditTexts also print their text, as they are TextView subclasses.
		if (view instanceof TextView) {
			line += ": \"" + ((TextView) view).getText() + "\"";
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
