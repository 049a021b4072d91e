/*
 * Shows the stored favourite places and opens a chosen one in the detail screen, first making sure
 * a current location exists so the place's distance can be set. A tap goes from
 * FavoriteItemClickListener to openLocation; without a stored location, startFinding runs a
 * LocationFinder whose callbacks either restart it or hand a location to finishFinding, which
 * stores it and calls openLocation again. Row delete buttons and the clear dialog remove entries
 * through the shared DataManager and show the empty-list text when nothing is left. The location
 * callbacks share retryCount, finding and finished with these methods.
 */
package com.cyvevex.wheresmyplaces.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View.OnClickListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvevex.wheresmyplaces.DetailLocationAcitivity;
import com.cyvevex.wheresmyplaces.MainActivity;
import com.cyvevex.wheresmyplaces.R;

import java.util.ArrayList;

import unnamed.ActivityUtils;
import unnamed.AppConstants;
import unnamed.DataManager;
import unnamed.DebugLog;
import unnamed.DialogUtils;
import unnamed.LocationUtils;
import unnamed.PlaceListAdapter;
import unnamed.PlaceObject;

public class FragmentFavorites extends Fragment implements com.cyvevex.location.LocationFinderListener, AppConstants {

	public static final String TAG = FragmentFavorites.class.getSimpleName();
	private boolean loaded;
	private View rootView;
	com.cyvevex.location.LocationFinder locationFinder;
	/**
	 * Set once in finishFinding and never cleared in this class, so finishFinding does its work at
	 * most once for this fragment instance.
	 */
	private boolean finished;

	/**
	 * The place and list position waiting for a location; finishFinding passes them back to
	 * openLocation.
	 */
	private PlaceObject selectedLocation;
	private int selectedIndex;

	MainActivity mainActivity;
	ListView listView;
	TextView emptyView;
	ArrayList favorites;

	DataManager locationStore;
	boolean finding;

	/**
	 * Counts restarts of the finder for the current lookup; the callbacks allow five before taking
	 * a result and reset it to zero when they do.
	 */
	private int retryCount;

	private void setupViews() {
		mainActivity = (MainActivity) getActivity();
		listView = (ListView) rootView.findViewById(R.id.listView_favorites);
		emptyView = (TextView) rootView.findViewById(R.id.textView_empty_list);
		locationStore = DataManager.getInstance();
		favorites = locationStore.getFavorites();
		// A null or empty list gets no adapter or click listener, so only the empty text shows and
		// nothing can be tapped.
		if (favorites != null && favorites.size() > 0) {
			emptyView.setVisibility(View.GONE);
			PlaceListAdapter adapter = new PlaceListAdapter(mainActivity, favorites,
					mainActivity.typefaceTitle, mainActivity.typefaceHeader, mainActivity.typefaceText);
			listView.setAdapter(adapter);
			// This listener receives the delete-button clicks from each row.
			adapter.setListener(new FavoriteAdapterListener(this, adapter));
			listView.setOnItemClickListener(new FavoriteItemClickListener(this));
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}

	}

	private void openLocation(int position, PlaceObject selection) {

		Location currentLocation = DataManager.getInstance().getCurrentLocation();
		// A known location is needed to set the distance before the detail screen opens; otherwise
		// the tap is parked in startFinding and replayed later. The division turns meters into
		// kilometers, e.g. 2500 becomes 2.5.
		if (currentLocation != null) {
			// distance in kilometers
			selection
					.setDistance(LocationUtils.distanceBetween(currentLocation,
							selection.getPosition()) / 1000f);
			Intent intent = new Intent(mainActivity, DetailLocationAcitivity.class);
			// The detail screen is handed the row position plus a marker of where it was started
			// from.
			intent.putExtra("indexLocation", position);
			intent.putExtra("KEY_START_FROM", "main");
			ActivityUtils.startActivityWithAnimation(mainActivity, R.anim.slide_in_right,
					R.anim.slide_out_left, true, intent);
		} else {
			startFinding(position, selection);
		}
	}

	/**
	 * finding is set here and cleared only when no location was found, so a lookup starts only
	 * when none is running. Any earlier finder is stopped before a new one is made, so only one
	 * is held.
	 */
	private void startFinding(int position, PlaceObject selection) {
		if (!finding) {
			finding = true;
			try {
				selectedLocation = selection;
				selectedIndex = position;
				mainActivity.showProgressDialog(R.string.getting_your_location);
				if (locationFinder != null) {
					locationFinder.stop();
					locationFinder = null;
				}
				locationFinder = new com.cyvevex.location.LocationFinder(mainActivity);
				locationFinder.setListener(this);
				locationFinder.start();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * synchronized together with finished, so several callbacks arriving for one lookup store a
	 * location and dismiss the dialog only once. Once loc is stored, the call to openLocation
	 * takes the detail branch whenever loc is not null.
	 */
	private synchronized void finishFinding(Location loc) {
		DebugLog.logD(TAG, "=================>isFinishFinding=" + finished);
		if (!finished) {
			finished = true;
			DataManager.getInstance().setCurrentLocation(loc);
			mainActivity.dismissProgressDialog();
			// selectedLocation is only set in startFinding, so this replays a real tap rather than
			// opening a default entry.
			if (selectedIndex >= 0 && selectedLocation != null) {
				openLocation(selectedIndex, selectedLocation);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Exceptions from stopping are caught so that super.onDestroy() still runs.
		try {
			if (locationFinder != null) {
				locationFinder.stop();
				locationFinder = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	public void confirmClear() {
		if (favorites != null && favorites.size() > 0) {
			DialogUtils.createDialog(
					mainActivity,
					android.R.drawable.ic_dialog_alert,
					R.string.clear_favorites,
					R.string.delete,
					R.string.cancel,
					R.string.clear_favorites_message,
					new ClearFavoritesDialogListener(this))
					.show();
		} else {
			Toast.makeText(mainActivity, R.string.no_favorites_to_clear,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.list_favorites,
				container, false);
		return rootView;
	}

	public void retryLocation() {
		// Allows five restarts: retryCount rises 1 to 5 over five calls, after which this does
		// nothing. It needs the finder made by startFinding, since it restarts that same object.
		if (retryCount < 5) {
			retryCount++;
			locationFinder.start();
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// Trace: with retryCount at 0, the first five updates each restart the finder and raise
		// the count to 5; the sixth passes its location on and resets the count to 0.
		if (retryCount < 5) {
			retryLocation();
		} else {
			retryCount = 0;
			finishFinding(location);
		}
	}

	@Override
	public void onLocationFixed(Location location) {
		// A fixed location is taken at once, without waiting on the retry count.
		retryCount = 0;
		finishFinding(location);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!loaded) {
			loaded = true;
			setupViews();
		}
	}

	@Override
	public void onLocationTimeout() {
		// After five timed-out restarts it falls back to the finder's last known location; with
		// none, the failure path runs instead.
		if (retryCount < 5) {
			retryLocation();
		} else {
			retryCount = 0;
			Location currentLocation = locationFinder
					.getLastLocation();
			if (currentLocation != null) {
				finishFinding(currentLocation);
			} else {
				// Posted to the UI thread because it dismisses a dialog and shows a toast.
				mainActivity.runOnUiThread(new LocationNotFoundRunnable(FragmentFavorites.this));
			}
		}

	}

	static class FavoriteItemClickListener implements AdapterView.OnItemClickListener {
		final FragmentFavorites fragment;

		FavoriteItemClickListener(FragmentFavorites fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes favorites directly because the adapter was built from that same
			// list.
			fragment.openLocation(position, (PlaceObject) fragment.favorites.get(position));
		}
	}

	static class FavoriteAdapterListener implements OnClickListener {
		final FragmentFavorites fragment;
		final PlaceListAdapter adapter;

		FavoriteAdapterListener(FragmentFavorites fragment, PlaceListAdapter adapter) {
			this.fragment = fragment;
			this.adapter = adapter;
		}

		@Override
		public void onClick(View view) {
			// The delete button's tag carries the row position as an Integer, used as the index
			// into favorites.
			PlaceObject place = (PlaceObject) fragment.favorites.get((Integer) view.getTag());
			fragment.locationStore.removeFavorite(place);
			adapter.notifyDataSetChanged();
			// favorites is the list returned by getFavorites, so this check sees the removal when
			// the store removes from that same list.
			if (fragment.favorites.isEmpty()) {
				fragment.emptyView.setVisibility(View.VISIBLE);
			}
		}
	}

	static class ClearFavoritesDialogListener implements DialogInterface.OnClickListener {
		final FragmentFavorites fragment;

		ClearFavoritesDialogListener(FragmentFavorites fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			fragment.locationStore.clearFavorites();
			// Dropping the adapter empties the list view without building a new one.
			fragment.listView.setAdapter(null);
			fragment.emptyView.setVisibility(View.VISIBLE);
		}
	}

	static class LocationNotFoundRunnable implements Runnable {
		final FragmentFavorites fragment;

		LocationNotFoundRunnable(FragmentFavorites fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			// Ends a failed lookup: hides the progress dialog, lets a later tap start a new search
			// and tells the user.
			fragment.mainActivity.dismissProgressDialog();
			fragment.finding = false;
			Toast.makeText(fragment.mainActivity, R.string.location_not_found, Toast.LENGTH_SHORT).show();
		}
	}

}
