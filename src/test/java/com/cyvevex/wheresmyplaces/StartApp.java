/*
 * Runs the app under Robolectric against a local HTTP server built from stubs/places.json, with a
 * simulated device location, then prints getName() of every item the home grid's adapter holds.
 */
package com.cyvevex.wheresmyplaces;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.LocationManager;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PlacesStandIn;
import unnamed.CategoryObject;
import unnamed.SettingsPrefs;

/** The README's start. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The base URL and the simulated location are both set before ScreensTest.start(), so they
		// are already in place when the screen is created.
		SettingsPrefs.setBaseUrl(app, new PlacesStandIn().address);
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(ScreensTest.location(10));
		GridView grid = (GridView) ScreensTest.start().findViewById(R.id.gridView_home);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			System.out.println(((CategoryObject) grid.getAdapter().getItem(i)).getName());
		}
	}
}
