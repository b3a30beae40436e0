package com.zallebex.android.motherday.listener;

import java.util.HashMap;
import java.util.List;

/**
 * Lets the calendar header drive the screen that holds it: the progress bar and the activity list.
 */
public interface OnCalendarListener {
    /**
     * Shows or hides the holding screen's progress bar.
     */
    public void onProgressVisibility(boolean visible);

    public void setActivityData(List<HashMap<String, Object>> data);
}
