/*
 * Shows one diary image full screen in a zoomable view and lets the user delete it. newInstance
 * stores the image and the settings as arguments and makes the dialog translucent, untitled and
 * cancelable. onCreateView asks ImageLoader to fetch the image's file; once that completes, the
 * view is loaded from the same path. Deleting closes the dialog and hands the image back to the
 * host through callBack.
 */
package com.weltenia.SecretDiaryWithPassword.fragments;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.weltenia.SecretDiaryWithPassword.R;
import com.weltenia.SecretDiaryWithPassword.helpers.C;
import com.weltenia.SecretDiaryWithPassword.objects.EntryImage;
import com.weltenia.SecretDiaryWithPassword.objects.Settings;
import com.utils.imageloader.ImageLoader;
import com.utils.touchimageview.TouchImageView;

/**
 * Dialog fragment to view and delete an image
 */
@SuppressLint("NewApi")
public class FragmentImageDetails extends BaseDialogFragment
{

	/**
	 * A new loader on the shared cache folder is created each time the view is built.
	 */
	private ImageLoader imageLoader;

	/** Empty constructor as per the Fragment documentation */
	public FragmentImageDetails()
	{
	}

	public static FragmentImageDetails newInstance(EntryImage image, Settings settings)
	{
		FragmentImageDetails frag = new FragmentImageDetails();

		Bundle args = new Bundle();
		args.putParcelable("image", image);
		args.putParcelable("settings", settings);

		frag.setArguments(args);
		frag.setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
		frag.setCancelable(true);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View layout = inflater.inflate(R.layout.fragment_image_details, null);

		imageLoader = new ImageLoader(getActivity(), C.CACHE_FOLDER);

		final EntryImage image = getArguments().getParcelable("image");
		Settings settings = getArguments().getParcelable("settings");

		final TouchImageView imgImage = (TouchImageView) layout.findViewById(R.id.imgImage);

		imageLoader.DownloadBitmapAsync(image.getBitmapPath(), 0, false, true);
		imageLoader.setOnDownloadCompleteListener(new ImageLoader.OnDownloadCompleteListener()
		{
			@Override
			public void onDownloadComplete(Bitmap bitmap, String path)
			{
				// The bitmap and path handed to the listener are not used; the view reads the
				// image from the entry's own path.
				imgImage.setImageFile(image.getBitmapPath());
			}
		});

		LinearLayout layBack = (LinearLayout) layout.findViewById(R.id.layBack);
		layBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Back only closes the dialog; nothing is reported to the host.
				dismiss();
			}
		});

		final Button btnDelete = (Button) layout.findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// With no callback set, the delete button does nothing and the dialog stays open.
				if (callBack != null)
				{
					// The dialog closes before the host is told. The whole EntryImage is sent as a
					// parcelable, so the receiver gets the full object rather than only its id.
					dismiss();
					Bundle bundle = new Bundle();
					bundle.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_DELETE);
					bundle.putParcelable(C.BUNDLE_ITEM, image);
					callBack.onFragmentOperation(getTag(), bundle);
				}
			}
		});

		setFont((ViewGroup) layout.getRootView(), Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + settings.getFont()));

		return layout;
	}
}
