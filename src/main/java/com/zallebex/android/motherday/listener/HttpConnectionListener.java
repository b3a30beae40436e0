package com.zallebex.android.motherday.listener;

import com.androidquery.callback.AjaxStatus;

/**
 * Receives the answer of a request made through UtilHttpConnection; the tag is the one given to
 * the request, so one listener can tell several requests apart.
 */
public interface HttpConnectionListener {
    /**
     * Called whatever the status code; the receiver checks it.
     */
    public void onHttpSuccess(String tag, String response, AjaxStatus status);

    public void onHttpError(String tag, String error);
}
