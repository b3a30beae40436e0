/*
 * Gives every calendar day the same selection drawable, loaded once from a resource id when the
 * decorator is built.
 */
package com.zallebex.android.motherday.decorators;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

public class ImageDecorator implements DayViewDecorator {

    private final Drawable drawable;

    public ImageDecorator(Context context,int icon) {
        drawable = ContextCompat.getDrawable(context, icon);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setSelectionDrawable(drawable);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Returning true applies the decoration to every day, and all of them share the single
        // loaded drawable object.
        return true;
    }
}
