/*
 * Sends debug-level messages to Android's log under the given tag.
 */
package unnamed;

import android.util.Log;

public class DebugLog {

	public static void logD(String tag, String message) {
		Log.d(tag, message);
	}
}
