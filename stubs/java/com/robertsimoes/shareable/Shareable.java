// Stand-in for Shareable, which no registry here serves: sends the message and the url through the
// system's ACTION_SEND chooser.
package com.robertsimoes.shareable;

import android.content.Context;
import android.content.Intent;

public class Shareable {
    private final Context context;
    private final String text;

    private Shareable(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    public void share() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(send, null));
    }

    public static class Builder {
        private final Context context;
        private String message = "";
        private String url = "";

        public Builder(Context context) {
            this.context = context;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        // The chooser offers every app that takes the text, whatever the channel.
        public Builder socialChannel(int channel) {
            return this;
        }

        public Shareable build() {
            return new Shareable(context, message + url);
        }
    }
}
