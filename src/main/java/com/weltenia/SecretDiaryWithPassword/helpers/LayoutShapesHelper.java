/*
 * Builds state-dependent backgrounds: each method makes one rounded-rectangle shape, wraps it in
 * two custom drawables with the normal and the pressed fill, and registers them in a
 * StateListDrawable. The two overloads differ only in whether a border width is passed on.
 */
package com.weltenia.SecretDiaryWithPassword.helpers;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import com.weltenia.SecretDiaryWithPassword.customviews.CustomShapeDrawable;

public class LayoutShapesHelper {

	public static StateListDrawable getShapeWithTopRoundedCorners(
			Context context, int cornerRadius, int fillRegularColor,
			int fillPressedColor, int borderColor) {
		// All eight radii get cornerRadius, so every corner of the shape is rounded equally, and
		// the same shape object backs both drawables.
		RoundRectShape shapeTopCorners = new RoundRectShape(new float[] {
				cornerRadius, cornerRadius, cornerRadius, cornerRadius,
				cornerRadius, cornerRadius, cornerRadius, cornerRadius }, null,
				null);

		ShapeDrawable shapeTopCornersNormal = new CustomShapeDrawable(
				shapeTopCorners, fillRegularColor, borderColor);

		ShapeDrawable shapeTopCornersPressed = new CustomShapeDrawable(
				shapeTopCorners, fillPressedColor, borderColor);

		StateListDrawable selector = new StateListDrawable();
		// StateListDrawable uses the first entry whose states match, so focused, pressed and
		// disabled views all get the pressed fill; the empty state set matches anything and must
		// stay last, or it would hide the others.
		selector.addState(new int[] { android.R.attr.state_focused },
				shapeTopCornersPressed);
		selector.addState(new int[] { android.R.attr.state_pressed },
				shapeTopCornersPressed);
		selector.addState(new int[] { -android.R.attr.state_enabled },
				shapeTopCornersPressed);
		selector.addState(new int[] {}, shapeTopCornersNormal);
		return selector;
	}

	public static StateListDrawable getShapeWithTopRoundedCorners(
			Context context, int cornerRadius, int fillRegularColor,
			int fillPressedColor, int borderColor, int borderWidth) {
		RoundRectShape shapeTopCorners = new RoundRectShape(new float[] {
				cornerRadius, cornerRadius, cornerRadius, cornerRadius,
				cornerRadius, cornerRadius, cornerRadius, cornerRadius }, null,
				null);

		ShapeDrawable shapeTopCornersNormal = new CustomShapeDrawable(
				shapeTopCorners, fillRegularColor, borderColor, borderWidth);

		ShapeDrawable shapeTopCornersPressed = new CustomShapeDrawable(
				shapeTopCorners, fillPressedColor, borderColor, borderWidth);

		StateListDrawable selector = new StateListDrawable();
		selector.addState(new int[] { android.R.attr.state_focused },
				shapeTopCornersPressed);
		selector.addState(new int[] { android.R.attr.state_pressed },
				shapeTopCornersPressed);
		selector.addState(new int[] { -android.R.attr.state_enabled },
				shapeTopCornersPressed);
		selector.addState(new int[] {}, shapeTopCornersNormal);
		return selector;
	}
}
