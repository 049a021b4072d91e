/*
 * Fills the information tab of a place's detail screen from the hosting DetailLocationAcitivity's
 * placeDetail, selectedPlace and directionInfo, once on the first resume. setupViews sets name,
 * rating and review count, then addInfoRows, the review loop and addPhotos inflate rows into their
 * layouts, and the favourite checkbox reads and updates DataManager. When directions are not yet
 * loaded, the distance row is built from the place's stored distance and remembered, so
 * refreshDistance can later replace its text once directionInfo arrives. Info rows with an action
 * open a website or a map search.
 */
package com.cyvevex.wheresmyplaces.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvevex.wheresmyplaces.DetailLocationAcitivity;
import com.cyvevex.wheresmyplaces.R;

import java.util.ArrayList;

import unnamed.AppConstants;
import unnamed.DataManager;
import unnamed.DateTimeUtils;
import unnamed.InfoAction;
import unnamed.PhotoObject;
import unnamed.PlaceDetail;
import unnamed.PlaceObject;
import unnamed.ResolutionUtils;
import unnamed.ReviewObject;
import unnamed.SettingsPrefs;
import unnamed.StringUtils;

public class FragmentLocationDetailInfomation extends Fragment implements
		AppConstants {

	public static final String TAG = FragmentLocationDetailInfomation.class
			.getSimpleName();

	DetailLocationAcitivity detailActivity;
	CheckBox favoriteCheckBox;
	private View rootView;
	private boolean loaded;

	/**
	 * True while the distance row shows the stored distance instead of directionInfo text;
	 * refreshDistance swaps it once and clears the flag.
	 */
	private boolean awaitingDistance;
	/**
	 * Set by addInfoRow when it builds the row with the map icon.
	 */
	private TextView distanceView;
	private TextView nameView;
	private RatingBar ratingBar;
	private TextView reviewCountView;

	private LinearLayout photosLayout;
	private TextView infoTitle;
	private LinearLayout infoLayout;

	private TextView reviewTitle;
	private LinearLayout reviewsLayout;

	private TextView noReviewsView;
	

	private void setupViews() {

		detailActivity = (DetailLocationAcitivity) getActivity();
		favoriteCheckBox = (CheckBox) rootView
				.findViewById(R.id.checkBox_detail_location_favorite);
		nameView = (TextView) rootView
				.findViewById(R.id.textView_detail_location_name);
		ratingBar = (RatingBar) rootView
				.findViewById(R.id.ratingBar_detail_location);
		reviewCountView = (TextView) rootView
				.findViewById(R.id.textView_detail_location_reviewCount);
		infoTitle = (TextView) rootView.findViewById(R.id.textView_info_title);
		reviewTitle = (TextView) rootView
				.findViewById(R.id.textView_reviews_title);
		noReviewsView = (TextView) rootView
				.findViewById(R.id.textView_no_reviews);
		infoTitle.setTypeface(detailActivity.typefaceHeader);
		reviewTitle.setTypeface(detailActivity.typefaceHeader);
		noReviewsView.setTypeface(detailActivity.typefaceHeader);
		photosLayout = (LinearLayout) rootView
				.findViewById(R.id.linearLayout_detail_location_photos);

		infoLayout = (LinearLayout) rootView
				.findViewById(R.id.linearLayout_info);

		reviewsLayout = (LinearLayout) rootView
				.findViewById(R.id.linearLayout_reviews);

		PlaceDetail placeDetail = detailActivity.placeDetail;
		// Without placeDetail only the views are looked up and nothing is filled in.
		if (placeDetail != null) {

			nameView.setTypeface(detailActivity.typefaceHeader);
			nameView.setText(placeDetail.getName());
			ratingBar.setRating(placeDetail.getRating());

			ArrayList tips = placeDetail.getReviews();
			// Chooses the plural string for more than one review, e.g. 3 reviews fill
			// R.string.tips with "3" while one review uses R.string.tip; with none the count is
			// hidden but keeps its space.
			if (tips != null && tips.size() > 0) {
				int tipCount = tips.size();
				String tipCountString;
				if (tipCount > 1) {
					tipCountString = String.format(
							detailActivity.getString(R.string.tips),
							String.valueOf(tipCount));
				} else {
					tipCountString = String.format(
							detailActivity.getString(R.string.tip),
							String.valueOf(tipCount));
				}
				reviewCountView.setTypeface(detailActivity.typefaceText);
				reviewCountView.setText(tipCountString);
			} else {
				reviewCountView.setVisibility(View.INVISIBLE);
			}
			addInfoRows(placeDetail, detailActivity.selectedPlace);

			ArrayList reviews = placeDetail.getReviews();
			if (reviews == null || reviews.size() == 0) {

				noReviewsView.setVisibility(View.VISIBLE);
			} else {

				// The loop always runs 50 times but only indexes below size add a row, so 3
				// reviews add 3 rows and 80 add the first 50.
				int size = reviews.size();
				// at most 50 reviews are shown
				for (int i = 0; i < 50; i++) {

					if (i < size) {
						ReviewObject review = (ReviewObject) reviews.get(i);
						addReviewRow(review.getAuthorName(), review.getText(), review.getRating(), review.getTime());
					}
				}
			}
			addPhotos(placeDetail, detailActivity.selectedPlace);
			// The box starts from the stored favourite state of the place's id; the listener then
			// keeps the store in step with each tap.
			favoriteCheckBox.setChecked(DataManager.getInstance().isFavorite(
					detailActivity.selectedPlace.getId()));
			favoriteCheckBox.setOnClickListener(new FavoriteCheckListener(this));
		}
	}

	private void addPhotos(PlaceDetail placeDetail, PlaceObject selectedLocation) {
		ArrayList photos = placeDetail.getPhotos();
		// Each photo gets its own entry; with no photos a single entry is made for the place's own
		// photo URL, and it is added even when that URL is empty, in which case no image is
		// loaded.
		if (photos != null && photos.size() > 0) {

			for (PhotoObject photo : (ArrayList<PhotoObject>) photos) {

				View photoLayout = LayoutInflater.from(detailActivity).inflate(
						R.layout.photo_entry, null);
				ImageView imageView = (ImageView) photoLayout
						.findViewById(R.id.imageView_photo);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Every photo after the first gets a 5 dp left gap so the entries sit apart in the
				// row.
				if (photos.indexOf(photo) >= 1) {
					int margin = (int) ResolutionUtils.convertDpToPixel(detailActivity,
							5.0f);
					layoutParams.leftMargin = margin;
				}
				photosLayout.addView(photoLayout, layoutParams);

				String photoUrl = photo.getPhotoReference();
				// Photos without a reference keep an empty entry; otherwise the request asks for
				// an image of at most 320 by 320 pixels, with the reference filled into %1$s.
				if (!StringUtils.isEmpty(photoUrl)) {
					String path = String
							.format("https://maps.googleapis.com/maps/api/place/photo?photoreference=%1$s&maxheight=320&maxwidth=320&sensor=false&key=%2$s",
									photoUrl, "YOUR_GOOGLE_API_KEY");
					detailActivity.imageFetcher
							.loadImage(path, imageView);
				}
			}
		} else {
			String photoUrl = selectedLocation.getPhotoUrl();
			View photoLayout = LayoutInflater.from(detailActivity).inflate(
					R.layout.photo_entry, null);
			ImageView imageView = (ImageView) photoLayout
					.findViewById(R.id.imageView_photo);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			photosLayout.addView(photoLayout, layoutParams);
			if (!StringUtils.isEmpty(photoUrl)) {
				detailActivity.imageFetcher.loadImage(photoUrl, imageView);
			}
		}
	}

	/**
	 * Inflates one info row with text and icon and appends it to infoLayout. A listener makes the
	 * whole row clickable, drawArrow false hides the arrow, and every row after the first gets a 2
	 * dp top gap unless drawNoBottom is true; every caller here passes false for drawNoBottom.
	 */
	private void addInfoRow(String text, int iconId, InfoAction listener,
			boolean drawNoBottom, boolean drawArrow) {

		RelativeLayout row = (RelativeLayout) LayoutInflater.from(
				detailActivity).inflate(R.layout.aside_info_row, null);

		TextView textView = (TextView) row.findViewById(R.id.textView_info);
		ImageView iconView = (ImageView) row
				.findViewById(R.id.imageView_info_icon);
		ImageView arrowView = (ImageView) row
				.findViewById(R.id.imageView_info_arrow);

		if (!drawArrow) {
			arrowView.setVisibility(View.GONE);
		}

		textView.setText(text);
		textView.setTypeface(detailActivity.typefaceText);
		iconView.setImageResource(iconId);

		if (listener != null) {
			row.setOnClickListener(new InfoRowClickListener(this, listener));
		}

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		if (infoLayout.getChildCount() != 0 && !drawNoBottom) {
			int margin = (int) ResolutionUtils.convertDpToPixel(detailActivity, 2.0f);
			layoutParams.topMargin = margin;
		}
		infoLayout.addView(row, layoutParams);
		// keep the distance row so it can be updated later
		if (iconId == R.drawable.ic_action_location_map_grey) {
			distanceView = textView;
		}
	}

	private void addReviewRow(String userName, String text, float rating,
			long time) {

		RelativeLayout row = (RelativeLayout) LayoutInflater.from(
				detailActivity).inflate(R.layout.aside_review_row, null);

		TextView userNameView = (TextView) row
				.findViewById(R.id.textView_review_user);
		userNameView.setTypeface(detailActivity.typefaceHeader);
		userNameView.setText(userName);

		TextView textView = (TextView) row.findViewById(R.id.textView_review);
		textView.setTypeface(detailActivity.typefaceText);
		// Review text is parsed as HTML, so markup in it is rendered rather than shown.
		textView.setText(Html.fromHtml(text));
		((RatingBar) row.findViewById(R.id.ratingBar_review))
				.setRating(rating);

		TextView dateView = (TextView) row.findViewById(R.id.textView_date);
		dateView.setTypeface(detailActivity.typefaceText);
		// time is in seconds and is turned into milliseconds before formatting, e.g. 1500000000
		// becomes 1500000000000.
		dateView.setText(DateTimeUtils.formatDate(time * 1000L, "dd/MM/yyyy"));

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Every review row after the first gets a 2 dp top gap.
		if (reviewsLayout.getChildCount() != 0) {
			int margin = (int) ResolutionUtils.convertDpToPixel(detailActivity, 2.0f);
			layoutParams.topMargin = margin;
		}
		reviewsLayout.addView(row, layoutParams);
	}

	private void addInfoRows(PlaceDetail placeDetail,
			PlaceObject selectedLocation) {
		String address = placeDetail.getAddress();
		if (!StringUtils.isEmpty(address)) {
			addInfoRow(address, R.drawable.street_address, null,
					false, false);
		}
		// distance stays empty, and no distance row is added, when the unit setting is neither
		// "Kilometers" nor "Miles"; awaitingDistance is still set in that case, but
		// refreshDistance then does nothing because distanceView stays null.
		String distance = "";
		if (detailActivity.directionInfo == null) {
			awaitingDistance = true;
			String distanceUnit = SettingsPrefs
					.getUnit(detailActivity);
			// Kilometers shows the stored value as it is, e.g. 2.5 becomes "2.5 km" inside the
			// format string.
			if (distanceUnit.equals("Kilometers")) {
				distance = String.format(
						detailActivity.getString(R.string.format_distance),
						selectedLocation.getDistance() + " km");
			} else if (distanceUnit.equals("Miles")) {
				// Miles divides the kilometers by 1.60934 and rounds to a whole number kept as a
				// float, so 5.0 km gives 3.107, rounded to 3 and shown as "3.0 mi".
				float miles = Math.round(selectedLocation
						.getDistance() / 1.60934f);
				distance = String.format(
						detailActivity.getString(R.string.format_distance), miles
								+ " mi");
			}

		} else {
			// With directions already loaded, their distance text is used and awaitingDistance
			// stays false.
			distance = getString(R.string.distance) + ": "
					+ detailActivity.directionInfo.getDistanceText();
		}
		if (!StringUtils.isEmpty(distance)) {
			addInfoRow(distance, R.drawable.ic_action_location_map_grey, null,
					false, false);
		}

		String website = placeDetail.getWebsite();
		if (!StringUtils.isEmpty(website)) {
			InfoAction listener = new WebsiteAction(this, website);
			addInfoRow(website, R.drawable.ic_action_web_site_grey, listener,
					false, true);
		}
		String phone = placeDetail.getPhoneNumber();
		if (!StringUtils.isEmpty(phone)) {
			addInfoRow(phone, R.drawable.ic_action_phone_grey, null,
					false, false);
		}
		// The rating row always shows the not-rated text and, through RatingAction, opens a map
		// search for the place.
		String rating = detailActivity.getString(R.string.not_rated_yet);
		if (!StringUtils.isEmpty(rating)) {
			addInfoRow(rating, R.drawable.ic_action_rating_half_important, new RatingAction(
					this), false, true);
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_location_detail_infomation,
				container, false);
		return rootView;
	}

	/**
	 * Needs the distance row to have been built while directions were missing and directionInfo to
	 * be present now; later calls do nothing, because awaitingDistance is cleared after the first
	 * swap.
	 */
	public void refreshDistance() {
		if (awaitingDistance && detailActivity.directionInfo != null
				&& distanceView != null) {
			distanceView.setText(getString(R.string.distance) + ": "
					+ detailActivity.directionInfo.getDistanceText());
			awaitingDistance = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!loaded) {
			loaded = true;
			setupViews();
		}
	}

	static class FavoriteCheckListener implements View.OnClickListener {
		final FragmentLocationDetailInfomation fragment;

		FavoriteCheckListener(FragmentLocationDetailInfomation fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View view) {
			PlaceObject place = fragment.detailActivity.selectedPlace;
			// A CheckBox toggles before its click listener runs, so isChecked is the new state:
			// checked adds the place, unchecked removes it.
			if (fragment.favoriteCheckBox.isChecked()) {
				DataManager.getInstance().addFavorite(place);
			} else {
				DataManager.getInstance().removeFavorite(place);
			}
		}
	}

	static class InfoRowClickListener implements View.OnClickListener {
		final InfoAction action;

		InfoRowClickListener(FragmentLocationDetailInfomation fragment, InfoAction action) {
			this.action = action;
		}

		@Override
		public void onClick(View view) {
			// Each row carries its own action, so one listener class serves the website row and
			// the rating row.
			action.run();
		}
	}

	static class WebsiteAction implements InfoAction {
		final FragmentLocationDetailInfomation fragment;
		final String website;

		WebsiteAction(FragmentLocationDetailInfomation fragment, String website) {
			this.fragment = fragment;
			this.website = website;
		}

		@Override
		public void run() {
			// The website text from the place detail is parsed into a URI unchanged.
			fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(website)));
		}
	}

	static class RatingAction implements InfoAction {
		final FragmentLocationDetailInfomation fragment;

		RatingAction(FragmentLocationDetailInfomation fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			PlaceObject place = fragment.detailActivity.selectedPlace;
			// Name and id are URL-encoded so spaces or ampersands in them cannot break the query
			// parameters.
			fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
					"https://www.google.com/maps/search/?api=1&query=" + Uri.encode(place.getName())
							+ "&query_place_id=" + Uri.encode(place.getId()))));
		}
	}

}
