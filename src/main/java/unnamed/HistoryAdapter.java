/*
 * Shows categories as rows of Android's one-line list item, each with its name in the header
 * typeface and its icon drawn above the text.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class HistoryAdapter extends ArrayAdapter<CategoryObject> {

	private final Typeface typeface;

	public HistoryAdapter(Context context, ArrayList categories, Typeface typefaceHeader,
			Typeface typefaceText) {
		// The root of simple_list_item_1 is a TextView, which is what getView casts to.
		super(context, android.R.layout.simple_list_item_1, categories);
		typeface = typefaceHeader;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Going through super keeps view recycling. The toString text it sets is then overwritten
		// with the name.
		TextView view = (TextView) super.getView(position, convertView, parent);
		CategoryObject category = getItem(position);
		view.setText(category.getName());
		view.setTypeface(typeface);
		view.setCompoundDrawablesWithIntrinsicBounds(0, category.getIcon(), 0, 0);
		return view;
	}
}
