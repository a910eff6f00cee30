/*
 * Checks the result screen shown after a withdrawal request. It is launched through its own start
 * and startForResult helpers and then built from the intent they fire. The success variant links
 * to the records list and closes on confirm. The failure variant takes its title from the caller,
 * hides the records link and finishes with RESULT_OK on back.
 */
package com.app.bfb.wallet.activity;

import static com.app.bfb.wallet.activity.WithdrawDepositTest.click;
import static com.app.bfb.wallet.activity.WithdrawDepositTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.app.bfb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtractHintTest {

    @Test
    public void successScreenLinksToRecordsAndConfirmCloses() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ExtractHint.start(host, ExtractHint.RESULT_SUCCESS);
        // start only fires an intent from the host. The screen is built from that intent so that
        // its extras reach it exactly as in the app.
        ExtractHint hint = Robolectric.buildActivity(ExtractHint.class, shadowOf(host).getNextStartedActivity()).setup().get();

        assertEquals("提现", text(hint, R.id.title_text));
        assertEquals("提现申请成功", text(hint, R.id.stateTv));
        click(hint, R.id.extractRecord);
        assertEquals(ExtractRecordActivity.class.getName(), shadowOf(hint).getNextStartedActivity().getComponent().getClassName());
        click(hint, R.id.confirm);
        assertTrue(hint.isFinishing());
    }

    @Test
    public void failureForResultHidesRecordsAndBackReturnsOk() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The third argument becomes the screen's title, as the first assertion below shows. The
        // requestCode 1 is not checked here.
        ExtractHint.startForResult(host, ExtractHint.RESULT_FAILED, "提现方式选择", 1);
        ExtractHint hint = Robolectric.buildActivity(ExtractHint.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();

        assertEquals("提现方式选择", text(hint, R.id.title_text));
        assertEquals("提现申请失败", text(hint, R.id.stateTv));
        assertEquals("请稍后重试", text(hint, R.id.hint));
        assertEquals(View.GONE, hint.findViewById(R.id.extractRecord).getVisibility());
        click(hint, R.id.back_btn);
        assertTrue(hint.isFinishing());
        // Back is what hands RESULT_OK to the caller that used startForResult.
        assertEquals(Activity.RESULT_OK, shadowOf(hint).getResultCode());
    }
}
