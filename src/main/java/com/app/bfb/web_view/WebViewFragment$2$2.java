package com.app.bfb.web_view;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.app.bfb.base.widget.dialog.OpenAppConfirmDialog;

class WebViewFragment$2$2 implements OpenAppConfirmDialog.OnDialogListener {
    final WebViewFragment$2 client;
    final String url;

    WebViewFragment$2$2(WebViewFragment$2 client, String url) {
        this.client = client;
        this.url = url;
    }

    @Override
    public void onConfirm(Dialog dialog, boolean always) {

        dialog.dismiss();
        client.fragment.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
        client.fragment.activity.finish();
    }

    @Override
    public void onClose(Dialog dialog) {

        dialog.dismiss();
        client.fragment.activity.finish();
    }
}
