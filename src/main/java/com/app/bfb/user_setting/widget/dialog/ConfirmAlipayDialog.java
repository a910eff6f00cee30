/*
 * Non-cancelable confirmation dialog that shows a name and a count text passed in at construction.
 * Both values are applied once in onCreate, after the view is bound. The cancel and confirm
 * buttons only forward to the callback with the dialog itself; the dialog never dismisses itself,
 * so closing it is up to the callback.
 */
package com.app.bfb.user_setting.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.bfb.R;

import unnamed.BaseDialog;
import unnamed.DialogCallback;

public class ConfirmAlipayDialog extends BaseDialog {

    private DialogCallback listener;

    @BindView(R.id.hintName)
    TextView nameTv;

    @BindView(R.id.hintCount)
    TextView hintCountTv;

    private String hintCount;
    private String name;


    /**
     * Values are only stored here and written to the views in onCreate, so they must be supplied
     * before the dialog is shown.
     */
    public ConfirmAlipayDialog(@NonNull Context context, DialogCallback listener, String name, String hintCount) {
        super(context);
        this.listener = listener;
        this.name = name;
        this.hintCount = hintCount;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View v = LayoutInflater.from(getContext()).inflate(R.layout.confirm_alipay_dialog, null);
        setContentView(v);
        ButterKnife.bind(this, v);

        // With cancelable false, the back key and outside taps do not close it, leaving the two
        // buttons as the only way out.
        setCancelable(false);
        bindTexts();
    }

    private void bindTexts() {
        if (nameTv != null) {
            nameTv.setText(name);
        }
        if (hintCountTv != null) {
            hintCountTv.setText(hintCount);
        }
    }

    /**
     * Neither branch calls dismiss; the callback receives this dialog so it can close it.
     */
    @OnClick({R.id.cancelTv, R.id.confirmTv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancelTv:
                if (listener != null) {
                    listener.onCancel(this);
                }
                break;
            case R.id.confirmTv:
                if (listener != null) {
                    listener.onConfirm(this);
                }
                break;
        }
    }
}
