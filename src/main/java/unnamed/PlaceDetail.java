/*
 * A place as returned by the details request. It reads its extra fields on demand from the same
 * JSON that the PlaceObject base holds. Absent fields give defaults: a rating of 0, empty strings,
 * and empty review and photo lists.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class PlaceDetail extends PlaceObject {

	public PlaceDetail(JSONObject json) {
		super(json);
	}

	public float getRating() {
		return (float) getJson().optDouble("rating", 0);
	}

	public String getAddress() {
		return getJson().optString("formatted_address");
	}

	public String getWebsite() {
		return getJson().optString("website");
	}

	public String getPhoneNumber() {
		return getJson().optString("formatted_phone_number");
	}

	public ArrayList<ReviewObject> getReviews() {
		ArrayList<ReviewObject> reviews = new ArrayList<ReviewObject>();
		JSONArray array = getJson().optJSONArray("reviews");
		// Checking for null in the loop condition turns a missing array into an empty list.
		for (int i = 0; array != null && i < array.length(); i++) {
			reviews.add(new ReviewObject(array.optJSONObject(i)));
		}
		return reviews;
	}

	public ArrayList<PhotoObject> getPhotos() {
		ArrayList<PhotoObject> photos = new ArrayList<PhotoObject>();
		JSONArray array = getJson().optJSONArray("photos");
		for (int i = 0; array != null && i < array.length(); i++) {
			// Only the reference is kept, and an entry without one gives the empty string.
			photos.add(new PhotoObject(array.optJSONObject(i).optString("photo_reference")));
		}
		return photos;
	}
}
