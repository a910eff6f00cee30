/*
 * Reports the outcome of a QZone share that the circle-share fragment starts. A result shows a
 * success toast, and an error shows a failure toast and posts the throwable to the crash reporter.
 * Start and cancel are ignored.
 */
package com.app.bfb.share.fragment;

import com.app.bfb.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import unnamed.ToastUtil;

class QZoneShareListener implements UMShareListener
{
    /**
     * Used only to resolve string resources. Fragment.getString throws if the fragment is no
     * longer attached when the callback fires.
     */
    final ShareToCircleFragment fragment;

    QZoneShareListener(ShareToCircleFragment fragment)
    {
        this.fragment = fragment;

    }

    @Override
    public void onStart(SHARE_MEDIA share_media)
    {
    }

    @Override
    public void onResult(SHARE_MEDIA share_media)
    {
        ToastUtil.show(this.fragment.getString(R.string.share_succeed));
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable)
    {
        ToastUtil.show(this.fragment.getString(R.string.share_defeated));
        CrashReport.postCatchedException(throwable);
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media)
    {
    }
}
