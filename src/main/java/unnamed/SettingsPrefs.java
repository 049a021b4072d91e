/*
 * Reads and writes the user's settings in the "settings" shared preferences, and each getter falls
 * back to its default when nothing is stored. Setters use apply, so the next getter sees the new
 * value at once while the disk write happens later. PlacesService reads the sort, distance, travel
 * mode and base address on every request, so a change takes effect on the next search.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsPrefs {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public static String getSortBy(Context context) {
		// Any value other than "distance" makes nearbySearch search by radius.
		return prefs(context).getString("sort", "distance");
	}

	public static void setSortBy(Context context, String sort) {
		prefs(context).edit().putString("sort", sort).apply();
	}

	public static String getUnit(Context context) {
		return prefs(context).getString("unit", "Kilometers");
	}

	public static void setUnit(Context context, String unit) {
		prefs(context).edit().putString("unit", unit).apply();
	}

	public static String getTravelMode(Context context) {
		return prefs(context).getString("travelMode", "driving");
	}

	public static void setTravelMode(Context context, String travelMode) {
		prefs(context).edit().putString("travelMode", travelMode).apply();
	}

	/** The search distance in km, 0 to 50. */
	public static int getDistance(Context context) {
		// Stored as whole km, which nearbySearch multiplies by 1000.
		return prefs(context).getInt("distance", 5);
	}

	public static void setDistance(Context context, int distance) {
		prefs(context).edit().putInt("distance", distance).apply();
	}

	public static String getBaseUrl(Context context) {
		// Every request URL starts with this, so changing it sends all requests to another server.
		return prefs(context).getString("baseUrl", "https://maps.googleapis.com/maps/api/");
	}

	public static void setBaseUrl(Context context, String baseUrl) {
		prefs(context).edit().putString("baseUrl", baseUrl).apply();
	}
}
