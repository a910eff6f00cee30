/*
 * Two-button confirm-or-cancel dialog. onCreate inflates its layout and binds the views, and each
 * button tap is forwarded to the DialogCallback given at construction, together with this dialog.
 */
package com.app.bfb.wallet.widget.dialog;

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

public class CashPrivacyDialog extends BaseDialog {

    /**
     * May be null, in which case both buttons do nothing when tapped.
     */
    private DialogCallback listener;

    public CashPrivacyDialog(@NonNull Context context, DialogCallback listener) {
        super(context);
        this.listener = listener;
    }

    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.activity_cash_privacy_dialog, null);
        setContentView(v);
        // Besides filling the fields, bind wires onViewClicked to both button ids, so it must run
        // after setContentView has attached the inflated view.
        ButterKnife.bind(this, v);
    }


    /**
     * The callback learns the choice only from which method is called, onCancel or onConfirm. It
     * receives no other data.
     */
    @OnClick({R.id.tv_cancel, R.id.tv_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                if (listener != null) {
                    listener.onCancel(this);
                }
                break;
            case R.id.tv_confirm:
                if (listener != null) {
                    listener.onConfirm(this);
                }
                break;
        }
    }
}
