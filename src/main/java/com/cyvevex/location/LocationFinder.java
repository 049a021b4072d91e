/*
 * Finds the device's location. start asks every enabled provider except the passive one for
 * updates on the main looper and arms a timeout. Each update goes to the LocationFinderListener,
 * and the search ends once a fix is within GOOD_ACCURACY metres. One object serves as both the
 * update listener and the timeout Runnable, so stop cancels both by identity. setListener must be
 * called before start, because run and onLocationChanged call the listener without a null check.
 */
package com.cyvevex.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationFinder implements LocationListener, Runnable {

	/**
	 * In metres, as Location.getAccuracy reports them, so a fix of 500 is passed on as a plain
	 * change and a fix of 100 ends the search.
	 */
	static final float GOOD_ACCURACY = 100f;
	/**
	 * In milliseconds, so onLocationTimeout fires 20 seconds after start unless a good fix calls
	 * stop first.
	 */
	static final long TIMEOUT = 20000;

	private final LocationManager manager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationFinderListener listener;
	private Location lastLocation;

	public LocationFinder(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setListener(LocationFinderListener listener) {
		this.listener = listener;
	}

	public void start() {
		// Drops any earlier requests and any pending timeout, so a second start neither registers
		// twice nor fires two timeouts.
		stop();
		for (String provider : manager.getProviders(true)) {
			// the passive provider would hand on the others' locations a second time
			if (!provider.equals(LocationManager.PASSIVE_PROVIDER)) {
				manager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
			}
		}
		// The timeout only notifies the listener, and provider updates keep arriving until stop is
		// called.
		handler.postDelayed(this, TIMEOUT);
	}

	public void stop() {
		manager.removeUpdates(this);
		handler.removeCallbacks(this);
	}

	/** The last location it got, else the providers' last known one, else null. */
	public Location getLastLocation() {
		if (lastLocation != null) {
			return lastLocation;
		}
		for (String provider : manager.getProviders(true)) {
			Location known = manager.getLastKnownLocation(provider);
			if (known != null) {
				return known;
			}
		}
		return null;
	}

	@Override
	public void run() {
		listener.onLocationTimeout();
	}

	@Override
	public void onLocationChanged(Location location) {
		// Kept even when the fix is inaccurate, so getLastLocation returns the newest fix of any
		// quality.
		lastLocation = location;
		if (location.hasAccuracy() && location.getAccuracy() <= GOOD_ACCURACY) {
			stop();
			listener.onLocationFixed(location);
		} else {
			listener.onLocationChanged(location);
		}
	}
}
