// Stand-in for the Facebook SDK (a sign-in service, not rebuilt): a photo with its caption.
package com.facebook.share.model;

import android.graphics.Bitmap;

public class SharePhoto {

    final String caption;
    final Bitmap bitmap;

    private SharePhoto(Builder builder) {
        caption = builder.caption;
        bitmap = builder.bitmap;
    }

    public static class Builder {
        private String caption;
        private Bitmap bitmap;

        public Builder setCaption(String caption) {
            this.caption = caption;
            return this;
        }

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(this);
        }
    }
}
