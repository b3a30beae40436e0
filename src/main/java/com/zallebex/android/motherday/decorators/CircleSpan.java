/*
 * Draws an anti-aliased stroked oval behind a line of text, sized to the largest square that fits
 * the line box, by temporarily reconfiguring the shared Paint. The color given at construction
 * replaces the paint's color only when it is non-zero. The constructors default the color to 0 and
 * the radius to 3.
 */
package com.zallebex.android.motherday.decorators;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.LineBackgroundSpan;

public class CircleSpan implements LineBackgroundSpan {

    public static final float DEFAULT_RADIUS = 3.0F;
    private final float radius;
    private final int color;

    public CircleSpan() {
        this.radius = 3.0F;
        this.color = 0;
    }

    public CircleSpan(int color) {
        this.radius = 3.0F;
        this.color = color;
    }

    public CircleSpan(float radius) {
        this.radius = radius;
        this.color = 0;
    }

    public CircleSpan(float radius, int color) {
        this.radius = radius;
        this.color = color;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom, CharSequence charSequence, int start, int end, int lineNum) {
        int oldColor = paint.getColor();
        Paint.Style oldStyle = paint.getStyle();

        // A color of 0 means the paint keeps the color it already carries.
        if(this.color != 0) {
            paint.setColor(this.color);
        }

        // These are the width and height of the line box, and the smaller of the two becomes the
        // circle's diameter.
        int left_x = right-left;
        int top_y = bottom-top;

        // largest centred square inside the line box
        int radius = Math.min(top_y,left_x);
        int left_offset = Math.abs(top_y - left_x)/2;
        RectF rectF = new RectF(left,top,right,bottom);
        // For example, a box 100 wide and 40 high with left and top at 0 gives a diameter of 40
        // and an offset of (100-40)/2 = 30, so the oval spans x 30..70 and y 0..40.
        if(left_x >= top_y){
            rectF.set(left_offset,0,radius+left_offset,top_y);
        }else{
            rectF.set(0,left_offset,left_x,radius+left_offset);
        }

        if(rectF.contains((left+right)/2,(bottom)/2)){

        }
        // An anti-aliased 2px outline, like the circle drawable of the other API levels.
        paint.setStyle(Paint.Style.STROKE );
        paint.setStrokeWidth( 2f );
        paint.setAntiAlias( true );
        canvas.drawOval(rectF,paint);

        // The paint is shared with the text renderer, so its color and style are restored after
        // drawing.
        paint.setColor(oldColor);
        paint.setStyle(oldStyle);

    }
}
