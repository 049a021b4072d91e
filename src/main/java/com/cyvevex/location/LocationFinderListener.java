/*
 * Callbacks of LocationFinder, all on the main looper: every coarse update, the first accurate
 * fix, and each timeout.
 */
package com.cyvevex.location;

import android.location.Location;

public interface LocationFinderListener {

	void onLocationChanged(Location location);

	void onLocationFixed(Location location);

	void onLocationTimeout();
}
