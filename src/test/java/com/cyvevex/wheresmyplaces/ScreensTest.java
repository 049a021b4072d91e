package com.cyvevex.wheresmyplaces;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.time.Duration;

import unnamed.CategoryObject;
import unnamed.DataManager;
import unnamed.PlaceObject;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	DataManager data = DataManager.getInstance();
	MainActivity activity = start();
	ListView list;

	static MainActivity start() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static Location location(float accuracy) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(21.0285);
		location.setLongitude(105.8542);
		location.setAccuracy(accuracy);
		return location;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	void open(int menuItem) {
		shadowOf(activity).clickMenuItem(menuItem);
		idle(0);
	}

	void choose(int row, int item) {
		activity.findViewById(row).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
	}

	void idle(long seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void homeShowsEveryCategoryButTheFirst() {
		GridView grid = (GridView) activity.findViewById(R.id.gridView_home);
		assertEquals(5, grid.getAdapter().getCount());
		assertEquals("Restaurants", ((CategoryObject) grid.getAdapter().getItem(0)).getName());
	}

	@Test
	public void settingsStoreTheChoicesAndShowTheDistanceInTheUnit() {
		open(R.id.menu_settings);
		assertEquals("5 km", text(activity, R.id.txt_value_unit));
		choose(R.id.layout_unit, 1);
		((SeekBar) activity.findViewById(R.id.seekbar)).setProgress(50);
		assertEquals("31 mi", text(activity, R.id.txt_value_unit));
		assertEquals("31", text(activity, R.id.txt_maxdistance_unit));
		choose(R.id.layout_sort, 1);
		choose(R.id.layout_transport, 1);

		open(R.id.menu_settings);
		assertEquals("31 mi", text(activity, R.id.txt_value_unit));
		assertEquals("Miles", text(activity, R.id.txt_unitValue));
		assertEquals("Prominence", text(activity, R.id.txt_sortValue));
		assertEquals("Walking ", text(activity, R.id.txt_transportValue));
	}

	@Test
	public void aboutUsShowsTheVersionAndOpensAContactLink() {
		open(R.id.menu_about_us);
		assertEquals("Where's My Places 1.0", text(activity, R.id.textView_aboutUs_appName));
		ListView list = (ListView) activity.findViewById(R.id.listView_aboutUs);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 1, 0);
		Intent link = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("market://details?id=com.cyvevex.wheresmyplaces", link.getDataString());
	}

	void openFavorites() throws Exception {
		data.setCurrentLocation(null);
		data.loadFavorites(activity);
		for (int i = 1; i <= 2; i++) {
			data.addFavorite(new PlaceObject(new JSONObject("{place_id: " + i + ", geometry: {location: {lat: "
					+ (21.0285 + i / 100.0) + ", lng: 105.8542}}}")));
		}
		activity = start();
		open(R.id.menu_favorites);
		list = (ListView) activity.findViewById(R.id.listView_favorites);
	}

	void simulate(float accuracy) {
		shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(location(accuracy));
		idle(0);
	}

	void assertOpened(int index, double distance) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailLocationAcitivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(index, intent.getIntExtra("indexLocation", -1));
		assertEquals("main", intent.getStringExtra("KEY_START_FROM"));
		assertEquals(distance, data.getFavorites().get(index).getDistance(), 0.01);
	}

	@Test
	public void savedFavoritesAreListedRemovedAndCleared() throws Exception {
		openFavorites();
		assertEquals(2, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).findViewById(R.id.button_place_remove).performClick();
		assertEquals(1, list.getAdapter().getCount());
		data.loadFavorites(activity);
		assertEquals("2", data.getFavorites().get(0).getId());

		open(R.id.menu_clear_favorites);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.textView_empty_list).getVisibility());
		data.loadFavorites(activity);
		assertTrue(data.getFavorites().isEmpty());
		open(R.id.menu_clear_favorites);
		assertEquals("There are no favorites to clear", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aTapOpensThePlaceWithItsDistanceOnceALocationIsKnown() throws Exception {
		openFavorites();
		data.setCurrentLocation(location(10));
		list.performItemClick(null, 1, 0);
		assertOpened(1, 2.22);

		data.setCurrentLocation(null);
		list.performItemClick(null, 0, 0);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		simulate(10);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertOpened(0, 1.11);
	}

	@Test
	public void timeoutsAndCoarseLocationsRetryFiveTimesThenSayNotFoundOrCount() throws Exception {
		openFavorites();
		list.performItemClick(null, 0, 0);
		idle(5 * 20);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		idle(20);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Your location was not found", ShadowToast.getTextOfLatestToast());

		list.performItemClick(null, 0, 0);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		for (int i = 0; i < 5; i++) {
			simulate(500);
		}
		assertNull(shadowOf(activity).getNextStartedActivity());
		simulate(500);
		assertOpened(0, 1.11);
	}
}
