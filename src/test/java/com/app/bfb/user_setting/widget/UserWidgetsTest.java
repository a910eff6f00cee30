/*
 * Runs two confirm/cancel dialogs and the seek bar view inside a Robolectric activity, and checks
 * what they show and which taps reach a shared DialogCallback. The callback records each answer in
 * answers and the dialog it came from in answered. JUnit builds a new test instance for each
 * method, so both start empty in every test. Taps go through tap, so each click's posted work has
 * run before the next assertion.
 */
package com.app.bfb.user_setting.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.app.bfb.R;
import com.app.bfb.user_setting.widget.bar.CustomSeekBarView;
import com.app.bfb.user_setting.widget.dialog.ConfirmAlipayDialog;
import com.app.bfb.user_setting.widget.dialog.RealNameAuthDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import unnamed.DialogCallback;

@RunWith(RobolectricTestRunner.class)
public class UserWidgetsTest {
    private final List<String> answers = new ArrayList<>();
    private Dialog answered;

    /**
     * The callback only records and never dismisses, so whether a dialog stays open after a tap is
     * decided by the dialog itself.
     */
    private final DialogCallback callback = new DialogCallback() {
        @Override
        public void onConfirm(Dialog dialog) {
            answers.add("confirm");
            answered = dialog;
        }

        @Override
        public void onCancel(Dialog dialog) {
            answers.add("cancel");
            answered = dialog;
        }
    };

    /** A tap on a ButterKnife-bound view; the main looper runs so the next tap counts too. */
    private static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity host() {
        // setup runs create, start and resume, which gives dialogs and views a live window to
        // attach to.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void realNameAuthDialogShowsItsTitleConfirmsToTheCallerAndCancelCloses() {
        RealNameAuthDialog dialog = new RealNameAuthDialog(host(), "提现前请先完成实名认证", callback);
        dialog.show();
        assertEquals("提现前请先完成实名认证", ((TextView) dialog.findViewById(R.id.tv_sub_title)).getText().toString());

        // Confirm reaches the callback with this same dialog but leaves it showing. Cancel then
        // closes it without a callback, which is why answers holds exactly one entry.
        tap(dialog, R.id.tv_confirm);
        assertSame(dialog, answered);
        assertTrue(dialog.isShowing());
        tap(dialog, R.id.tv_cancel);
        assertFalse(dialog.isShowing());
        assertEquals(1, answers.size());
    }

    @Test
    public void confirmAlipayDialogShowsTheAccountAndHandsBothButtonsToTheCaller() {
        ConfirmAlipayDialog dialog = new ConfirmAlipayDialog(host(), callback, "王小明", "139****9000");
        dialog.show();
        assertEquals("王小明", ((TextView) dialog.findViewById(R.id.hintName)).getText().toString());
        assertEquals("139****9000", ((TextView) dialog.findViewById(R.id.hintCount)).getText().toString());

        // Unlike the real-name dialog, both buttons here reach the callback in tap order, and
        // neither one closes the dialog.
        tap(dialog, R.id.cancelTv);
        tap(dialog, R.id.confirmTv);
        assertEquals("[cancel, confirm]", answers.toString());
        assertSame(dialog, answered);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void customSeekBarViewLabelFollowsTheValue() {
        CustomSeekBarView view = new CustomSeekBarView(host());
        // With max 10000, the label in these cases shows the progress divided by 100 to two
        // decimals: 1234 becomes 12.34 and 5000 becomes 50.00.
        view.setSeekBarMax(10000);

        view.setSeekBarProgress(1234);
        assertEquals("12.34", ((TextView) view.findViewById(R.id.tv_kh_bg)).getText().toString());
        view.setSeekBarProgress(5000);
        assertEquals("50.00", ((TextView) view.findViewById(R.id.tv_kh_bg)).getText().toString());
    }
}
