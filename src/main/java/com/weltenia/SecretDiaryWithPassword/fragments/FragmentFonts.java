/*
 * Shows a list of the app's fonts, each row drawn in its own typeface, and reports the user's pick
 * to the host through callBack. onCreateView builds the list from Font.getFonts() and wires the
 * back row and item clicks. It then styles the whole screen in the font currently saved in the
 * settings. The settings arrive only as the parcelable argument that newInstance stores, so the
 * fragment needs to be created through newInstance for onCreateView to find them.
 */
package com.weltenia.SecretDiaryWithPassword.fragments;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weltenia.SecretDiaryWithPassword.R;
import com.weltenia.SecretDiaryWithPassword.helpers.C;
import com.weltenia.SecretDiaryWithPassword.objects.Font;
import com.weltenia.SecretDiaryWithPassword.objects.Settings;

import java.util.List;

@SuppressLint("NewApi")
public class FragmentFonts extends BaseFragment
{

	private LinearLayout layBack;
	private ListView list;

	/** Empty constructor as per the Fragment documentation */
	public FragmentFonts()
	{
	}

	public static FragmentFonts newInstance(Settings settings)
	{
		FragmentFonts frag = new FragmentFonts();

		Bundle args = new Bundle();
		args.putParcelable("settings", settings);

		frag.setArguments(args);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated with no parent, so layout.getRootView() below returns this layout itself and
		// the saved font is applied only to this fragment's own views.
		View layout = inflater.inflate(R.layout.fragment_change_font, null);

		final Settings settings = getArguments().getParcelable("settings");

		layBack = (LinearLayout) layout.findViewById(R.id.layBack);
		layBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				// With no callback set, tapping back does nothing.
				if (callBack != null)
				{
					Bundle bundle = new Bundle();
					bundle.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_BACK);
					callBack.onFragmentOperation(getTag(), bundle);
				}
			}
		});

		list = (ListView) layout.findViewById(R.id.list);

		final AdapterList adapter = new AdapterList(Font.getFonts(), inflater);
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{

				if (callBack != null)
				{
					Bundle bundle = new Bundle();
					bundle.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_FONT);
					// Only the font's file name is sent, the same name that gets appended to
					// "fonts/" to load it from assets.
					bundle.putString(C.BUNDLE_ITEM, adapter.getItem(position).getFileName());
					callBack.onFragmentOperation(getTag(), bundle);
				}
			}

		});

		setFont((ViewGroup) layout.getRootView(), Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + settings.getFont()));

		return layout;
	}

	private class AdapterList extends BaseAdapter
	{
		private LayoutInflater inflater = null;
		private List<Font> fonts;

		public AdapterList(List<Font> fonts, LayoutInflater inf)
		{
			this.fonts = fonts;
			inflater = inf;
		}

		@Override
		public int getCount()
		{
			// A null font list counts as empty, so the list shows no rows.
			return (fonts != null) ? fonts.size() : 0;
		}

		@Override
		public Font getItem(int position)
		{
			return fonts.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = convertView;
			ViewHolder holder;

			// Rows are recycled: a row is inflated only when none is offered, and its TextView is
			// kept in a ViewHolder tag so later binds skip findViewById.
			if (convertView == null)
			{
				view = inflater.inflate(R.layout.item_font, null);

				holder = new ViewHolder();

				holder.txtFont = (TextView) view.findViewById(R.id.txtFont);

				view.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) view.getTag();
			}

			// Runs on every bind, recycled or not, so each row gets the typeface of the font now
			// at its position; a new Typeface is read from assets each time.
			holder.txtFont.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + getItem(position).getFileName()));

			return view;
		}

		public class ViewHolder
		{
			private TextView txtFont;
		}
	}
}
