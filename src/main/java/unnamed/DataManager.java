/*
 * Process-wide store behind the screens. It holds the fixed categories, the favorites saved as a
 * JSON array in shared preferences, the latest search results and the current location.
 * loadFavorites must run before any favorite is added, removed or cleared, because it sets the
 * preferences each change is saved to; MainActivity calls it in onCreate. The lists are handed out
 * by reference, so callers see, and can alter, the live data.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Iterator;

public class DataManager implements AppConstants {

	private static DataManager instance;

	private final ArrayList<CategoryObject> categories = new ArrayList<CategoryObject>();
	private final ArrayList<PlaceObject> favorites = new ArrayList<PlaceObject>();
	private ArrayList<PlaceObject> places = new ArrayList<PlaceObject>();
	private Location currentLocation;
	private SharedPreferences prefs;

	/**
	 * Synchronized so that two threads asking at once can't create two instances. The fields
	 * themselves have no locking.
	 */
	public static synchronized DataManager getInstance() {
		if (instance == null) {
			instance = new DataManager();
		}
		return instance;
	}

	private DataManager() {
		// Relies on the three category arrays having equal lengths.
		for (int i = 0; i < CATEGORY_TYPES.length; i++) {
			categories.add(new CategoryObject(CATEGORY_TYPES[i], CATEGORY_NAMES[i], CATEGORY_ICONS[i]));
		}
	}

	public ArrayList<CategoryObject> getCategories() {
		return categories;
	}

	public void loadFavorites(Context context) {
		prefs = context.getSharedPreferences("favorites", Context.MODE_PRIVATE);
		// Cleared first so a reload replaces the list instead of appending to it. If the stored
		// JSON is unreadable, the places parsed before the error stay.
		favorites.clear();
		try {
			JSONArray saved = new JSONArray(prefs.getString("favorites", "[]"));
			for (int i = 0; i < saved.length(); i++) {
				favorites.add(new PlaceObject(saved.getJSONObject(i)));
			}
		} catch (JSONException e) {
			DebugLog.logD("DataManager", "unreadable favorites: " + e);
		}
	}

	private void saveFavorites() {
		JSONArray saved = new JSONArray();
		for (PlaceObject place : favorites) {
			saved.put(place.getJson());
		}
		// apply writes later on its own, but the in-memory list is already current for readers.
		prefs.edit().putString("favorites", saved.toString()).apply();
	}

	public ArrayList<PlaceObject> getFavorites() {
		return favorites;
	}

	public boolean isFavorite(String id) {
		for (PlaceObject place : favorites) {
			if (place.getId().equals(id)) {
				return true;
			}
		}
		return false;
	}

	public void addFavorite(PlaceObject place) {
		// A place whose place_id is already saved is ignored and nothing is written.
		if (!isFavorite(place.getId())) {
			favorites.add(place);
			saveFavorites();
		}
	}

	public void removeFavorite(PlaceObject place) {
		// Matches by place_id rather than by object, so a copy from a new search still removes the
		// saved entry. It removes every match and saves even when nothing matched.
		for (Iterator<PlaceObject> it = favorites.iterator(); it.hasNext();) {
			if (it.next().getId().equals(place.getId())) {
				it.remove();
			}
		}
		saveFavorites();
	}

	public void clearFavorites() {
		favorites.clear();
		saveFavorites();
	}

	public ArrayList<PlaceObject> getPlaces() {
		return places;
	}

	public void setPlaces(ArrayList<PlaceObject> places) {
		// Replaces the reference, so a list obtained earlier from getPlaces still holds the old
		// results.
		this.places = places;
	}

	public Location getCurrentLocation() {
		return currentLocation;
	}

	public void setCurrentLocation(Location currentLocation) {
		this.currentLocation = currentLocation;
	}
}
