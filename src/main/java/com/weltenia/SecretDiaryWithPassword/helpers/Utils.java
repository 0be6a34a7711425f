package com.weltenia.SecretDiaryWithPassword.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.utils.toasty.Toasty;

public class Utils {

	private static final int BLUR_RADIUS = 12;

	/**
	 * Scales a size in dip to pixels by the screen density.
	 */
	public static int dipToPixels(Context context, int dip) {
		return Toasty.dipToPixels(context, dip);
	}

	/**
	 * Returns a blurred copy of the bitmap: a box blur across the rows, then down the columns.
	 */
	public static Bitmap fastblur(Bitmap source) {
		Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		boxBlur(pixels, w, h, 1, w);
		boxBlur(pixels, h, w, w, 1);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Averages each pixel with its BLUR_RADIUS neighbours on either side along its line; pixel i
	 * of line l lies at l * lineStep + i * step, and the line's ends repeat past its edges.
	 */
	private static void boxBlur(int[] pixels, int length, int lines, int step, int lineStep) {
		int window = 2 * BLUR_RADIUS + 1;
		int[] out = new int[length];
		for (int l = 0; l < lines; l++) {
			int base = l * lineStep;
			int[] sum = new int[4];
			for (int i = -BLUR_RADIUS; i <= BLUR_RADIUS; i++)
				addChannels(sum, pixels[base + Math.min(Math.max(i, 0), length - 1) * step], 1);
			for (int i = 0; i < length; i++) {
				out[i] = (sum[0] / window) << 24 | (sum[1] / window) << 16 | (sum[2] / window) << 8 | sum[3] / window;
				addChannels(sum, pixels[base + Math.max(i - BLUR_RADIUS, 0) * step], -1);
				addChannels(sum, pixels[base + Math.min(i + BLUR_RADIUS + 1, length - 1) * step], 1);
			}
			for (int i = 0; i < length; i++)
				pixels[base + i * step] = out[i];
		}
	}

	private static void addChannels(int[] sum, int color, int sign) {
		for (int c = 0; c < 4; c++)
			sum[c] += sign * ((color >>> (24 - 8 * c)) & 0xFF);
	}

	/**
	 * Opens the app's page in the store.
	 */
	public static void goToGooglePlay(Activity context) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
	}

	/**
	 * Opens Facebook to like and share the app's store page.
	 */
	public static void goToFacebook(Activity context) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sharer/sharer.php?u="
				+ Uri.encode("https://play.google.com/store/apps/details?id=" + context.getPackageName()))));
	}

	public static void log(String message) {
		if (C.DEBUG_MODE)
			Log.d(C.LOG_TAG, message);
	}

	public static String getErrorMessage(Exception e) {
		return e.toString();
	}
}
