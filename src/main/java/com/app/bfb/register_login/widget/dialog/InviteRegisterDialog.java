package com.app.bfb.register_login.widget.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app.bfb.R;

import unnamed.BaseDialog;
import unnamed.DialogCallback;

/**
 * Offers registration with the invite code found on the clipboard. Both buttons only report to
 * the callback, passing this dialog; the caller decides when it closes.
 */
public class InviteRegisterDialog extends BaseDialog {
    private final String inviteCode;
    private final DialogCallback callback;

    public InviteRegisterDialog(Activity activity, String inviteCode, DialogCallback callback) {
        super(activity);
        this.inviteCode = inviteCode;
        this.callback = callback;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_invite_register, null);
        setContentView(v);
        ((TextView) v.findViewById(R.id.tv_invite_code)).setText("邀请码：" + inviteCode);
        v.findViewById(R.id.tv_invite_confirm).setOnClickListener(view -> callback.onConfirm(this));
        v.findViewById(R.id.tv_invite_cancel).setOnClickListener(view -> callback.onCancel(this));
    }
}
