/*
 * Shows diary entries in a two-level expandable list: the constructor buckets the given entries by
 * their formatted creation date, then the list widget asks for group and child counts and views by
 * position. Group rows show the date, the number of entries and the distinct entry colors, and
 * child rows show subject, body, a color bar and an image-count icon. Both kinds of row reuse
 * recycled views through holder objects stored as view tags. The grouping is built only once, in
 * the constructor, while the typeface can be swapped later.
 */
package com.weltenia.SecretDiaryWithPassword.helpers;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltenia.SecretDiaryWithPassword.R;
import com.weltenia.SecretDiaryWithPassword.objects.Entry;
import com.utils.scrollableimageview.HeaderColorsView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class AdapterEntries extends BaseExpandableListAdapter {
	private Activity context;
	private Typeface typeface;
	private LayoutInflater inflater = null;
	private ArrayList<Entry> entries;
	/**
	 * Maps each date label to its entries in input order; being a LinkedHashMap, it keeps the
	 * labels in the order they first appear.
	 */
	private LinkedHashMap<String, ArrayList<Entry>> childs;
	/**
	 * Holds the same keys as childs, copied into a list so that a group position can be turned
	 * into its date label by index.
	 */
	private ArrayList<String> groups;

	/**
	 * Instantiates a new entries adapter, grouping the entries by their creation date.
	 * 
	 * @param context
	 *            the context
	 * @param entries
	 *            the entries
	 * @param typeface
	 *            the typeface
	 */
	public AdapterEntries(Activity context, ArrayList<Entry> entries,
			Typeface typeface) {
		super();
		this.context = context;
		this.typeface = typeface;
		this.entries = entries;

		this.inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		// With null entries, childs and groups stay null, getGroupCount reports 0 and
		// getChildrenCount reports 0 for every group.
		if (entries != null) {
			childs = new LinkedHashMap<String, ArrayList<Entry>>();
			groups = new ArrayList<String>();

			for (Entry e : entries) {
				String currentDate = e.getCreatedAtFormattedForButton();

				// Looks up the bucket for this date and creates it the first time the date is
				// seen, so each label gets exactly one list.
				ArrayList<Entry> grouppedEntries = childs.get(e
						.getCreatedAtFormattedForButton());
				if (grouppedEntries == null) {
					grouppedEntries = new ArrayList<Entry>();
					childs.put(currentDate, grouppedEntries);
				}
				grouppedEntries.add(e);
			}

			// Example: entries dated A, B, A give groups [A, B], with A holding the first and
			// third entries.
			for (String key : childs.keySet()) {
				groups.add(key);
			}
		}
	}

	@Override
	public Entry getChild(int groupPosition, int childPosition) {
		return childs.get(groups.get(groupPosition)).get(childPosition);
	}
	
	/**
	 * Returns the list passed to the constructor; later changes to it do not reach the grouping,
	 * which is built only there.
	 */
	public ArrayList<Entry> getList() {
		return entries;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
	/**
	 * Swaps the font and calls notifyDataSetChanged so that visible rows are rebound and pick it
	 * up.
	 */
	public void updateTypeface(Typeface tf){
		typeface = tf;
		notifyDataSetChanged();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		Entry currentEntry = getChild(groupPosition, childPosition);
		View vi = convertView;
		ViewHolderChild holder;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.item_entry_child, null);

			holder = new ViewHolderChild();
			holder.viColor = vi.findViewById(R.id.viColor);
			holder.txtSubject = (TextView) vi.findViewById(R.id.txtSubject);
			holder.txtBody = (TextView) vi.findViewById(R.id.txtBody);
			holder.imgPictures = (ImageView) vi.findViewById(R.id.imgPictures);

			vi.setTag(holder);
		} else {
			holder = (ViewHolderChild) vi.getTag();
		}

		holder.txtSubject.setText(currentEntry.getSubject());
		holder.txtSubject.setTypeface(typeface);
		
		holder.txtBody.setText(currentEntry.getBody());
		holder.txtBody.setTypeface(typeface);
		
		holder.viColor.setBackgroundColor(currentEntry.getColor());
		
		// Visibility is set in every branch because a recycled row may still hold the previous
		// entry's state; any count other than 0 or 1, negatives included, takes the
		// multiple-images icon.
		switch (currentEntry.getImagesNo()) {
		case 0:
			holder.imgPictures.setVisibility(View.GONE);
			break;
		case 1:
			holder.imgPictures.setVisibility(View.VISIBLE);
			holder.imgPictures
					.setImageResource(R.drawable.ic_one_image);
			break;
		default:
			holder.imgPictures.setVisibility(View.VISIBLE);
			holder.imgPictures
					.setImageResource(R.drawable.ic_multiple_images);
			break;
		}

		return vi;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		try {
			// A group position out of range also throws inside the try and is reported as 0.
			count = childs.get(groups.get(groupPosition)).size();
		} catch (Exception e) {
		}
		return count;
	}
	
	public ArrayList<Entry> getChildrens(int groupPosition) {
		return childs.get(groups.get(groupPosition));
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups == null ? 0 : groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolderGroup holder;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.item_entry_group, null);

			holder = new ViewHolderGroup();
			holder.layMain = (LinearLayout) vi.findViewById(R.id.layMain);
			holder.txtDate = (TextView) vi.findViewById(R.id.txtDate);
			holder.txtCount = (TextView) vi.findViewById(R.id.txtCount);
			holder.viewColors = (HeaderColorsView) vi.findViewById(R.id.viewColors);
			
			vi.setTag(holder);
		} else {
			holder = (ViewHolderGroup) vi.getTag();
		}

		holder.txtDate.setText(groups.get(groupPosition));
		holder.txtDate.setTypeface(typeface);

		// Collects each color once, in first-seen order, so colors X, Y, X give [X, Y]; contains
		// compares the boxed values with equals.
		ArrayList<Integer> colors = new ArrayList<Integer>();
		ArrayList<Entry> entries = getChildrens(groupPosition);
		for (Entry entry : entries) {
			if(!colors.contains(entry.getColor())){
				colors.add(entry.getColor());
			}
		}
		holder.viewColors.setColors(colors);
		
		holder.txtCount.setText(String.valueOf(getChildrenCount(groupPosition)));
		holder.txtCount.setTypeface(typeface);		
		
		return vi;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	public static class ViewHolderGroup {
		public LinearLayout layMain;
		public TextView txtDate;
		public TextView txtCount;
		public HeaderColorsView viewColors;
	}
	
	public static class ViewHolderChild {
		public View viColor;
		public TextView txtSubject;
		public TextView txtBody;
		public ImageView imgPictures;
	}
}
