/*
 * Dialog in dialog_style that shows the dialog_scan layout with an optional message and button
 * text. Tapping the confirm view calls the listener's onConfirm. The dialog does not dismiss
 * itself on confirm, so closing it is up to the listener.
 */
package com.brideria.mobile.IdReognize;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brideria.mobile.R;

public class ScanDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private String str;
    private OnClickListener onClickListener;
    private String buttonText;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Single callback, raised only for taps on tvConfirm.
     */
    public interface OnClickListener {
        void onConfirm();
    }


    public ScanDialog(Context context) {
        super(context, R.style.dialog_style);
        this.context = context;
    }

    public ScanDialog(Context context, String str) {
        super(context, R.style.dialog_style);
        this.context = context;
        this.str = str;

    }

    public ScanDialog(Context context, String str,String buttonText) {
        super(context, R.style.dialog_style);
        this.context = context;
        this.str = str;
        this.buttonText = buttonText;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_scan);
        // Null or empty text keeps the layout's own message; the button text below follows the
        // same rule.
        if (str != null && !str.isEmpty()) {
            ((TextView) findViewById(R.id.tv)).setText(str);
        }
        if (buttonText != null && !buttonText.isEmpty()) {
            ((TextView) findViewById(R.id.tvConfirm)).setText(buttonText);
        }
        findViewById(R.id.tvConfirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvConfirm) {
            // Precondition: setOnClickListener must have been called before the user taps, since
            // the listener is used without a null check.
            onClickListener.onConfirm();
        }
    }
}
