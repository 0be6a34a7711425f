/*
 * A ShapeDrawable that draws its shape twice, filled and then stroked, so the outline of the given
 * width and colour lies on top of the fill.
 */
package com.weltenia.SecretDiaryWithPassword.customviews;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

/**
 * A shape filled with one colour and outlined with another.
 */
public class CustomShapeDrawable extends ShapeDrawable {
	private final Paint fillPaint;
	private final Paint strokePaint;

	public CustomShapeDrawable(Shape shape, int fillColor, int borderColor) {
		this(shape, fillColor, borderColor, 1);
	}

	public CustomShapeDrawable(Shape shape, int fillColor, int borderColor, int borderWidth) {
		super(shape);
		// Both paints start as copies of the drawable's own paint. The stroke paint is copied
		// after the fill colour is set, then changed to a stroke with its own width and colour.
		fillPaint = new Paint(getPaint());
		fillPaint.setColor(fillColor);
		strokePaint = new Paint(fillPaint);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(borderWidth);
		strokePaint.setColor(borderColor);
	}

	@Override
	protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
		// Draws with its own two paints rather than the passed paint; the fill comes first so the
		// border stays visible.
		shape.draw(canvas, fillPaint);
		shape.draw(canvas, strokePaint);
	}
}
