/*
 * Shows a back row, a gallery button and a list of built-in backgrounds from
 * Background.getImages(), and turns each tap into a Bundle sent to callBack with getTag() as the
 * sender. The Settings passed to newInstance travel in the arguments and are read back in
 * onCreateView only to pick the font file under fonts/. Every handler checks callBack first, so
 * taps made while no listener is attached do nothing.
 */
package com.weltenia.SecretDiaryWithPassword.fragments;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.weltenia.SecretDiaryWithPassword.R;
import com.weltenia.SecretDiaryWithPassword.helpers.C;
import com.weltenia.SecretDiaryWithPassword.objects.Background;
import com.weltenia.SecretDiaryWithPassword.objects.Settings;

import java.util.List;

/**
 * Lists the built-in background previews and offers a gallery button. Choices go to the listener
 * as codes: BUNDLE_OPERATION_BACK, BUNDLE_OPERATION_BACKGROUND_BROWSE for the gallery and
 * BUNDLE_OPERATION_BACKGROUND_DETAILS for a picked item.
 */
@SuppressLint("NewApi")
public class FragmentBackgrounds extends BaseFragment {
	private ListView list;
	private LinearLayout layBack;

	/**
	 * Settings are stored under the key "settings", the same key onCreateView reads; if the two
	 * keys differ, settings is null there and settings.getFont() throws.
	 */
	public static FragmentBackgrounds newInstance(Settings settings) {
		FragmentBackgrounds frag = new FragmentBackgrounds();

		Bundle args = new Bundle();
		args.putParcelable("settings", settings);
		frag.setArguments(args);

		return frag;
	}

	@SuppressWarnings("deprecation")
	/**
	 * Create a view for fragment
	 * 
	 * @return view of the fragment
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_change_background, null);
		final Settings settings = getArguments().getParcelable("settings");

		layBack = (LinearLayout) layout.findViewById(R.id.layBack);
		layBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBack != null) {
					Bundle bundle = new Bundle();
					bundle.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_BACK);
					callBack.onFragmentOperation(getTag(), bundle);
				}
			}
		});

		Button btnGallery = (Button) layout.findViewById(R.id.btnGallery);
		btnGallery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBack != null) {
					Bundle bundle = new Bundle();
					bundle.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_BACKGROUND_BROWSE);
					callBack.onFragmentOperation(getTag(), bundle);
				}
			}
		});

		list = (ListView) layout.findViewById(R.id.list);
		// The adapter is final so the item listener below can call adapter.getItem(position) and
		// send the exact Background shown in that row.
		final AdapterList adapter = new AdapterList(Background.getImages(), inflater);
		list.setAdapter(adapter);

		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (callBack != null) {
					Bundle bundle = new Bundle();
					bundle.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_BACKGROUND_DETAILS);
					// The row position maps straight to the list index, so tapping the third row
					// sends images.get(2).
					bundle.putParcelable(C.BUNDLE_ITEM, adapter.getItem(position));
					callBack.onFragmentOperation(getTag(), bundle);
				}
			}
		});
		
		setFont((ViewGroup) layout.getRootView(), Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + settings.getFont()));
		
		return layout;
	}

	/**
	 * Adapter list class - used to display the background previews in the list view
	 */
	private class AdapterList extends BaseAdapter {

		private List<Background> images;
		private LayoutInflater inflater = null;

		public AdapterList(List<Background> images, LayoutInflater inflater) {
			this.images = images;
			this.inflater = inflater;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the ListView shows no rows instead of failing;
			// getItem has no such guard and ListView asks only for positions below this count.
			return images != null ? images.size() : 0;
		}

		@Override
		public Background getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions; no listener here reads the id argument.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			final ViewHolder holder;

			// Recycled rows arrive with their ViewHolder in the tag, so findViewById runs once per
			// inflated row, not once per bind.
			if (convertView == null) {
				view = inflater.inflate(R.layout.item_background, null);
				holder = new ViewHolder();
				holder.imgBackground = (ImageView) view.findViewById(R.id.imgBackground);
				// Sets the holder.
				view.setTag(holder);
			} else { // There's a holder, so there must be a view, so one
						// doesn't get inflated.
				holder = (ViewHolder) view.getTag();
			}

			// The preview is set as the ImageView background, not its image, and it is reapplied
			// on every bind so a recycled row never keeps the preview it showed before.
			holder.imgBackground.setBackgroundResource(getItem(position).getPreviewId());

			return view;
		}

		public class ViewHolder {
			private ImageView imgBackground;
		}
	}
}
