/*
 * Dialog that shows a title passed at construction and offers cancel and confirm. Cancel closes
 * the dialog itself; confirm only forwards the dialog to the callback, which decides whether to
 * close it.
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

public class RealNameAuthDialog extends BaseDialog {

    private DialogCallback listener;
    private String title;

    @BindView(R.id.tv_sub_title)
    TextView tvTitle;

    public RealNameAuthDialog(@NonNull Context context, String title, DialogCallback listener) {
        super(context);
        this.listener = listener;
        this.title = title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View v = LayoutInflater.from(getContext()).inflate(R.layout.activity_reeal_name_auth_dialog, null);
        setContentView(v);
        ButterKnife.bind(this, v);

        // Unlike the count and name dialog, this write has no null check, so the layout must
        // contain tv_sub_title.
        tvTitle.setText(title);
    }

    /**
     * Only cancel dismisses here; confirm leaves the dialog open, and with a null listener it does
     * nothing.
     */
    @OnClick({R.id.tv_cancel, R.id.tv_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                if (listener != null) {
                    listener.onConfirm(this);
                }
                break;
        }
    }
}
