/*
 * Login callback that openGoodsDetail uses when a detail reply for itemSource 1 returns -10004.
 * After a successful Alibc login it opens TbAuthActivity with the reply's mobile_url and the fixed
 * argument 1. On failure it shows the auth-failed toast and reports the code and message.
 */
package unnamed;

import android.app.Activity;

import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.app.bfb.R;
import com.app.bfb.base.MainApplication;
import com.app.bfb.base.entities.BasicResult;
import com.app.bfb.goods.entities.GoodsInfo;
import com.app.bfb.web_view.TbAuthActivity;

class TaobaoAuthLoginCallback implements AlibcLoginCallback {
    final Activity activity;
    final BasicResult<GoodsInfo> result;

    TaobaoAuthLoginCallback(Activity activity, BasicResult<GoodsInfo> result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void onSuccess(int i, String s, String s1) {
        TbAuthActivity.start(activity, result.results.mobile_url, 1);
    }

    @Override
    public void onFailure(int i, String s) {
        ToastUtil.show(MainApplication.instance.getString(R.string.auth_fail));
        ErrorReporter.report(i, s);
    }
}
