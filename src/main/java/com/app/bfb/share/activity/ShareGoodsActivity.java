package com.app.bfb.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.app.bfb.base.BaseActivity;
import com.app.bfb.share.entities.ShareInfo;
import com.app.bfb.share.fragment.ShareToCircleFragment;

import unnamed.ShareModel;

/** The goods share page: hosts ShareToCircleFragment over the ShareModel of the "shareInfo" extra. */
public class ShareGoodsActivity extends BaseActivity {
    public ShareModel shareModel;
    /** Set once the user has shared from this page. */
    public boolean hasShared;

    public static void start(Activity activity, ShareInfo shareInfo) {
        Intent intent = new Intent(activity, ShareGoodsActivity.class);
        intent.putExtra("shareInfo", shareInfo);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Before super.onCreate: a restored fragment reads the model in its own onCreate.
        shareModel = new ShareModel((ShareInfo) getIntent().getSerializableExtra("shareInfo"));
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new ShareToCircleFragment())
                    .commit();
        }
        shareModel.refreshShareData(getLayoutInflater());
    }
}
