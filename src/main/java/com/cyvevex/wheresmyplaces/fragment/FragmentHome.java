/*
 * Shows place categories in a grid, built once on the first resume from DataManager's category
 * list with its first entry left out. Tapping a cell looks the category up through the adapter and
 * starts PlaceListActivity with that category's type as the "type" extra. The adapter field ties
 * together setup, the click listener and onDestroy, which clears it.
 */
package com.cyvevex.wheresmyplaces.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cyvevex.wheresmyplaces.MainActivity;
import com.cyvevex.wheresmyplaces.PlaceListActivity;
import com.cyvevex.wheresmyplaces.R;

import java.util.ArrayList;

import unnamed.AppConstants;
import unnamed.CategoryObject;
import unnamed.DataManager;
import unnamed.HistoryAdapter;

public class FragmentHome extends Fragment implements AppConstants {

	public static final String TAG = FragmentHome.class.getSimpleName();
	MainActivity mainActivity;

	private GridView gridView;
	private View rootView;
	private boolean loaded;
	private ArrayList categories;
	HistoryAdapter adapter;

	private void setupViews() {
		mainActivity = (MainActivity) getActivity();
		gridView = (GridView) rootView.findViewById(R.id.gridView_home);
		categories = DataManager.getInstance().getCategories();
		// A null list leaves the grid with no adapter or click listener, and adapter stays null.
		if (categories != null) {
			int size = categories.size();
			ArrayList arr = new ArrayList();
			// the first entry is not shown in the grid
			for (int i = 0; i < size; i++) {
				// Only index 0 is dropped: with categories A, B, C the grid holds B, C, so grid
				// position 0 is category index 1.
				if (i != 0) {
					arr.add(categories.get(i));
				}
			}
			adapter = new HistoryAdapter(mainActivity, arr,
					mainActivity.typefaceHeader, mainActivity.typefaceText);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new HomeItemClickListener(this));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// adapter is null when the categories were null or setup never ran.
		if (adapter != null) {
			adapter.clear();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_home,
				container, false);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!loaded) {
			loaded = true;
			setupViews();
		}
	}

	static class HomeItemClickListener implements AdapterView.OnItemClickListener {
		final FragmentHome fragment;

		HomeItemClickListener(FragmentHome fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The adapter, not categories, is asked for the item, because grid positions are
			// shifted by one against that list.
			CategoryObject category = (CategoryObject) fragment.adapter.getItem(position);
			Intent intent = new Intent(fragment.mainActivity, PlaceListActivity.class);
			intent.putExtra("type", category.getType());
			fragment.startActivity(intent);
		}
	}
}
