package unnamed;

import android.location.Location;

public class LocationUtils {

	/** The distance between the two locations in metres. */
	public static float distanceBetween(Location from, Location to) {
		return from.distanceTo(to);
	}
}
