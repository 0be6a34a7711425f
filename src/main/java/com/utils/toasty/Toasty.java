/*
 * Shows a custom toast near the top of the screen, with an icon chosen by type and text from a
 * string resource or a plain string. It drops repeats: each message's key is stored with its show
 * time in a shared static map. A call with the same key inside DURATION returns without showing
 * anything. Both overloads are synchronized on the class, so map access from them is serialized.
 */
package com.utils.toasty;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirario.R;

import java.util.HashMap;
import java.util.Map;

public class Toasty
{

	/**
	 * Suppression window in milliseconds, checked against wall-clock time.
	 */
	private final static int DURATION = 2200;

	public static final int TYPE_INFO = 0;
	public static final int TYPE_ERROR = 1;

	/**
	 * Resource ids are stored as boxed Integers and texts as Strings, so an id never matches a
	 * string. Entries are overwritten but never removed.
	 */
	private static final Map<Object, Long> lastShown = new HashMap<Object, Long>();

	private static boolean isRecent(Object key)
	{
		Long last = lastShown.get(key);
		if (last != null)
		{
			long now = System.currentTimeMillis();
			// The boundary counts as recent, so a repeat exactly 2200 ms later is still dropped.
			if (last + DURATION >= now)
			{
				return true;
			}
		}

		return false;
	}

	public static synchronized void showToast(final Activity context, final int toastType, int resourceId)
	{
		if (isRecent(resourceId))
		{
			return;
		}

		// Get our inflater
		LayoutInflater inflater = context.getLayoutInflater();

		// Inflate our layout
		View layout = inflater.inflate(R.layout.toast, (ViewGroup) context.findViewById(R.id.custom_toast_layout_id));

		// Set our icon
		ImageView image = (ImageView) layout.findViewById(R.id.image);
		switch (toastType)
		{
			case TYPE_ERROR:
				image.setImageResource(R.drawable.ic_error);
				break;

			case TYPE_INFO:
			default:
				image.setImageResource(R.drawable.ic_ok);
				break;
		}


		// Set our text
		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(resourceId);

		// Construct the Toast
		Toast t = new Toast(context);
		t.setGravity(Gravity.TOP, 0, Toasty.dipToPixels(context, 40));
		t.setDuration(Toast.LENGTH_SHORT);
		t.setView(layout);

		// And go!
		t.show();

		// The time is recorded only when a toast is actually shown. A suppressed call therefore
		// doesn't extend the window.
		lastShown.put(resourceId, System.currentTimeMillis());
	}

	public static synchronized void showToast(final Activity context, final int toastType, String textToast)
	{
		if (isRecent(textToast))
		{
			return;
		}

		// Get our inflater
		LayoutInflater inflater = context.getLayoutInflater();

		// Inflate our layout
		View layout = inflater.inflate(R.layout.toast, (ViewGroup) context.findViewById(R.id.custom_toast_layout_id));

		// Set our icon
		ImageView image = (ImageView) layout.findViewById(R.id.image);
		switch (toastType)
		{
			case TYPE_ERROR:
				image.setImageResource(R.drawable.ic_error);
				break;

			case TYPE_INFO:
			default:
				image.setImageResource(R.drawable.ic_ok);
				break;
		}

		// Set our text
		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(textToast);

		// Construct the Toast
		Toast t = new Toast(context);
		t.setGravity(Gravity.TOP, 0, Toasty.dipToPixels(context, 40));
		t.setDuration(Toast.LENGTH_SHORT);
		t.setView(layout);

		// And go!
		t.show();

		lastShown.put(textToast, System.currentTimeMillis());
	}

	public static int dipToPixels(Context context, int dip)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 40 dip at density 1.33 gives
		// 53.2 + 0.5 = 53.7, which becomes 53.
		return (int) (dip * scale + 0.5f);
	}

	public static int dipToPixels(Context context, float dip)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}
}
