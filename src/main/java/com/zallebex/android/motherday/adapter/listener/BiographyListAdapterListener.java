/*
 * Callback receiving the data map of a clicked biography item.
 */
package com.zallebex.android.motherday.adapter.listener;

import java.util.HashMap;

public interface BiographyListAdapterListener {
    public void onBiographyClicked(HashMap<String, Object> data);
}
