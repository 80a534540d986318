/*
 * Dialog built on a fixed layout whose title, message and two button labels are all set by string
 * resource id after construction. Buttons get their click handling through one shared helper,
 * which wraps the caller's listener.
 */
package com.fendenor.idocleaner.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fendenor.idocleaner.R;

/**
 * a dialog with a title, a message and two buttons; a button runs its listener, if any, then dismisses.
 */
public class MessageDialog extends Dialog {
    private final TextView titleText;
    private final TextView messageText;
    private final Button negativeButton;
    private final Button positiveButton;

    public MessageDialog(Context context) {
        super(context);
        // Must run before setContentView; the layout supplies its own title view instead of the
        // window's.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        titleText = findViewById(R.id.dialog_title);
        messageText = findViewById(R.id.dialog_message);
        negativeButton = findViewById(R.id.dialog_negative);
        positiveButton = findViewById(R.id.dialog_positive);
    }

    /**
     * Only the resource-id overload is redirected to the layout's text view;
     * setTitle(CharSequence) still targets the window title, which is turned off.
     */
    @Override
    public void setTitle(int titleId) {
        titleText.setText(titleId);
    }

    public void setMessage(int messageId) {
        messageText.setText(messageId);
    }

    public void setNegativeButton(int textId, View.OnClickListener listener) {
        setButton(negativeButton, textId, listener);
    }

    public void setPositiveButton(int textId, View.OnClickListener listener) {
        setButton(positiveButton, textId, listener);
    }

    /**
     * Calling this again for the same button replaces its earlier click handler.
     */
    private void setButton(Button button, int textId, final View.OnClickListener listener) {
        button.setText(textId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // Dismissal comes after the listener, so the listener can still read the dialog's
                // views.
                dismiss();
            }
        });
    }
}
