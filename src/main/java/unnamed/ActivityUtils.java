/*
 * Starts an activity and, when animate is true, replaces the default transition with the given
 * animations. overridePendingTransition has to follow startActivity to apply.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

public class ActivityUtils {

	public static void startActivityWithAnimation(Activity activity, int enterAnim, int exitAnim,
			boolean animate, Intent intent) {
		activity.startActivity(intent);
		if (animate) {
			activity.overridePendingTransition(enterAnim, exitAnim);
		}
	}
}
