package com.utils.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;

/**
 * Loads image files into views: square thumbnails, with or without rounded corners. A path that
 * is not absolute is taken inside the loader's folder on the external storage.
 */
public class ImageLoader {

	public interface OnDownloadCompleteListener {
		void onDownloadComplete(Bitmap bitmap, String path);
	}

	private final File folder;
	private OnDownloadCompleteListener listener;

	public ImageLoader(Context context, String folderName) {
		folder = new File(Environment.getExternalStorageDirectory(), folderName);
	}

	public void setOnDownloadCompleteListener(OnDownloadCompleteListener listener) {
		this.listener = listener;
	}

	public void DisplaySquareImage(String path, ImageView imageView, int size) {
		imageView.setImageBitmap(load(path, size, true, false));
	}

	public void DisplaySquareRoundImage(String path, ImageView imageView, int size) {
		imageView.setImageBitmap(load(path, size, true, true));
	}

	/**
	 * Loads the image off the UI thread (size 0 keeps its own size) and hands it to the listener
	 * when notify is set.
	 */
	public void DownloadBitmapAsync(final String path, final int size, final boolean square, final boolean notify) {
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return load(path, size, square, false);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (notify && listener != null)
					listener.onDownloadComplete(bitmap, path);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Decodes the file at about the given size; a square is cropped from the middle. Returns null
	 * when the file can't be decoded.
	 */
	private Bitmap load(String path, int size, boolean square, boolean round) {
		File file = new File(path);
		if (!file.isAbsolute())
			file = new File(folder, path);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		while (size > 0 && Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= size)
			options.inSampleSize *= 2;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		if (bitmap == null || !square)
			return bitmap;

		int side = size > 0 ? size : Math.min(bitmap.getWidth(), bitmap.getHeight());
		float scale = (float) side / Math.min(bitmap.getWidth(), bitmap.getHeight());
		float left = (side - bitmap.getWidth() * scale) / 2;
		float top = (side - bitmap.getHeight() * scale) / 2;
		Bitmap result = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		RectF target = new RectF(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale);
		if (round) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			Matrix matrix = new Matrix();
			matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), target, Matrix.ScaleToFit.FILL);
			shader.setLocalMatrix(matrix);
			paint.setShader(shader);
			canvas.drawRoundRect(new RectF(0, 0, side, side), side / 10f, side / 10f, paint);
		} else {
			canvas.drawBitmap(bitmap, null, target, new Paint(Paint.FILTER_BITMAP_FLAG));
		}
		return result;
	}
}
