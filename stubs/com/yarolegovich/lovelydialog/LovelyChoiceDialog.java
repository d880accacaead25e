// Stand-in for the LovelyDialog library's LovelyChoiceDialog (not served here): a plain chooser
// with a title and the adapter's items; picking one calls the listener with its position and item.
package com.yarolegovich.lovelydialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;

public class LovelyChoiceDialog {
    private final AlertDialog.Builder builder;

    public LovelyChoiceDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public LovelyChoiceDialog setTitle(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    public <T> LovelyChoiceDialog setItems(final ArrayAdapter<T> adapter, final OnItemSelectedListener<T> listener) {
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onItemSelected(which, adapter.getItem(which));
            }
        });
        return this;
    }

    public Dialog show() {
        return builder.show();
    }

    public interface OnItemSelectedListener<T> {
        void onItemSelected(int position, T item);
    }
}
