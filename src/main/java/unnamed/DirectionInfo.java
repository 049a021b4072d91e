/*
 * Keeps only the display text of the distance of the first leg of the first route in a directions
 * response. A response without routes or legs throws JSONException.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class DirectionInfo {

	private final String distanceText;

	public DirectionInfo(JSONObject json) throws JSONException {
		distanceText = json.getJSONArray("routes").getJSONObject(0).getJSONArray("legs")
				.getJSONObject(0).getJSONObject("distance").getString("text");
	}

	public String getDistanceText() {
		return distanceText;
	}
}
