/*
 * Feeds the drawer menu list: the constructor takes a fixed list of menu items once, and each row
 * shows one item's icon and name. Rows reuse recycled views through a holder stored as the view's
 * tag.
 */
package com.weltenia.SecretDiaryWithPassword.helpers;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltenia.SecretDiaryWithPassword.R;
import com.weltenia.SecretDiaryWithPassword.objects.MenuItem;

import java.util.List;

/**
 * LIST ADAPTER FOR MENU OPTIONS
 */
public class AdapterMenuList extends BaseAdapter {
	/** The context. */
	private final Activity context;

	private LayoutInflater inflater = null;

	/** The menu items. */
	private final List<MenuItem> menuItems;

	/**
	 * Instantiates a new menu list adapter.
	 *
	 * @param context            the context
	 */
	public AdapterMenuList(Activity context) {
		super();
		this.context = context;

		// The list is fetched only here, so the adapter shows the items as they were at
		// construction.
		this.menuItems = MenuItem.getMenuItems();

		this.inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return menuItems.size();
	}

	@Override
	public MenuItem getItem(int position) {
		return menuItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		// A new row is inflated and its child views looked up only when there is nothing to
		// recycle; otherwise the cached holder is reused.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.item_drawer_list, null);

			holder = new ViewHolder();
			holder.layMain = (LinearLayout) vi.findViewById(R.id.layMain);
			holder.imgIcon = (ImageView) vi.findViewById(R.id.imgIcon);
			holder.txtItem = (TextView) vi.findViewById(R.id.txtItem);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		MenuItem current = menuItems.get(position);

		// Both values are resource ids, and the int overload of setText loads the string resource.
		holder.imgIcon.setBackgroundResource(current.getIconResId());
		holder.txtItem.setText(current.getNameResId());

		return vi;
	}

	/**
	 * The Class ViewHolder.
	 */
	public static class ViewHolder {
		public LinearLayout layMain;
		public ImageView imgIcon;
		public TextView txtItem;
	}
}
