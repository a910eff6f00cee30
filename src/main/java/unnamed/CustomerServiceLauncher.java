package unnamed;

import com.app.bfb.base.BaseActivity;
import com.app.bfb.base.entities.BasicResult;
import com.app.bfb.user_setting.entities.ConfigurationInfo;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;
import java.util.TreeMap;

/**
 * Opens the app's customer-service chat in WeChat. The configuration key "app_custom_service"
 * holds the chat as "corpId,url".
 */
public class CustomerServiceLauncher {

    public static void open(final BaseActivity activity, final KProgressHUD loadingDialog) {
        loadingDialog.show();
        Map<String, String> params = new TreeMap<>();
        params.put("name", "app_custom_service");
        ApiClient.getInstance().getConfiguration(params, new HttpCallback<BasicResult<ConfigurationInfo>>() {
            @Override
            public void onSuccess(BasicResult<ConfigurationInfo> res) {
                loadingDialog.dismiss();
                if (res.meta.code != 200) {
                    ToastUtil.show(res.meta.msg);
                    return;
                }
                // Like the other configured pages: an unset value opens nothing.
                String[] chat = res.results.app_custom_service.split(",");
                IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
                if (!api.isWXAppInstalled()) {
                    ToastUtil.show("请先安装微信");
                } else if (chat.length == 2) {
                    WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                    req.corpId = chat[0];
                    req.url = chat[1];
                    api.sendReq(req);
                }
            }

            @Override
            public void onFailure(String error) {
                loadingDialog.dismiss();
                ToastUtil.show(error);
            }
        });
    }
}
