package com.app.bfb.base;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.kaopiz.kprogresshud.KProgressHUD;

/**
 * A pager page that loads when it is shown: loadIfVisible runs each time the page becomes
 * visible, with isVisibleToUser already set; subclasses check their own view/data state.
 */
public class LazyFragment extends Fragment {
    public Context mContext;
    public Activity mActivity;
    public KProgressHUD progressHud;
    protected boolean isVisibleToUser;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
        progressHud = KProgressHUD.create(context).setCancellable(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        loadIfVisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pager that resumes only the current page never calls setUserVisibleHint.
        isVisibleToUser = getUserVisibleHint();
        loadIfVisible();
    }

    public void loadIfVisible() {
    }
}
