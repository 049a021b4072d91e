/*
 * Hosts the app's top-level screens, swapping one fragment into the content view for each
 * options-menu choice. It also owns a single progress dialog that other screens can show and
 * dismiss. onCreate loads the saved favorites into DataManager first, so screens that read them
 * find them ready, and requests fine location permission if it is not yet granted. The hosted
 * fragments read the public typefaces.
 */
package com.cyvevex.wheresmyplaces;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.cyvevex.wheresmyplaces.fragment.FragmentAboutUs;
import com.cyvevex.wheresmyplaces.fragment.FragmentFavorites;
import com.cyvevex.wheresmyplaces.fragment.FragmentHome;
import com.cyvevex.wheresmyplaces.fragment.FragmentSettings;

import unnamed.DataManager;

public class MainActivity extends FragmentActivity {

	public Typeface typefaceTitle = Typeface.DEFAULT_BOLD;
	public Typeface typefaceHeader = Typeface.DEFAULT_BOLD;
	public Typeface typefaceText = Typeface.DEFAULT;
	/**
	 * Copied from the fields above at construction, so later changes to typefaceHeader or
	 * typefaceText don't carry over.
	 */
	public Typeface primaryTypeface = typefaceHeader;
	public Typeface secondaryTypeface = typefaceText;

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DataManager.getInstance().loadFavorites(this);
		if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 0);
		}
		// On recreation the fragment manager restores the shown fragment itself, so Home is added
		// only on a fresh start.
		if (savedInstanceState == null) {
			show(new FragmentHome());
		}
	}

	private void show(Fragment fragment) {
		// replace rather than add keeps exactly one screen in the content view.
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_home:
			show(new FragmentHome());
			return true;
		case R.id.menu_favorites:
			show(new FragmentFavorites());
			return true;
		case R.id.menu_settings:
			show(new FragmentSettings());
			return true;
		case R.id.menu_about_us:
			show(new FragmentAboutUs());
			return true;
		// Only the Favorites screen can clear. On any other screen the item is consumed and does
		// nothing.
		case R.id.menu_clear_favorites:
			Fragment shown = getSupportFragmentManager().findFragmentById(android.R.id.content);
			if (shown instanceof FragmentFavorites) {
				((FragmentFavorites) shown).confirmClear();
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public void showProgressDialog(int messageId) {
		// Dismisses any earlier dialog first, so at most one is open and progressDialog always
		// refers to the visible one.
		dismissProgressDialog();
		// Shown indeterminate and without a title.
		progressDialog = ProgressDialog.show(this, null, getString(messageId), true);
	}

	public void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
