/*
 * Pairs an icon drawable id with a string resource id for one menu entry, and getMenuItems returns
 * the fixed five-item menu in display order.
 */
package com.weltenia.SecretDiaryWithPassword.objects;

import com.weltenia.SecretDiaryWithPassword.R;

import java.util.ArrayList;

public class MenuItem {
	
	private int iconResId;
	private int nameResId;
	
	public MenuItem(int iconResId, int nameResId) {
		this.iconResId = iconResId;
		this.nameResId = nameResId;
	}

	public int getIconResId() {
		return iconResId;
	}
	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}
	public int getNameResId() {
		return nameResId;
	}
	public void setNameResId(int name) {
		this.nameResId = name;
	}
	
	/**
	 * Returns a fresh list on each call. Both ids are resource ids that are resolved only by
	 * whatever displays the item.
	 */
	public static ArrayList<MenuItem> getMenuItems(){
		ArrayList<MenuItem> menuItems = new ArrayList<>();
		menuItems.add(new MenuItem(R.drawable.ic_gallery,R.string.gallery));
		menuItems.add(new MenuItem(R.drawable.ic_settings,R.string.settings));
		menuItems.add(new MenuItem(R.drawable.ic_rate,R.string.rate));
		menuItems.add(new MenuItem(R.drawable.ic_like,R.string.like));
		menuItems.add(new MenuItem(R.drawable.ic_exit,R.string.exit));
		return menuItems;
	}


}
