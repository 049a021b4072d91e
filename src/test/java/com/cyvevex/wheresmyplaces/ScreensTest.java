/*
 * Robolectric tests that drive the real screens. Each test builds MainActivity with fine location
 * granted, then opens screens through the options menu, taps rows and dialogs, and simulates
 * location updates. It checks the views, the stored preferences and the intents that were started.
 * DataManager is a process singleton, so tests reset what they rely on, such as the current
 * location and the favorites. Network screens get PlacesStandIn's address as the service base, and
 * waitFor idles the main looper until the background threads have posted their results.
 */
package com.cyvevex.wheresmyplaces;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.PlacesStandIn;
import unnamed.*;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Static so that one instance, created on first use, serves every test in the class.
	 */
	static PlacesStandIn standIn;
	DataManager data = DataManager.getInstance();
	/**
	 * Field initializers run for each test, so every test starts with a fresh MainActivity.
	 */
	MainActivity main = start();
	/**
	 * The activity that text and row read from; detail tests switch it to the detail screen.
	 */
	Activity activity = main;
	ListView list;

	static MainActivity start() {
		// Granted before setup, because MainActivity.onCreate would otherwise request the
		// permission.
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

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	void open(int menuItem) {
		shadowOf(main).clickMenuItem(menuItem);
		idle(0);
	}

	void choose(int row, int item) {
		activity.findViewById(row).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
	}

	void idle(long seconds) {
		// Advances the main looper's clock, which runs delayed posts such as LocationFinder's
		// 20-second timeout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void homeShowsEveryCategoryButTheFirst() {
		GridView grid = (GridView) activity.findViewById(R.id.gridView_home);
		// Six categories minus the first, all-places one leaves 5, starting with Restaurants.
		assertEquals(5, grid.getAdapter().getCount());
		assertEquals("Restaurants", ((CategoryObject) grid.getAdapter().getItem(0)).getName());
	}

	@Test
	public void settingsStoreTheChoicesAndShowTheDistanceInTheUnit() {
		open(R.id.menu_settings);
		assertEquals("5 km", text(R.id.txt_value_unit));
		choose(R.id.layout_unit, 1);
		((SeekBar) activity.findViewById(R.id.seekbar)).setProgress(50);
		// 50 km is about 31.07 miles, shown rounded as 31.
		assertEquals("31 mi", text(R.id.txt_value_unit));
		assertEquals("31", text(R.id.txt_maxdistance_unit));
		choose(R.id.layout_sort, 1);
		choose(R.id.layout_transport, 1);

		android.support.v4.app.Fragment shown = main.getSupportFragmentManager().findFragmentById(android.R.id.content);
		// Detaching and reattaching rebuilds the fragment's views, which shows the choices were
		// stored and not only displayed.
		main.getSupportFragmentManager().beginTransaction().detach(shown).attach(shown).commit();
		idle(0);
		assertEquals("31 mi", text(R.id.txt_value_unit));
		assertEquals("Miles", text(R.id.txt_unitValue));
		assertEquals("Prominence", text(R.id.txt_sortValue));
		assertEquals("Walking ", text(R.id.txt_transportValue));
	}

	@Test
	public void aboutUsShowsTheVersionAndOpensAContactLink() {
		open(R.id.menu_about_us);
		assertEquals("Where's My Places 1.0", text(R.id.textView_aboutUs_appName));
		ListView list = (ListView) activity.findViewById(R.id.listView_aboutUs);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 1, 0);
		Intent link = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("market://details?id=com.cyvevex.wheresmyplaces", link.getDataString());
	}

	void openFavorites() throws Exception {
		// Cleared so the favorites screen has to find a location by itself.
		data.setCurrentLocation(null);
		data.loadFavorites(main);
		for (int i = 1; i <= 2; i++) {
			// Favorite i lies i/100 of a degree north of location(). A hundredth of a degree of
			// latitude is about 1.11 km, so the favorites are 1.11 km and 2.22 km away.
			data.addFavorite(new PlaceObject(new JSONObject("{place_id: " + i + ", geometry: {location: {lat: "
					+ (21.0285 + i / 100.0) + ", lng: 105.8542}}}")));
		}
		// A new MainActivity loads the favorites just saved in its onCreate.
		activity = main = start();
		open(R.id.menu_favorites);
		list = (ListView) activity.findViewById(R.id.listView_favorites);
	}

	void simulate(float accuracy) {
		shadowOf(main.getSystemService(LocationManager.class)).simulateLocation(location(accuracy));
		idle(0);
	}

	void assertOpened(int index, double distance) {
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailLocationAcitivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(index, intent.getIntExtra("indexLocation", -1));
		assertEquals("main", intent.getStringExtra("KEY_START_FROM"));
		// Checks the distance stored on the favorite to within 0.01 km.
		assertEquals(distance, data.getFavorites().get(index).getDistance(), 0.01);
	}

	@Test
	public void savedFavoritesAreListedRemovedAndCleared() throws Exception {
		openFavorites();
		assertEquals(2, list.getAdapter().getCount());
		// Clicking the remove button of a freshly built row 0 removes the first favorite, which
		// leaves place 2 first in storage.
		list.getAdapter().getView(0, null, list).findViewById(R.id.button_place_remove).performClick();
		assertEquals(1, list.getAdapter().getCount());
		data.loadFavorites(main);
		assertEquals("2", data.getFavorites().get(0).getId());

		// Opens the clear dialog; the next line confirms it, and idle lets the list refresh.
		open(R.id.menu_clear_favorites);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.textView_empty_list).getVisibility());
		data.loadFavorites(main);
		assertTrue(data.getFavorites().isEmpty());
		open(R.id.menu_clear_favorites);
		// A second clear, with nothing left, shows a toast instead of a dialog.
		assertEquals("There are no favorites to clear", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aTapOpensThePlaceWithItsDistanceOnceALocationIsKnown() throws Exception {
		openFavorites();
		// With a location already known, the tap opens the details at once.
		data.setCurrentLocation(location(10));
		list.performItemClick(null, 1, 0);
		assertOpened(1, 2.22);

		data.setCurrentLocation(null);
		list.performItemClick(null, 0, 0);
		// Without a location a progress dialog waits for a fix. An accuracy of 10 is within
		// GOOD_ACCURACY, so the simulated fix ends the wait.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		simulate(10);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertOpened(0, 1.11);
	}

	@Test
	public void timeoutsAndCoarseLocationsRetryFiveTimesThenSayNotFoundOrCount() throws Exception {
		openFavorites();
		list.performItemClick(null, 0, 0);
		// Five 20-second timeouts still leave the dialog up; the sixth gives up with a toast.
		idle(5 * 20);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		idle(20);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Your location was not found", ShadowToast.getTextOfLatestToast());

		list.performItemClick(null, 0, 0);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		for (int i = 0; i < 5; i++) {
			// 500 is worse than GOOD_ACCURACY, so each update counts only as a change. After five
			// such updates nothing has opened, and the sixth opens the details anyway.
			simulate(500);
		}
		assertNull(shadowOf(main).getNextStartedActivity());
		simulate(500);
		assertOpened(0, 1.11);
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 100 times, 50 ms apart, about 5 seconds in all. Each poll idles the main
		// looper so that runOnUiThread posts can run.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	<T extends Activity> T next(Class<T> type) {
		// Builds the activity that the last tap started, from its intent, so the extras reach
		// onCreate.
		return Robolectric.buildActivity(type, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	ListView places(int category) throws Exception {
		standIn = standIn != null ? standIn : new PlacesStandIn();
		// Every later request in the test goes to this address.
		SettingsPrefs.setBaseUrl(main, standIn.address);
		data.setCurrentLocation(location(10));
		((GridView) main.findViewById(R.id.gridView_home)).performItemClick(null, category, 0);
		ListView list = (ListView) next(PlaceListActivity.class).findViewById(R.id.listView_favorites);
		// The adapter is set only after the background search has posted back.
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	String names() throws Exception {
		String names = "";
		// places(1) opens the second category anew on each call, so the names reflect the current
		// settings.
		for (int i = 0, count = places(1).getCount(); i < count; i++) {
			names += data.getPlaces().get(i).getName() + ";";
		}
		return names;
	}

	void detail(int category, int index, boolean located) throws Exception {
		places(category).performItemClick(null, index, 0);
		// Clearing the location after the tap keeps the detail screen from requesting directions.
		data.setCurrentLocation(located ? data.getCurrentLocation() : null);
		activity = next(DetailLocationAcitivity.class);
		waitFor(() -> activity.findViewById(R.id.linearLayout_info) != null);
	}

	View row(int index) {
		return ((ViewGroup) activity.findViewById(R.id.linearLayout_info)).getChildAt(index);
	}

	String rowText(int index) {
		return ((TextView) row(index).findViewById(R.id.textView_info)).getText().toString();
	}

	@Test
	public void aCategoryListsItsPlacesInTheSettingsOrder() throws Exception {
		// The default sort is by distance. Prominence reverses the order, and a 1 km radius leaves
		// only the nearer place.
		assertEquals("Corner Cafe;Lake View Coffee;", names());
		SettingsPrefs.setSortBy(main, "prominence");
		assertEquals("Lake View Coffee;Corner Cafe;", names());
		SettingsPrefs.setDistance(main, 1);
		assertEquals("Corner Cafe;", names());

		data.setCurrentLocation(null);
		((GridView) main.findViewById(R.id.gridView_home)).performItemClick(null, 1, 0);
		activity = next(PlaceListActivity.class);
		// With no stored location, and no fix simulated, the list screen shows its not-found
		// message.
		assertEquals("Your location was not found", text(R.id.textView_empty_list));
	}

	@Test
	public void aPlaceShowsItsDetailsAndItsOwnPhotoWhenItHasNone() throws Exception {
		SettingsPrefs.setUnit(main, "Miles");
		detail(1, 0, false);
		assertEquals("Corner Cafe", text(R.id.textView_detail_location_name));
		assertEquals("1 tip", text(R.id.textView_detail_location_reviewCount));
		// The rows of linearLayout_info are, in order: address, distance, website, phone and
		// rating.
		assertEquals("Distance: 0.0 mi", rowText(1));
		assertEquals("024 3825 0001", rowText(3));
		assertEquals("Not rated yet", rowText(4));
		ViewGroup photos = (ViewGroup) activity.findViewById(R.id.linearLayout_detail_location_photos);
		assertEquals(1, photos.getChildCount());
		// The place has no photos, so one view shows its own image, which ImageFetcher downloads
		// on a thread.
		waitFor(() -> ((ImageView) photos.getChildAt(0)).getDrawable() != null);
		detail(0, 0, false);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.textView_no_reviews).getVisibility());
	}

	@Test
	public void whenDirectionsComeTheDistanceRowShowsThem() throws Exception {
		detail(1, 1, true);
		assertEquals("2 tips", text(R.id.textView_detail_location_reviewCount));
		assertEquals(2, ((ViewGroup) activity.findViewById(R.id.linearLayout_reviews)).getChildCount());
		assertEquals(2, ((ViewGroup) activity.findViewById(R.id.linearLayout_detail_location_photos)).getChildCount());
		assertEquals("10 Thanh Nien, Hanoi", rowText(0));
		// The distance row changes only once the background directions request has returned.
		waitFor(() -> rowText(1).equals("Distance: 1.4 km"));
	}

	@Test
	public void theFavoriteBoxAddsAndRemovesThePlaceForGood() throws Exception {
		detail(1, 0, false);
		for (boolean favorite : new boolean[] { true, false }) {
			activity.findViewById(R.id.checkBox_detail_location_favorite).performClick();
			// Reloading from preferences shows that the box's change was saved, not just held in
			// memory.
			data.loadFavorites(main);
			assertEquals(favorite, data.isFavorite("cafe-corner"));
		}
	}

	@Test
	public void theWebsiteAndRatingRowsOpenTheSiteAndTheMapsPage() throws Exception {
		detail(1, 0, false);
		row(2).performClick();
		assertEquals("http://corner.example.com/", shadowOf(main).getNextStartedActivity().getDataString());
		row(4).performClick();
		// The rating row opens a maps search for the place's name and id.
		assertEquals("https://www.google.com/maps/search/?api=1&query=Corner%20Cafe&query_place_id=cafe-corner",
				shadowOf(main).getNextStartedActivity().getDataString());
	}
}
