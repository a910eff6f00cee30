/*
 * Asks the server for the "app_custom_service" configuration while the caller's progress dialog is
 * shown, then hands the two comma-separated parts to AppJumper to open the chat. Both callbacks
 * dismiss the dialog first, so it never stays up after a reply.
 */
package unnamed;

import com.app.bfb.base.BaseActivity;
import com.app.bfb.base.entities.BasicResult;
import com.app.bfb.user_setting.entities.ConfigurationInfo;
import com.kaopiz.kprogresshud.KProgressHUD;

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
                // A non-200 code shows the server's own message and opens nothing.
                if (res.meta.code != 200) {
                    ToastUtil.show(res.meta.msg);
                    return;
                }
                // Like the other configured pages: an unset value opens nothing.
                String[] chat = res.results.app_custom_service.split(",");
                // Any other part count opens nothing; for example "abc" splits into one part.
                if (chat.length == 2) {
                    AppJumper.openCustomerServiceChat(activity, chat[0], chat[1]);
                }
            }

            // Transport errors show their text as a toast.
            @Override
            public void onFailure(String error) {
                loadingDialog.dismiss();
                ToastUtil.show(error);
            }
        });
    }
}
