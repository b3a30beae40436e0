/*
 * Callback receiving the data map of a clicked activity item.
 */
package com.zallebex.android.motherday.adapter.listener;

import java.util.HashMap;

public interface ActivityListAdapterListener {
    public void onActivityClicked(HashMap<String, Object> data);
}
