package com.app.bfb.base;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.kaopiz.kprogresshud.KProgressHUD;

/** Base of the app's fragments: host, context and loading HUD, set before onCreate. */
public class BaseFragment extends Fragment {
    public Activity activity;
    public Context context;
    public KProgressHUD loadingDialog;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        activity = getActivity();
        loadingDialog = KProgressHUD.create(context).setCancellable(false);
    }
}
