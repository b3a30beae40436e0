// Stand-in for the Facebook SDK (a sign-in service, not rebuilt): what ShareDialog shares.
package com.facebook.share.model;

import android.content.Intent;

public abstract class ShareContent {

    /** The share intent that hands this content on. */
    public abstract Intent toIntent();
}
