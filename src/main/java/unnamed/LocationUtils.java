/*
 * Distance in metres between two locations, using Location.distanceTo.
 */
package unnamed;

import android.location.Location;

public class LocationUtils {

	public static float distanceBetween(Location from, Location to) {
		return from.distanceTo(to);
	}
}
