/*
 * Shows AboutItems as rows of Android's two-line list item. The title is drawn in the title
 * typeface with the item's icon at its left, and the summary sits below it in the summary
 * typeface.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class MenuItemAdapter extends ArrayAdapter<AboutItem> {

	private final Typeface typefaceTitle;
	private final Typeface typefaceSummary;

	public MenuItemAdapter(Context context, ArrayList items, Typeface typefaceTitle,
			Typeface typefaceSummary) {
		// text1 is the field into which ArrayAdapter writes toString, because this layout's root
		// isn't a TextView. getView then overwrites that text.
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1, items);
		this.typefaceTitle = typefaceTitle;
		this.typefaceSummary = typefaceSummary;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		AboutItem item = getItem(position);
		// Uses PlaceListAdapter's package-level helper, which finds a TextView by id and sets both
		// its text and its typeface.
		PlaceListAdapter.setText(view, android.R.id.text1, item.getTitle(), typefaceTitle);
		PlaceListAdapter.setText(view, android.R.id.text2, item.getSummary(), typefaceSummary);
		((TextView) view.findViewById(android.R.id.text1))
				.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), 0, 0, 0);
		return view;
	}
}
