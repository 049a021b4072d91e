/*
 * Reads one review's author, text, rating and time from its JSON on demand. Absent fields give
 * empty strings or 0.
 */
package unnamed;

import org.json.JSONObject;

public class ReviewObject {

	private final JSONObject json;

	public ReviewObject(JSONObject json) {
		this.json = json;
	}

	public String getAuthorName() {
		return json.optString("author_name");
	}

	public String getText() {
		return json.optString("text");
	}

	public float getRating() {
		return (float) json.optDouble("rating", 0);
	}

	/** Seconds since 1970. */
	public long getTime() {
		// DateTimeUtils.formatDate takes milliseconds, so this value needs multiplying by 1000
		// before it is passed there.
		return json.optLong("time");
	}
}
