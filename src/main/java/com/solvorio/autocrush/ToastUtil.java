/*
 * Static helpers that show short or long toasts from either text or a string resource id, using
 * CCApp.applicationContext so callers need no Context. Each showSchedule variant only forwards to
 * the plain call with the same length and argument type.
 */
package com.solvorio.autocrush;

import android.widget.Toast;

public class ToastUtil {
	public static void showToastS(String txt) {

		// Depends on CCApp.applicationContext having been set before the first toast is shown.
		Toast toast = Toast.makeText(CCApp.applicationContext, txt,
				Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void showToastS(int id) {
		Toast toast = Toast.makeText(CCApp.applicationContext, id,
				Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void showToastL(String txt) {
		Toast toast = Toast
				.makeText(CCApp.applicationContext, txt, Toast.LENGTH_LONG);
		toast.show();
	}

	public static void showToastL(int id) {
		Toast toast = Toast
				.makeText(CCApp.applicationContext, id, Toast.LENGTH_LONG);
		toast.show();
	}
	
	public static void showScheduleToastS(String txt) {
		
		showToastS(txt);
	}

	public static void showScheduleToastS(int id) {
		
		showToastS(id);
	}

	public static void showScheduleToastL(String txt) {
		
		showToastL(txt);
	}

	public static void showScheduleToastL(int id) {
		
		showToastL(id);
	}

}
