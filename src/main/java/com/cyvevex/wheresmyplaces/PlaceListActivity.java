/*
 * Lists the places of one category near the current location. If DataManager holds no location,
 * the screen takes a provider's last known one; with none it shows a not-found message and stops.
 * Otherwise a background thread runs the nearby search and sets each place's distance in km. Back
 * on the UI thread it stores the list in DataManager and fills the list view.
 * DetailLocationAcitivity later uses the tapped row position as an index into that same list.
 */
package com.cyvevex.wheresmyplaces;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevex.location.LocationFinder;

import java.util.ArrayList;

import unnamed.ActivityUtils;
import unnamed.DataManager;
import unnamed.DebugLog;
import unnamed.LocationUtils;
import unnamed.PlaceListAdapter;
import unnamed.PlaceObject;
import unnamed.PlacesService;

public class PlaceListActivity extends FragmentActivity implements AdapterView.OnItemClickListener {

	public static final String TAG = PlaceListActivity.class.getSimpleName();

	private ListView listView;
	private TextView emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_favorites);
		listView = (ListView) findViewById(R.id.listView_favorites);
		emptyView = (TextView) findViewById(R.id.textView_empty_list);
		DataManager dataManager = DataManager.getInstance();
		if (dataManager.getCurrentLocation() == null) {
			// A fresh LocationFinder holds no location of its own, so this only reads the
			// providers' last known locations and starts no updates.
			dataManager.setCurrentLocation(new LocationFinder(this).getLastLocation());
		}
		Location location = dataManager.getCurrentLocation();
		if (location == null) {
			emptyView.setText(R.string.location_not_found);
			return;
		}
		String type = getIntent().getStringExtra("type");
		emptyView.setVisibility(View.GONE);
		new Thread(() -> {
			// Starts empty so that a failed search still reaches the UI step and shows the
			// no-places message.
			ArrayList<PlaceObject> places = new ArrayList<PlaceObject>();
			try {
				places = PlacesService.nearbySearch(this, location, type);
			} catch (Exception e) {
				DebugLog.logD(TAG, "search failed: " + e);
			}
			for (PlaceObject place : places) {
				// distanceBetween returns metres, so 2220 m becomes 2.22 km.
				place.setDistance(LocationUtils.distanceBetween(location, place.getPosition()) / 1000f);
			}
			ArrayList<PlaceObject> found = places;
			runOnUiThread(() -> {
				// Stored before the adapter is set, because the detail screen indexes getPlaces()
				// with the tapped position.
				dataManager.setPlaces(found);
				emptyView.setText(R.string.no_places_found);
				emptyView.setVisibility(found.isEmpty() ? View.VISIBLE : View.GONE);
				listView.setAdapter(new PlaceListAdapter(this, found, null, null, null));
				listView.setOnItemClickListener(this);
			});
		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, DetailLocationAcitivity.class);
		intent.putExtra("indexLocation", position);
		// Any value other than "main" makes the detail screen read the search results instead of
		// the favorites.
		intent.putExtra("KEY_START_FROM", "list");
		ActivityUtils.startActivityWithAnimation(this, R.anim.slide_in_right,
				R.anim.slide_out_left, true, intent);
	}
}
