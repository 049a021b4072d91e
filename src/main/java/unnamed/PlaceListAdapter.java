/*
 * Fills rows from R.layout.row_place with a place's name, vicinity and distance, each in its own
 * typeface. The remove button is shown only while a click listener is set. Each row tags the
 * button with its position, so one shared listener can tell which place to remove.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyvevex.wheresmyplaces.R;

import java.util.ArrayList;

public class PlaceListAdapter extends ArrayAdapter<PlaceObject> {

	private final Typeface typefaceTitle;
	private final Typeface typefaceHeader;
	private final Typeface typefaceText;
	private View.OnClickListener listener;

	public PlaceListAdapter(Context context, ArrayList places, Typeface typefaceTitle,
			Typeface typefaceHeader, Typeface typefaceText) {
		// Resource 0 is never inflated by the base class, because getView inflates the rows
		// itself.
		super(context, 0, places);
		this.typefaceTitle = typefaceTitle;
		this.typefaceHeader = typefaceHeader;
		this.typefaceText = typefaceText;
	}

	/** The listener of the rows' remove control; the control's tag is the row's position. */
	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
		// Redraws the rows so their remove buttons appear or hide at once.
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is given. The tag and listener below are set on every
		// call, because a recycled row may have shown another position.
		View view = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.row_place, parent, false);
		PlaceObject place = getItem(position);
		setText(view, R.id.textView_place_name, place.getName(), typefaceTitle);
		setText(view, R.id.textView_place_address, place.getVicinity(), typefaceHeader);
		// The distance is a float in km joined as text, so 2.22 shows as "2.22 km" and a distance
		// never set shows as "0.0 km".
		setText(view, R.id.textView_place_distance, place.getDistance() + " km", typefaceText);
		View remove = view.findViewById(R.id.button_place_remove);
		remove.setVisibility(listener == null ? View.GONE : View.VISIBLE);
		remove.setTag(position);
		remove.setOnClickListener(listener);
		return view;
	}

	/**
	 * Package-level so MenuItemAdapter can reuse it. The id must name a TextView inside the row,
	 * or the cast fails.
	 */
	static void setText(View row, int id, String text, Typeface typeface) {
		TextView view = (TextView) row.findViewById(id);
		view.setText(text);
		view.setTypeface(typeface);
	}
}
