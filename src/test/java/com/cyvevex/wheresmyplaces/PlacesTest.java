package com.cyvevex.wheresmyplaces;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.function.BooleanSupplier;

import standin.PlacesStandIn;
import unnamed.DataManager;
import unnamed.SettingsPrefs;

@RunWith(RobolectricTestRunner.class)
public class PlacesTest {

	static PlacesStandIn standIn;
	MainActivity main = ScreensTest.start();
	DataManager data = DataManager.getInstance();

	@Before
	public void pointAtTheStandIn() throws Exception {
		standIn = standIn != null ? standIn : new PlacesStandIn();
		SettingsPrefs.setBaseUrl(main, standIn.getAddress());
		data.setCurrentLocation(ScreensTest.location(10));
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	<T extends Activity> T next(Class<T> type) {
		return Robolectric.buildActivity(type, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	ListView cafes() throws InterruptedException {
		((GridView) main.findViewById(R.id.gridView_home)).performItemClick(null, 1, 0);
		ListView list = (ListView) next(PlaceListActivity.class).findViewById(R.id.listView_favorites);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	String names() throws InterruptedException {
		ListView list = cafes();
		String names = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names += data.getPlaces().get(i).getName() + ";";
		}
		return names;
	}

	/** The place at index of the cafes, with no directions when not located. */
	ViewGroup detail(int index, boolean located) throws InterruptedException {
		cafes().performItemClick(null, index, 0);
		data.setCurrentLocation(located ? data.getCurrentLocation() : null);
		DetailLocationAcitivity detail = next(DetailLocationAcitivity.class);
		waitFor(() -> detail.findViewById(R.id.linearLayout_info) != null);
		return (ViewGroup) detail.findViewById(android.R.id.content);
	}

	static String text(ViewGroup view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String row(ViewGroup detail, int index) {
		return text((ViewGroup) ((ViewGroup) detail.findViewById(R.id.linearLayout_info)).getChildAt(index),
				R.id.textView_info);
	}

	@Test
	public void aCategoryListsItsPlacesInTheSettingsOrder() throws Exception {
		assertEquals("Corner Cafe;Lake View Coffee;", names());
		SettingsPrefs.setSortBy(main, "prominence");
		assertEquals("Lake View Coffee;Corner Cafe;", names());
		SettingsPrefs.setDistance(main, 1);
		assertEquals("Corner Cafe;", names());

		data.setCurrentLocation(null);
		((GridView) main.findViewById(R.id.gridView_home)).performItemClick(null, 1, 0);
		assertEquals("Your location was not found",
				ScreensTest.text(next(PlaceListActivity.class), R.id.textView_empty_list));
	}

	@Test
	public void aPlaceShowsItsDetailsThenTheDirectionsDistance() throws Exception {
		ViewGroup detail = detail(1, true);
		assertEquals("Lake View Coffee", text(detail, R.id.textView_detail_location_name));
		assertEquals("2 tips", text(detail, R.id.textView_detail_location_reviewCount));
		assertEquals(2, ((ViewGroup) detail.findViewById(R.id.linearLayout_reviews)).getChildCount());
		assertEquals(2, ((ViewGroup) detail.findViewById(R.id.linearLayout_detail_location_photos)).getChildCount());
		assertEquals("10 Thanh Nien, Hanoi", row(detail, 0));
		waitFor(() -> row(detail, 1).equals("Distance: 1.4 km"));
		assertEquals("Not rated yet", row(detail, 2));
	}

	@Test
	public void aPlaceWithoutPhotosShowsItsOwnAndItsStoredDistanceInMiles() throws Exception {
		SettingsPrefs.setUnit(main, "Miles");
		ViewGroup detail = detail(0, false);
		assertEquals("1 tip", text(detail, R.id.textView_detail_location_reviewCount));
		assertEquals("Distance: 0.0 mi", row(detail, 1));
		assertEquals("024 3825 0001", row(detail, 3));
		ViewGroup photos = (ViewGroup) detail.findViewById(R.id.linearLayout_detail_location_photos);
		assertEquals(1, photos.getChildCount());
		waitFor(() -> ((ImageView) photos.getChildAt(0)).getDrawable() != null);
	}

	@Test
	public void theFavoriteBoxAddsAndRemovesThePlaceForGood() throws Exception {
		ViewGroup detail = detail(0, false);
		for (boolean favorite : new boolean[] { true, false }) {
			detail.findViewById(R.id.checkBox_detail_location_favorite).performClick();
			data.loadFavorites(main);
			assertEquals(favorite, data.isFavorite("cafe-corner"));
		}
	}

	@Test
	public void theWebsiteAndRatingRowsOpenTheSiteAndTheMapsPage() throws Exception {
		ViewGroup info = (ViewGroup) detail(0, false).findViewById(R.id.linearLayout_info);
		info.getChildAt(2).performClick();
		assertEquals("http://corner.example.com/", shadowOf(main).getNextStartedActivity().getDataString());
		info.getChildAt(4).performClick();
		assertEquals("https://www.google.com/maps/search/?api=1&query=Corner%20Cafe&query_place_id=cafe-corner",
				shadowOf(main).getNextStartedActivity().getDataString());
	}
}
