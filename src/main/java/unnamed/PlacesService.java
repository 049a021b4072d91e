/*
 * Builds each request by appending a path and query to the base address from SettingsPrefs, then
 * adds the key. It reads the whole response as one JSON object and wraps its parts in PlaceObject,
 * PlaceDetail or DirectionInfo. Every call does network I/O on the caller's thread and throws on
 * any failure, which is why the activities call it from new threads and catch Exception.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

/** The app's client of the Places and Directions web service, at SettingsPrefs' base address. */
public class PlacesService {

	private static final String KEY = "YOUR_GOOGLE_API_KEY";

	public static ArrayList<PlaceObject> nearbySearch(Context context, Location location, String type)
			throws Exception {
		String query = "place/nearbysearch/json?location=" + latLng(location) + "&type=" + Uri.encode(type);
		// Ranking by distance sends no radius. Any other sort sends a radius in metres, so the
		// default 5 km becomes radius=5000.
		if (SettingsPrefs.getSortBy(context).equals("distance")) {
			query += "&rankby=distance";
		} else {
			query += "&radius=" + SettingsPrefs.getDistance(context) * 1000;
		}
		JSONArray results = get(context, query).getJSONArray("results");
		ArrayList<PlaceObject> places = new ArrayList<PlaceObject>();
		for (int i = 0; i < results.length(); i++) {
			places.add(new PlaceObject(results.getJSONObject(i)));
		}
		return places;
	}

	public static PlaceDetail getDetails(Context context, String placeId) throws Exception {
		return new PlaceDetail(get(context, "place/details/json?place_id=" + Uri.encode(placeId))
				.getJSONObject("result"));
	}

	public static DirectionInfo getDirections(Context context, Location origin, Location destination)
			throws Exception {
		return new DirectionInfo(get(context, "directions/json?origin=" + latLng(origin)
				+ "&destination=" + latLng(destination) + "&mode="
				+ SettingsPrefs.getTravelMode(context)));
	}

	private static String latLng(Location location) {
		return location.getLatitude() + "," + location.getLongitude();
	}

	/**
	 * The query must already contain a "?", because the key is appended with "&".
	 */
	private static JSONObject get(Context context, String query) throws Exception {
		URL url = new URL(SettingsPrefs.getBaseUrl(context) + query + "&key=" + KEY);
		try (InputStream in = url.openStream()) {
			// The \\A delimiter makes next return the whole stream as a single token. An empty
			// body throws NoSuchElementException.
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		}
	}
}
