package com.weltenia.SecretDiaryWithPassword.fragments;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.weltenia.SecretDiaryWithPassword.R;
import com.weltenia.SecretDiaryWithPassword.helpers.C;
import com.weltenia.SecretDiaryWithPassword.helpers.Utils;
import com.weltenia.SecretDiaryWithPassword.objects.Background;
import com.weltenia.SecretDiaryWithPassword.objects.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Full-screen dialog that previews one background, blurred. Set saves the blurred gallery bitmaps
 * to the cache and reports BUNDLE_OPERATION_BACKGROUND. Cancel only closes the dialog.
 */
@SuppressLint("NewApi")
public class FragmentBackgroundDetails extends BaseDialogFragment {
	private Bitmap bgLandscape;
	private Bitmap bgPortrait;
	private LinearLayout layMain;
	
	/**
	 * The dialog uses a translucent theme with no title and can be cancelled. Both arguments are
	 * read back in onCreateView.
	 */
	public static FragmentBackgroundDetails newInstance(Background background, Settings settings) {
		FragmentBackgroundDetails frag = new FragmentBackgroundDetails();

		Bundle args = new Bundle();
		args.putParcelable("background", background);
		args.putParcelable("settings", settings);

		frag.setArguments(args);

		frag.setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);

		frag.setCancelable(true);
		
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_background_details, null);
		final Background background = getArguments().getParcelable("background");
		final Settings settings = getArguments().getParcelable("settings");
		
		layMain = (LinearLayout) layout.findViewById(R.id.layMain);

		if (background.getPath() != null) {
			// Display width and height follow the current orientation, so the two branches swap
			// them. Both branches end with a tall bgPortrait and a wide bgLandscape. Later
			// rotations then only need a swap of bitmaps, not a new decode.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				bgPortrait = Utils.fastblur(scaleCenterCrop(BitmapFactory.decodeFile(background.getPath()), getActivity().getWindowManager().getDefaultDisplay().getHeight(), getActivity().getWindowManager()
						.getDefaultDisplay().getWidth()));
				bgLandscape = Utils.fastblur(scaleCenterCrop(BitmapFactory.decodeFile(background.getPath()), getActivity().getWindowManager().getDefaultDisplay().getWidth(), getActivity().getWindowManager()
						.getDefaultDisplay().getHeight()));
			} else {
				bgLandscape = Utils.fastblur(scaleCenterCrop(BitmapFactory.decodeFile(background.getPath()), getActivity().getWindowManager().getDefaultDisplay().getHeight(), getActivity().getWindowManager()
						.getDefaultDisplay().getWidth()));
				bgPortrait = Utils.fastblur(scaleCenterCrop(BitmapFactory.decodeFile(background.getPath()), getActivity().getWindowManager().getDefaultDisplay().getWidth(), getActivity().getWindowManager()
						.getDefaultDisplay().getHeight()));
			}
		} else {
			// Built-in backgrounds are blurred from the resource at its own size, with no crop to
			// the screen.
			bgPortrait = Utils.fastblur(BitmapFactory.decodeResource(getResources(), background.getFullImageId()));
			bgLandscape = Utils.fastblur(BitmapFactory.decodeResource(getResources(), background.getFullImageId()));
		}
		prepareBackground();

		Button btnSet = (Button) layout.findViewById(R.id.btnSet);
		btnSet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing happens unless a listener is attached. The dialog is dismissed first and
				// the report is sent afterwards.
				if (callBack != null) {
					dismiss();
					try {
						// Only gallery backgrounds, those with a path, are written to the cache
						// files "bgp" and "bgl". If a file cannot be written, the error is dropped
						// and BUNDLE_OPERATION_BACKGROUND is still reported.
						if (background.getPath() != null) {
							if (bgPortrait != null) {
								File f = new File(getActivity().getCacheDir(), C.CACHED_BG_PORTRAIT);
								OutputStream outStream = new FileOutputStream(f);
								bgPortrait.compress(Bitmap.CompressFormat.PNG, 100, outStream);
								outStream.close();
							}
							if (bgLandscape != null) {
								File f = new File(getActivity().getCacheDir(), C.CACHED_BG_LANDSCAPE);
								OutputStream outStream = new FileOutputStream(f);
								bgLandscape.compress(Bitmap.CompressFormat.PNG, 100, outStream);
								outStream.close();
							}
						}
					} catch (IOException e) {
					}
					Bundle bundle = new Bundle();
					bundle.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_BACKGROUND);
					bundle.putParcelable(C.BUNDLE_ITEM, background);
					callBack.onFragmentOperation(getTag(), bundle);
				}
			}
		});

		Button btnCancel = (Button) layout.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBack != null) {
					dismiss();
				}
			}
		});
		
		// The font name from settings is resolved under the assets "fonts/" folder.
		setFont((ViewGroup) layout.getRootView(), Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + settings.getFont()));
		
		return layout;
	}

	/**
	 * setBackground exists only from Jelly Bean, so older versions use the deprecated
	 * setBackgroundDrawable.
	 */
	@SuppressWarnings("deprecation")
	private void prepareBackground() {
		int orientation = getResources().getConfiguration().orientation;
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			if (orientation == Configuration.ORIENTATION_PORTRAIT)
				layMain.setBackgroundDrawable(new BitmapDrawable(getResources(), bgPortrait));
			else
				layMain.setBackgroundDrawable(new BitmapDrawable(getResources(), bgLandscape));
		} else {
			if (orientation == Configuration.ORIENTATION_PORTRAIT)
				layMain.setBackground(new BitmapDrawable(getResources(), bgPortrait));
			else
				layMain.setBackground(new BitmapDrawable(getResources(), bgLandscape));
		}
	}
	
	/**
	 * The parameter order is height, then width. The result is exactly newWidth by newHeight, with
	 * the source covering it fully and cropped evenly on the overflowing sides.
	 */
	private Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
		  int sourceWidth = source.getWidth();
		  int sourceHeight = source.getHeight();

		  // Compute the scaling factors to fit the new height and width, respectively.
		  // To cover the final image, the final scaling will be the bigger 
		  // of these two.
		  float xScale = (float) newWidth / sourceWidth;
		  float yScale = (float) newHeight / sourceHeight;
		  // For example, a 1000x500 source into 480 wide by 800 high gives xScale 0.48 and yScale
		  // 1.6. The 1.6 wins, so the source scales to 1600x800, left is -560 and top is 0.
		  float scale = Math.max(xScale, yScale);

		  // Now get the size of the source bitmap when scaled
		  float scaledWidth = scale * sourceWidth;
		  float scaledHeight = scale * sourceHeight;

		  // Let's find out the upper left coordinates if the scaled bitmap
		  // should be centered in the new size give by the parameters
		  float left = (newWidth - scaledWidth)/2;
		  float top = (newHeight - scaledHeight)/2;

		  // The target rectangle for the new, scaled version of the source bitmap will now
		  // be
		  RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

		  // Finally, we create a new bitmap of the specified size and draw our new,
		  // scaled bitmap onto it.
		  Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, source.getConfig());
		  Canvas canvas = new Canvas(dest);
		  canvas.drawBitmap(source, null, targetRect, null);

		  return dest;
		}
	
	/**
	 * Reapplies the bitmap for the current orientation. Both bitmaps already exist, so nothing is
	 * decoded again.
	 */
	public void refresh() {
		prepareBackground();
	}
}
