/*
 * Marks a fixed set of calendar days with a colored ring. On API level 21 exactly, it adds a
 * CircleSpan of radius 5 to the day's text. On every other level, it sets an oval outline drawable
 * as the day's background.
 */
package com.zallebex.android.motherday.decorators;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Collection;
import java.util.HashSet;

public class EventBigDecorator implements DayViewDecorator {

    private int color;
    private int bg_color;

    private HashSet<CalendarDay> dates;

    public EventBigDecorator(int color, int bg_color, Collection<CalendarDay> dates) {
        this.color = color;
        this.bg_color = bg_color;
        // The dates are copied into a hash set, so later changes to the caller's collection do not
        // change which days are decorated, and lookups stay constant-time.
        this.dates = new HashSet<>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        if(Build.VERSION.SDK_INT==Build.VERSION_CODES.LOLLIPOP) {
            view.addSpan(new CircleSpan(5, color));
        }else{
            view.setBackgroundDrawable(generateCircleDrawable(color,bg_color));
        }
    }

    /**
     * Builds a fresh oval with a 3px anti-aliased stroke in the given color on each decorate call.
     */
    private Drawable generateCircleDrawable(final int color,final  int bgColor) {
        ShapeDrawable d = new ShapeDrawable(new OvalShape());
        d.getPaint().setColor(color);
        d.getPaint().setStyle(Paint.Style.STROKE);
        d.getPaint().setStrokeWidth(3);
        d.getPaint().setAntiAlias(true);

        return d;
    }
}
