/*
 * Tracks the total zoom in zoom and applies each pinch and drag by post-multiplying matrix. On the
 * first touch after FIT_CENTER, the fitted image matrix is copied and the view switches to MATRIX,
 * so gestures start from what was shown. setImageFile goes back to FIT_CENTER, so the next touch
 * copies the fitted matrix again.
 */
package com.utils.touchimageview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view that zooms with a pinch (1x to 4x) and pans with a drag.
 */
public class TouchImageView extends ImageView {
	private static final float MAX_ZOOM = 4f;

	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private float zoom = 1f;
	private float lastX, lastY;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps the step so zoom stays between 1 and MAX_ZOOM. At zoom 3 a pinch factor
				// of 1.5 is cut to 4 / 3, which gives exactly 4.
				float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / zoom));
				zoom *= factor;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	/**
	 * Shows the image file, fitted into the view, at no zoom.
	 */
	public void setImageFile(String path) {
		setScaleType(ScaleType.FIT_CENTER);
		setImageBitmap(BitmapFactory.decodeFile(path));
		zoom = 1f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getScaleType() != ScaleType.MATRIX) {
			matrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
		}
		scaleDetector.onTouchEvent(event);
		// Panning needs zoom above 1 and no pinch in progress. lastX and lastY are updated on
		// every event, so the first move uses the down point.
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress() && zoom > 1f) {
			matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			setImageMatrix(matrix);
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}
}
