// Stand-in for the Alipay SDK's PayTask (billing), which no registry here serves: a plain stand-in
// that always answers unpaid (resultStatus "4000", payment failed). Only a test may set another
// answer, through setAnswerForTest.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static Map<String, String> testAnswer;

    public PayTask(Activity activity) {
    }

    /** For tests only: the map payV2 answers next (null: back to unpaid). */
    public static void setAnswerForTest(Map<String, String> answer) {
        testAnswer = answer;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        if (testAnswer != null) {
            return new HashMap<>(testAnswer);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "支付宝支付不可用");
        return result;
    }
}
