/*
 * Callback receiving the data map of a clicked project item.
 */
package com.zallebex.android.motherday.adapter.listener;

import java.util.HashMap;

public interface ProjectListAdapterListener {
    public void onProjectClicked(HashMap<String, Object> data);
}
