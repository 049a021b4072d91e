/*
 * Shows the details of one place, picked by position from either the favorites or the last search
 * results. onCreate chooses the place and runs this activity on a new thread. That thread fetches
 * the details, adds the detail fragment on the UI thread, then fetches directions from the current
 * location and asks the fragment to refresh its distance. The public fields are state the fragment
 * reads, which is why placeDetail is set before the fragment is added and directionInfo before
 * refreshDistance.
 */
package com.cyvevex.wheresmyplaces;

import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.cyvevex.wheresmyplaces.fragment.FragmentLocationDetailInfomation;

import unnamed.DataManager;
import unnamed.DebugLog;
import unnamed.DirectionInfo;
import unnamed.ImageFetcher;
import unnamed.PlaceDetail;
import unnamed.PlaceObject;
import unnamed.PlacesService;

public class DetailLocationAcitivity extends FragmentActivity implements Runnable {

	public static final String TAG = DetailLocationAcitivity.class.getSimpleName();

	public Typeface typefaceHeader = Typeface.DEFAULT_BOLD;
	public Typeface typefaceText = Typeface.DEFAULT;
	public PlaceDetail placeDetail;
	public PlaceObject selectedPlace;
	public DirectionInfo directionInfo;
	public ImageFetcher imageFetcher = new ImageFetcher();
	private final FragmentLocationDetailInfomation fragment = new FragmentLocationDetailInfomation();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DataManager dataManager = DataManager.getInstance();
		int index = getIntent().getIntExtra("indexLocation", 0);
		// Only the extra "main" selects the favorites. Any other value, such as "list" or none,
		// selects the search results, and the index must be valid in that list or get throws.
		boolean fromFavorites = "main".equals(getIntent().getStringExtra("KEY_START_FROM"));
		selectedPlace = (fromFavorites ? dataManager.getFavorites() : dataManager.getPlaces()).get(index);
		new Thread(this).start();
	}

	@Override
	public void run() {
		PlaceDetail detail = null;
		try {
			detail = PlacesService.getDetails(this, selectedPlace.getId());
		} catch (Exception e) {
			DebugLog.logD(TAG, "details failed: " + e);
		}
		// Copied into an effectively final local so the lambda can capture it.
		PlaceDetail loaded = detail;
		runOnUiThread(() -> {
			placeDetail = loaded;
			if (loaded == null) {
				Toast.makeText(this, R.string.details_not_loaded, Toast.LENGTH_SHORT).show();
			}
			// Added even when the details failed, with placeDetail null.
			// executePendingTransactions attaches the fragment now, so the later refreshDistance
			// call finds it in place.
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
			getSupportFragmentManager().executePendingTransactions();
		});
		// Skipped when no location is known, which leaves directionInfo null. A directions failure
		// is only logged.
		Location location = DataManager.getInstance().getCurrentLocation();
		if (location != null) {
			try {
				DirectionInfo directions = PlacesService.getDirections(this, location,
						selectedPlace.getPosition());
				runOnUiThread(() -> {
					directionInfo = directions;
					fragment.refreshDistance();
				});
			} catch (Exception e) {
				DebugLog.logD(TAG, "directions failed: " + e);
			}
		}
	}
}
