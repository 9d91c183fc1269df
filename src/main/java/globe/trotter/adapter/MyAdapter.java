/*
 * Binds ItemAdapter records to rows and filters them by title. The adapter works on the list it
 * was given, so clear and addAll in a filter change that same list. cloneArrayAdapter must
 * therefore run once the entries are in place, and every search runs over its copy rather than
 * over what is shown.
 */
package globe.trotter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import globe.trotter.gesture.overlay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the app, shortcut and excluded-app lists. The row layout decides what a row shows:
 * every row has the icon and title, the excluded row adds the check mark and the shortcuts row
 * the activity name.
 */
public class MyAdapter extends ArrayAdapter<ItemAdapter> {

	private int layout;
	/**
	 * Empty until cloneArrayAdapter runs, so a filter before then leaves no rows.
	 */
	private List<ItemAdapter> all = new ArrayList<ItemAdapter>();

	public MyAdapter(Context context, int layout, List<ItemAdapter> items) {
		super(context, layout, items);
		this.layout = layout;
	}

	/**
	 * Keeps a copy of every entry held now; getFilter filters that copy.
	 */
	public void cloneArrayAdapter() {
		all = new ArrayList<ItemAdapter>();
		for (int i = 0; i < getCount(); i++)
			all.add(getItem(i));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused, so every field is set again below and no value from another entry
		// remains.
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		ItemAdapter item = getItem(position);

		((ImageView) convertView.findViewById(R.id.appIcon)).setImageDrawable(item.icon);
		((TextView) convertView.findViewById(R.id.applicationName)).setText(item.title);
		CheckBox check = (CheckBox) convertView.findViewById(R.id.checkBox);
		if (check != null)
			check.setChecked(item.check);
		TextView subtitle = (TextView) convertView.findViewById(R.id.applicationSubtitle);
		if (subtitle != null)
			subtitle.setText(item.className);
		return convertView;
	}

	/**
	 * Keeps the entries of the copy whose title contains the text, case ignored; an empty text
	 * gives them all back.
	 */
	@Override
	public Filter getFilter() {
		return new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// Runs on the filter's worker thread. A null text counts as empty, which every
				// title contains. Example: "MA" becomes "ma" and keeps "Maps" and "Camera".
				String text = constraint == null ? "" : constraint.toString().toLowerCase();
				List<ItemAdapter> found = new ArrayList<ItemAdapter>();
				for (ItemAdapter item : all)
					if (item.title.toLowerCase().contains(text))
						found.add(item);
				FilterResults results = new FilterResults();
				results.values = found;
				results.count = found.size();
				return results;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Notification is held off so that clear and addAll do not each redraw the list.
				// The single notifyDataSetChanged afterwards redraws it once.
				setNotifyOnChange(false);
				clear();
				addAll((List<ItemAdapter>) results.values);
				notifyDataSetChanged();
			}
		};
	}
}
