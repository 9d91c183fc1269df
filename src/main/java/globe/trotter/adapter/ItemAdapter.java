/*
 * A plain record with public fields for MyAdapter, which draws icon and title, shows className as
 * a subtitle where the row has one, and filters on title.
 */
package globe.trotter.adapter;

import android.graphics.drawable.Drawable;

/**
 * One entry of the app and action lists. packageName holds a package, "package%activity" or a
 * numeric action code; check marks an excluded app.
 */
public class ItemAdapter {

	public String title;
	public String className;
	public Drawable icon;
	public String packageName;
	public boolean check;

	public ItemAdapter(String title, String className, Drawable icon, String packageName, boolean check) {
		this.title = title;
		this.className = className;
		this.icon = icon;
		this.packageName = packageName;
		this.check = check;
	}
}
