/*
 * Wraps a place's JSON object from the Places service and reads each field on demand. It also
 * holds a distance that is set after the search. DataManager saves this same JSON for favorites,
 * so a reloaded favorite has the same fields. The distance is not saved, so it starts at 0.
 */
package unnamed;

import android.location.Location;

import org.json.JSONObject;

public class PlaceObject {

	private final JSONObject json;
	private float distance;

	public PlaceObject(JSONObject json) {
		this.json = json;
	}

	public JSONObject getJson() {
		return json;
	}

	public String getId() {
		// optString returns the empty string when place_id is absent, so places without an id
		// compare as equal in DataManager.
		return json.optString("place_id");
	}

	public String getName() {
		return json.optString("name");
	}

	public String getVicinity() {
		return json.optString("vicinity");
	}

	public String getPhotoUrl() {
		return json.optString("icon");
	}

	public Location getPosition() {
		// Expects geometry.location to be present. optJSONObject returns null otherwise, and this
		// line then throws.
		JSONObject location = json.optJSONObject("geometry").optJSONObject("location");
		// A Location with an empty provider name serves only to hold coordinates for distanceTo
		// and the directions query.
		Location position = new Location("");
		position.setLatitude(location.optDouble("lat"));
		position.setLongitude(location.optDouble("lng"));
		return position;
	}

	/** The distance from the current location in km. */
	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}
}
