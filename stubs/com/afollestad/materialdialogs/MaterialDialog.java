// Stand-in for material-dialogs (the served 0.9.6.0 needs the old support library, which is not
// served): progress and pick-list dialogs on the platform's AlertDialog.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import java.util.Collection;

public class MaterialDialog {
    private final AlertDialog dialog;

    private MaterialDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text);
    }

    public static class Builder {
        private final Context context;
        private CharSequence content;
        private boolean progress;
        private boolean cancelable = true;
        private CharSequence[] items;
        private ListCallback callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder content(int contentRes) {
            content = context.getText(contentRes);
            return this;
        }

        /**
         * Both arguments are ignored: this always shows a plain spinning ProgressBar, whereas
         * material-dialogs draws a determinate bar up to max when indeterminate is false.
         */
        public Builder progress(boolean indeterminate, int max) {
            progress = true;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder items(int itemsRes) {
            items = context.getResources().getTextArray(itemsRes);
            return this;
        }

        public Builder items(Collection<? extends CharSequence> collection) {
            items = collection.toArray(new CharSequence[0]);
            return this;
        }

        public Builder itemsCallback(ListCallback callback) {
            this.callback = callback;
            return this;
        }

        public MaterialDialog show() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(cancelable);
            if (content != null) builder.setMessage(content);
            if (progress) builder.setView(new ProgressBar(context));
            final MaterialDialog[] shown = new MaterialDialog[1];
            if (items != null) {
                builder.setItems(items, (d, which) -> {
                    // itemView is always null here, unlike material-dialogs, which passes the
                    // clicked row's view.
                    if (callback != null) callback.onSelection(shown[0], null, which, items[which]);
                });
            }
            shown[0] = new MaterialDialog(builder.create());
            shown[0].dialog.show();
            return shown[0];
        }
    }
}
