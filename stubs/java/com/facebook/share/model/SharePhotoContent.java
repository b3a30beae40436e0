// Stand-in for the Facebook SDK (a sign-in service, not rebuilt): photos to post, handed on as an
// image share whose extra "photo" is the first photo's bitmap.
package com.facebook.share.model;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class SharePhotoContent extends ShareContent {

    private final List<SharePhoto> photos;

    private SharePhotoContent(Builder builder) {
        photos = builder.photos;
    }

    @Override
    public Intent toIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        if (!photos.isEmpty()) {
            intent.putExtra(Intent.EXTRA_TEXT, photos.get(0).caption);
            intent.putExtra("photo", photos.get(0).bitmap);
        }
        return intent;
    }

    public static class Builder {
        private final List<SharePhoto> photos = new ArrayList<SharePhoto>();

        public Builder addPhoto(SharePhoto photo) {
            photos.add(photo);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(this);
        }
    }
}
