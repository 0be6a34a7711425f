/*
 * Draws a row of vertical stripes, one per color passed to setColors, each shaded by a vertical
 * gradient that runs from dark gray at the top to the full color. onSizeChanged stores the view's
 * width and height, and onDraw uses them to size the stripes. setColors stores the list and
 * requests a redraw. The canvas is filled yellow first, so with a null or empty list only yellow
 * shows.
 */
package com.utils.scrollableimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class HeaderColorsView extends View {
    private ArrayList<Integer> colors;
    private Paint paint;
    private int parentHeight;
    private int parentWidth;
    public HeaderColorsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    public HeaderColorsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public HeaderColorsView(Context context) {
        super(context);
        initialize(context);
    }

    private void initialize(Context context){
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    public void setColors(ArrayList<Integer> colors){
        this.colors = colors;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld){
        super.onSizeChanged(xNew, yNew, xOld, yOld);

        parentHeight = yNew;
        parentWidth = xNew;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.YELLOW);

        int width = 0;

        if (colors != null && colors.size()>0){
            // Each color gets an equal vertical stripe; the last one fills the remainder
            width = parentWidth/colors.size();

            int prevX = 0;
            for (int i=0; i<colors.size(); i++){
                paint.setColor(colors.get(i));
                // The shader, not the solid color, decides the fill: dark gray blends into the
                // color over the top 40% of the height, then the color holds to the bottom.
                paint.setShader(new LinearGradient(0, 0, 0, parentHeight, new int[]{Color.DKGRAY, colors.get(i), colors.get(i)},new float[]{0, 0.4f, 1}, Shader.TileMode.MIRROR));

                if (i == colors.size()-1){
                    canvas.drawRect(prevX, 0, parentWidth, parentHeight, paint);
                }
                else {
                    canvas.drawRect(prevX, 0, width*(i+1), parentHeight, paint);
                }

                prevX += width;
            }
        }

        // super.onDraw() method should be invoked.
        super.onDraw(canvas);
    }
}
