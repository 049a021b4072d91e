/*
 * Builds an about screen the first time the fragment resumes: the title is a format string filled
 * with the app's version name, and the list holds one AboutItem per entry of the constant arrays,
 * shown through MenuItemAdapter. Tapping a row opens that item's link with an ACTION_VIEW intent.
 * The items list is shared between setupViews, which fills it, the click listener, which looks
 * items up by row position, and onDestroy, which empties it.
 */
package com.cyvevex.wheresmyplaces.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevex.wheresmyplaces.MainActivity;
import com.cyvevex.wheresmyplaces.R;

import java.util.ArrayList;

import unnamed.AboutItem;
import unnamed.AppConstants;
import unnamed.ApplicationUtils;
import unnamed.DebugLog;
import unnamed.MenuItemAdapter;

public class FragmentAboutUs extends Fragment implements AppConstants {

	public static final String TAG = FragmentAboutUs.class.getSimpleName();
	MainActivity mainActivity;

	private ListView listView;
	private MenuItemAdapter adapter;
	private TextView appNameView;
	private TextView versionView;

	private View rootView;
	private boolean loaded;
	/**
	 * Rows are looked up here by position, so the order of this list must match the adapter's
	 * order.
	 */
	ArrayList items = new ArrayList();

	private void setupViews() {
		mainActivity = (MainActivity) getActivity();

		listView = (ListView) rootView.findViewById(R.id.listView_aboutUs);
		appNameView = (TextView) rootView.findViewById(R.id.textView_aboutUs_appName);
		versionView = (TextView) rootView.findViewById(R.id.textView_aboutUs_versionName);
		String appName = String.format(mainActivity.getString(R.string.about_app),
				ApplicationUtils.getVersionName(mainActivity));
		appNameView.setText(appName);
		appNameView.setTypeface(mainActivity.typefaceTitle);
		versionView.setTypeface(mainActivity.typefaceHeader);
		// The count comes from SUMMARY_RES_IDS, and the same index reads CONTACT_LINKS,
		// TITLE_RES_IDS and ICON_RES_IDS, so each of those arrays must be at least as long; items
		// are added in array order, which lets a row position index straight into items.
		for (int i = 0, length = SUMMARY_RES_IDS.length; i < length; i++) {

			String link = CONTACT_LINKS[i];
			String title = mainActivity.getString(TITLE_RES_IDS[i]);
			String summary = mainActivity.getString(SUMMARY_RES_IDS[i]);
			AboutItem item = new AboutItem(ICON_RES_IDS[i], link, title,
					summary);
			items.add(item);
		}
		adapter = new MenuItemAdapter(mainActivity, items,
				mainActivity.typefaceTitle, mainActivity.typefaceHeader);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AboutUsItemClickListener(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DebugLog.logD(TAG, "==============>Destroy About Us");
		// The list is emptied and set to null on destroy; the click listener reads this same
		// field.
		if (items != null) {
			items.clear();
			items = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_about_us,
				container, false);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// loaded limits setupViews to the first resume, so coming back to the fragment does not
		// append the items a second time.
		if (!loaded) {
			loaded = true;
			setupViews();
		}
	}

	static class AboutUsItemClickListener implements AdapterView.OnItemClickListener {
		final FragmentAboutUs fragment;

		AboutUsItemClickListener(FragmentAboutUs fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes items directly because the adapter was built from this list in the
			// same order.
			AboutItem item = (AboutItem) fragment.items.get(position);
			fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink())));
		}
	}
}
