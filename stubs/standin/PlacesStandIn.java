/*
 * Stand-in for Google's Places and Directions web service on 127.0.0.1: it answers
 * from stubs/places.json and serves other paths as files from stubs/.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PlacesStandIn implements HttpHandler {

	public final String address;
	private final JSONArray places;

	public PlacesStandIn() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
		address = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		places = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/places.json")), "UTF-8"));
		for (int i = 0; i < places.length(); i++) {
			places.getJSONObject(i).put("icon", address + places.getJSONObject(i).getString("icon"));
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
			String[] parts = pair.split("=", 2);
			query.put(parts[0], URLDecoder.decode(parts.length > 1 ? parts[1] : "", "UTF-8"));
		}
		byte[] body;
		// The key parameter is never checked here, while Google's Places service refuses requests
		// without a valid key.
		if (path.equals("/place/nearbysearch/json")) {
			body = nearby(query).getBytes("UTF-8");
		} else if (path.equals("/place/details/json")) {
			body = details(query.get("place_id")).getBytes("UTF-8");
		} else if (path.equals("/directions/json")) {
			// The distance is a great-circle length on a sphere, not a road route as Google's
			// Directions service gives.
			double metres = metres(query.get("origin"), query.get("destination"));
			body = String.format(Locale.US, "{\"status\": \"OK\", \"routes\": [{\"legs\": [{\"distance\":"
					+ " {\"text\": \"%.1f km\", \"value\": %d}}]}]}", metres / 1000, (int) metres)
					.getBytes("UTF-8");
		} else {
			body = Files.readAllBytes(Paths.get("stubs", path));
		}
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private String nearby(Map<String, String> query) {
		String location = query.get("location");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < places.length(); i++) {
			JSONObject place = places.optJSONObject(i);
			boolean near = !query.containsKey("radius")
					|| metres(location, latLng(place)) <= Double.parseDouble(query.get("radius"));
			if (place.optJSONArray("types").toString().contains('"' + query.get("type") + '"') && near) {
				found.add(place);
			}
		}
		// Without rankby=distance, matches are ordered by descending rating rather than Google's
		// prominence ranking, and all come back at once with no paging.
		found.sort("distance".equals(query.get("rankby"))
				? Comparator.comparingDouble(place -> metres(location, latLng(place)))
				: Comparator.comparingDouble(place -> -place.optDouble("rating")));
		return "{\"status\": \"" + (found.isEmpty() ? "ZERO_RESULTS" : "OK") + "\", \"results\": "
				+ new JSONArray(found) + "}";
	}

	private String details(String placeId) {
		for (int i = 0; i < places.length(); i++) {
			if (places.optJSONObject(i).optString("place_id").equals(placeId)) {
				return "{\"status\": \"OK\", \"result\": " + places.optJSONObject(i) + "}";
			}
		}
		return "{\"status\": \"NOT_FOUND\"}";
	}

	private static String latLng(JSONObject place) {
		JSONObject location = place.optJSONObject("geometry").optJSONObject("location");
		return location.optDouble("lat") + "," + location.optDouble("lng");
	}

	private static double metres(String from, String to) {
		String[] a = from.split(",");
		String[] b = to.split(",");
		double lat1 = Math.toRadians(Double.parseDouble(a[0]));
		double lat2 = Math.toRadians(Double.parseDouble(b[0]));
		double dLng = Math.toRadians(Double.parseDouble(b[1]) - Double.parseDouble(a[1]));
		return 6371000 * Math.acos(Math.min(1, Math.sin(lat1) * Math.sin(lat2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLng)));
	}
}
