/*
 * Shows and edits the app's search settings (sort order, distance unit, travel mode and a search
 * distance), reading and writing each through SettingsPrefs. onCreateView inflates the layout, and
 * the first onResume after that calls initViews. initViews looks up the views, applies the
 * activity's typefaces, fills the labels from the stored values and attaches the listeners.
 * Tapping a row opens a single-choice dialog whose listener saves the picked option, updates that
 * row's value label and dismisses the dialog. Moving the seek bar saves the new distance and
 * redraws its label. The static listener classes hold a fragment reference and use its
 * package-private fields and methods.
 */
package com.cyvevex.wheresmyplaces.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvevex.wheresmyplaces.MainActivity;
import com.cyvevex.wheresmyplaces.R;
import com.cyvevex.wheresmyplaces.view.DBSeekBarView;

import unnamed.AppConstants;
import unnamed.SettingsPrefs;

public class FragmentSettings extends Fragment implements AppConstants
{

    public static final String TAG = FragmentSettings.class.getSimpleName();
    /**
     * Assigned in initViews from getActivity(). The dialogs and listeners use it as their context
     * and the views take their typefaces from it, so all of them depend on initViews having run.
     */
    MainActivity activity;
    private View rootView;
    /**
     * Cleared whenever a new view is inflated, so onResume binds the fresh widgets of that view.
     */
    private boolean initialized;
    private TextView distanceValueView;
    TextView minDistanceView;
    TextView maxDistanceView;
    private DBSeekBarView distanceSeekBar;
    private TextView sortLabel;
    private TextView unitLabel;
    private TextView travelModeLabel;
    TextView travelModeValueView;
    TextView sortValueView;
    TextView unitValueView;


    /**
     * Preselects index 1 only for a stored "prominence"; any other stored value preselects index
     * 0. The order of R.array.sort_options must match SortDialogClickListener, which maps index 1
     * back to "prominence".
     */
    final void showSortDialog()
    {
        String s = SettingsPrefs.getSortBy(activity);
        int checkedItem = 0;
        if(s.equals("prominence"))
        {
            checkedItem = 1;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.sort_title);
        builder.setSingleChoiceItems(R.array.sort_options, checkedItem, new SortDialogClickListener(this));
        AlertDialog dialog = builder.create();
        // Tapping outside closes the dialog without calling the item listener, so the stored value
        // stays as it was.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * "Miles" preselects index 1 and anything else index 0, the same mapping
     * UnitDialogClickListener uses when saving.
     */
    final void showUnitDialog()
    {
        String s = SettingsPrefs.getUnit(activity);
        int checkedItem = 0;
        if(s.equals("Miles"))
        {
            checkedItem = 1;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.unit_title);
        builder.setSingleChoiceItems(R.array.units, checkedItem, new UnitDialogClickListener(this));
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * "walking" preselects index 1 and anything else index 0, matching
     * TravelModeDialogClickListener.
     */
    final void showTravelModeDialog()
    {
        String s = SettingsPrefs.getTravelMode(activity);
        int checkedItem = 0;
        if(s.equals("walking"))
        {
            checkedItem = 1;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.travel_mode_title);
        builder.setSingleChoiceItems(R.array.travel_modes, checkedItem, new TravelModeDialogClickListener(this));
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void initViews()
    {
        // getActivity() must be a MainActivity, because its primary and secondary typefaces are
        // applied below.
        activity = (MainActivity)getActivity();
        distanceValueView = (TextView)rootView.findViewById(R.id.txt_value_unit);
        minDistanceView = (TextView)rootView.findViewById(R.id.txt_mindistance_unit);
        maxDistanceView = (TextView)rootView.findViewById(R.id.txt_maxdistance_unit);
        unitLabel = (TextView)rootView.findViewById(R.id.txt_unit);
        sortLabel = (TextView)rootView.findViewById(R.id.txt_sort);
        travelModeLabel = (TextView)rootView.findViewById(R.id.txt_transport);
        unitValueView = (TextView)rootView.findViewById(R.id.txt_unitValue);
        sortValueView = (TextView)rootView.findViewById(R.id.txt_sortValue);
        travelModeValueView = (TextView)rootView.findViewById(R.id.txt_transportValue);
        minDistanceView.setTypeface(activity.secondaryTypeface);
        maxDistanceView.setTypeface(activity.secondaryTypeface);
        unitValueView.setTypeface(activity.secondaryTypeface);
        sortValueView.setTypeface(activity.secondaryTypeface);
        travelModeValueView.setTypeface(activity.secondaryTypeface);
        distanceValueView.setTypeface(activity.primaryTypeface);
        unitLabel.setTypeface(activity.primaryTypeface);
        sortLabel.setTypeface(activity.primaryTypeface);
        travelModeLabel.setTypeface(activity.primaryTypeface);
        // Runs only after the value and range labels are looked up, since updateDistance writes to
        // them. Passing true also fills the min/max labels for the stored unit.
        updateDistance(SettingsPrefs.getDistance(activity), true);
        distanceSeekBar = (DBSeekBarView)rootView.findViewById(R.id.seekbar);
        distanceSeekBar.setOnSeekBarChangeListener(new DistanceSeekBarChangeListener(this));
        // The stored distance is in kilometres, the same units as the seek bar's progress, because
        // the progress listener saves the progress unchanged.
        distanceSeekBar.updateProgress(SettingsPrefs.getDistance(activity), true);
        RelativeLayout unitLayout = (RelativeLayout)activity.findViewById(R.id.layout_unit);
        RelativeLayout sortLayout = (RelativeLayout)activity.findViewById(R.id.layout_sort);
        RelativeLayout travelModeLayout = (RelativeLayout)activity.findViewById(R.id.layout_transport);
        unitLayout.setOnClickListener(new UnitLayoutClickListener(this));
        sortLayout.setOnClickListener(new SortLayoutClickListener(this));
        travelModeLayout.setOnClickListener(new TravelModeLayoutClickListener(this));
        // A stored sort, unit or travel mode string that matches none of the known values leaves
        // its label with the text from the layout.
        String s = SettingsPrefs.getSortBy(activity);
        if(s.equals("distance"))
            sortValueView.setText(getString(R.string.distance));
        else
        if(s.equals("prominence"))
            sortValueView.setText(getString(R.string.prominence));
        s = SettingsPrefs.getUnit(activity);
        if(s.equals("Kilometers"))
            unitValueView.setText("Kilometers");
        else
        if(s.equals("Miles"))
            unitValueView.setText("Miles");
        s = SettingsPrefs.getTravelMode(activity);
        if(s.equals("driving"))
            travelModeValueView.setText("Driving");
        else
        if(s.equals("walking"))
            travelModeValueView.setText("Walking ");
    }

    // Shows the distance in the selected unit; with updateRange the min/max labels are reset too.
    private void updateDistance(int distance, boolean updateRange)
    {
        // Only an exact "Kilometers" shows the raw value; any other unit string takes the miles
        // branch.
        if(SettingsPrefs.getUnit(activity).equals("Kilometers"))
        {
            distanceValueView.setText(String.format(activity.getString(R.string.settings_distance), distance, "km"));
            if(updateRange)
            {
                maxDistanceView.setText(String.valueOf(50));
                minDistanceView.setText(String.valueOf(0));
            }
        } else
        {
            // Dividing kilometres by 1.60934 gives miles, and the int cast truncates: 16 km gives
            // 9.94, shown as 9 mi.
            distanceValueView.setText(String.format(activity.getString(R.string.settings_distance), (int)(distance / 1.60934F), "mi"));
            if(updateRange)
            {
                // 31 is the 50 km maximum in miles: 50 / 1.60934 = 31.07, truncated.
                maxDistanceView.setText(String.valueOf(31));
                minDistanceView.setText(String.valueOf(0));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A recreated view has new widgets with no listeners or text yet, so the flag is reset and
        // the next onResume binds them.
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        initialized = false;
        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The flag makes initViews run once per fragment view, so repeated calls do not add
        // listeners or reset labels again.
        if(!initialized)
        {
            initialized = true;
            initViews();
        }
    }

    /**
     * Each row listener holds the fragment instead of being an inner class and forwards the click
     * to one of the show…Dialog methods.
     */
    static class SortLayoutClickListener implements View.OnClickListener
    {
        final FragmentSettings fragment;

        SortLayoutClickListener(FragmentSettings fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view)
        {
            fragment.showSortDialog();
        }
    }

    static class UnitLayoutClickListener implements View.OnClickListener
    {
        final FragmentSettings fragment;

        UnitLayoutClickListener(FragmentSettings fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view)
        {
            fragment.showUnitDialog();
        }
    }

    static class TravelModeLayoutClickListener implements View.OnClickListener
    {
        final FragmentSettings fragment;

        TravelModeLayoutClickListener(FragmentSettings fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view)
        {
            fragment.showTravelModeDialog();
        }
    }

    static class SortDialogClickListener implements DialogInterface.OnClickListener
    {
        final FragmentSettings fragment;

        SortDialogClickListener(FragmentSettings fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // Index 1 saves "prominence" and any other index saves "distance". The label is set
            // from the same choice, so it matches the saved value without reading the preferences
            // again.
            SettingsPrefs.setSortBy(fragment.activity, which == 1 ? "prominence" : "distance");
            fragment.sortValueView.setText(fragment.getString(which == 1 ? R.string.prominence : R.string.distance));
            dialog.dismiss();
        }
    }

    static class UnitDialogClickListener implements DialogInterface.OnClickListener
    {
        final FragmentSettings fragment;

        UnitDialogClickListener(FragmentSettings fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            String unit = which == 1 ? "Miles" : "Kilometers";
            // Saves the unit before updateDistance runs, because updateDistance reads the unit
            // from SettingsPrefs to pick the kilometre or mile branch.
            SettingsPrefs.setUnit(fragment.activity, unit);
            fragment.unitValueView.setText(unit);
            // Redraws the value and range labels in the new unit; the stored distance stays in
            // kilometres and is not converted.
            fragment.updateDistance(SettingsPrefs.getDistance(fragment.activity), true);
            dialog.dismiss();
        }
    }

    static class TravelModeDialogClickListener implements DialogInterface.OnClickListener
    {
        final FragmentSettings fragment;

        TravelModeDialogClickListener(FragmentSettings fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // Index 1 saves "walking" and any other index saves "driving", and the label shows the
            // matching text.
            SettingsPrefs.setTravelMode(fragment.activity, which == 1 ? "walking" : "driving");
            fragment.travelModeValueView.setText(which == 1 ? "Walking " : "Driving");
            dialog.dismiss();
        }
    }

    static class DistanceSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener
    {
        final FragmentSettings fragment;

        DistanceSeekBarChangeListener(FragmentSettings fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            // Every progress change is saved, whether it comes from the user or from code, because
            // fromUser is not checked. The range labels are left alone since they change only with
            // the unit.
            SettingsPrefs.setDistance(fragment.activity, progress);
            fragment.updateDistance(progress, false);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
        }
    }

}
