// Stand-in for the Facebook SDK (a sign-in service, not rebuilt): a link to share, handed on as text.
package com.facebook.share.model;

import android.content.Intent;
import android.net.Uri;

public class ShareLinkContent extends ShareContent {

    private final String title, description, quote;
    private final Uri imageUrl, contentUrl;

    private ShareLinkContent(Builder builder) {
        title = builder.title;
        description = builder.description;
        quote = builder.quote;
        imageUrl = builder.imageUrl;
        contentUrl = builder.contentUrl;
    }

    @Override
    public Intent toIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title != null ? title : quote);
        StringBuilder text = new StringBuilder();
        for (Object part : new Object[] { description, imageUrl, contentUrl }) {
            if (part != null) text.append(text.length() > 0 ? "\n" : "").append(part);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        return intent;
    }

    public static class Builder {
        private String title, description, quote;
        private Uri imageUrl, contentUrl;

        public Builder setContentTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
