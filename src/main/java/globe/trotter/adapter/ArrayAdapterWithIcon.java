/*
 * Fills a list with the platform's select_dialog_item rows and puts a drawable at the left of each
 * row's text.
 */
package globe.trotter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Dialog list of strings, each with images[i] on its left; an id of 0 shows no image.
 */
public class ArrayAdapterWithIcon extends ArrayAdapter<String> {

	private Integer[] images;

	public ArrayAdapterWithIcon(Context context, String[] items, Integer[] images) {
		super(context, android.R.layout.select_dialog_item, items);
		this.images = images;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		TextView textView = (TextView) view.findViewById(android.R.id.text1);
		// images must be at least as long as items. Setting all four sides on every call also
		// clears what a reused row showed before.
		textView.setCompoundDrawablesWithIntrinsicBounds(images[position], 0, 0, 0);
		return view;
	}
}
