/*
 * Shows the diary's stored images as square cells a third of the screen wide, opens one image on
 * tap and lets the host remove deleted images. The image list starts out null, so the grid shows
 * its empty view until the host passes data through setImages. setImages, removeBitmap and refresh
 * use the adapter, grid or database created in onCreateView, so that method must run before any of
 * them. The field images and the adapter's data point to the same list, so a removal from one
 * shows in the other and notifyDataSetChanged is enough to redraw. On back, the host learns
 * whether any image was removed while the gallery was open.
 */
package com.weltenia.SecretDiaryWithPassword.fragments;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weltenia.SecretDiaryWithPassword.R;
import com.weltenia.SecretDiaryWithPassword.helpers.C;
import com.weltenia.SecretDiaryWithPassword.helpers.DBAdapter;
import com.weltenia.SecretDiaryWithPassword.objects.EntryImage;
import com.weltenia.SecretDiaryWithPassword.objects.Settings;
import com.utils.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint("NewApi")
public class FragmentGallery extends BaseFragment
{

	private LinearLayout layBack;

	private GridView grid;
	/**
	 * Null until setImages is called; after that it is the same list object the adapter reads
	 * from.
	 */
	private ArrayList<EntryImage> images;
	/**
	 * Side length in pixels of each square cell, a third of the display width: a 1080 px wide
	 * display gives 360 px cells.
	 */
	private int imageSize;
	private AdapterList adapter;
	private DBAdapter db;
	/**
	 * Set by removeBitmap and never cleared, so after any removal the back action reports true.
	 */
	private boolean isImageRemoved;
	private LayoutInflater inflater;

	/** Empty constructor as per the Fragment documentation */
	public FragmentGallery()
	{
	}

	public static FragmentGallery newInstance(Settings settings)
	{
		FragmentGallery frag = new FragmentGallery();

		Bundle args = new Bundle();
		args.putParcelable("settings", settings);

		frag.setArguments(args);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View layout = inflater.inflate(R.layout.fragment_gallery, null);

		Settings settings = getArguments().getParcelable("settings");

		imageSize = getActivity().getWindowManager().getDefaultDisplay().getWidth() / 3;
		this.inflater = inflater;

		layBack = (LinearLayout) layout.findViewById(R.id.layBack);
		layBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				if (callBack != null)
				{
					Bundle bundle = new Bundle();
					bundle.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_BACK);
					bundle.putBoolean(C.BUNDLE_ITEM, isImageRemoved);
					callBack.onFragmentOperation(getTag(), bundle);
				}
			}
		});

		grid = (GridView) layout.findViewById(R.id.grid);
		// The GridView shows this view whenever the adapter reports zero items, which includes the
		// initial null list.
		grid.setEmptyView(layout.findViewById(R.id.layNoEntries));

		db = new DBAdapter(getActivity());

		adapter = new AdapterList(images, imageSize, inflater);
		grid.setAdapter(adapter);

		setFont((ViewGroup) layout.getRootView(), Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + settings.getFont()));

		return layout;
	}

	/**
	 * Remove the item from the dataset
	 * @param entryImage the EntryImage
	 */
	public void removeBitmap(EntryImage entryImage)
	{
		// The linked entry's image count is refreshed only when the delete reports more than zero
		// affected rows; the on-screen removal below happens either way.
		if (db.deleteImage(entryImage.getId()) > 0)
			db.updateEntryImageCount(entryImage.getEntryId()); // update the linked entry, if any

		isImageRemoved = true;

		// cycle through the list to identify the item to be removed
		Iterator<EntryImage> it = images.iterator();
		while (it.hasNext())
		{
			EntryImage currentImage = it.next();
			// Every item with a matching id is removed, not just the first, and the grid is
			// notified once per match.
			if (currentImage.getId() == entryImage.getId())
			{
				it.remove();
				adapter.notifyDataSetChanged();
			}
		}
	}

	public void setImages(ArrayList<EntryImage> images)
	{
		this.images = images;
		// Points the existing adapter at the new list rather than building a new one; the adapter
		// only exists once onCreateView has run.
		adapter.updateList(images);
		adapter.notifyDataSetChanged();
	}

	public void refresh()
	{
		// Recomputes the cell size from the current display width, for example after a rotation. A
		// new adapter is needed because each adapter fixes its cell size when it is constructed.
		imageSize = getActivity().getWindowManager().getDefaultDisplay().getWidth() / 3;
		adapter = new AdapterList(images, imageSize, inflater);
		grid.setAdapter(adapter);
	}

	private class AdapterList extends BaseAdapter
	{
		private LayoutInflater inflater = null;
		private List<EntryImage> data;
		private int imageSize;
		private ImageLoader imageLoader;

		public AdapterList(ArrayList<EntryImage> data, int imagesize, LayoutInflater inf)
		{
			this.data = data;
			imageSize = imagesize;
			inflater = inf;
			// Each adapter creates its own ImageLoader on C.CACHE_FOLDER, so refresh also starts
			// with a new loader.
			imageLoader = new ImageLoader(getActivity(), C.CACHE_FOLDER);
		}

		public void updateList(ArrayList<EntryImage> result)
		{
			data = result;
		}

		@Override
		public int getCount()
		{
			return (data != null) ? data.size() : 0;
		}

		@Override
		public EntryImage getItem(int position)
		{
			return data.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_gallery, null);

				holder.img = (ImageView) convertView.findViewById(R.id.img);
				// The cell size is set only when a view is inflated, and recycled views keep it;
				// that is why a size change has to go through refresh and a new adapter.
				holder.img.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));

				// The holder is stored under a keyed tag and must be read back with the same key.
				convertView.setTag(R.layout.item_gallery, holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag(R.layout.item_gallery);
			}

			final EntryImage media = data.get(position);

			imageLoader.DisplaySquareImage(media.getBitmapPath(), holder.img, imageSize);

			// The listener is replaced on every bind, so a recycled cell reports the id of the
			// image it now shows.
			holder.img.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{

					if (callBack != null)
					{
						Bundle bundle = new Bundle();
						bundle.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_IMAGE_DETAILS);
						bundle.putInt(C.BUNDLE_ITEM, media.getId());
						callBack.onFragmentOperation(getTag(), bundle);
					}
				}
			});

			return convertView;
		}

		public class ViewHolder
		{
			public ImageView img;
		}
	}
}
