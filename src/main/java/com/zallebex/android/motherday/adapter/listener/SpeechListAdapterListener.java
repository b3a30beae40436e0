/*
 * Callback receiving an index and the data map of a clicked speech item.
 */
package com.zallebex.android.motherday.adapter.listener;

import java.util.HashMap;

public interface SpeechListAdapterListener {
    public void onSpeechClicked(int index,HashMap<String, Object> data);
}
