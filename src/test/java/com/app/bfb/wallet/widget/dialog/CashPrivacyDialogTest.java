/*
 * Checks that the buttons of CashPrivacyDialog and CashPrivacyStatusDialog reach one
 * DialogCallback. The callback records the method and the simple class name of the dialog it
 * receives. A single list can therefore show both the order of the calls and which dialog made
 * each one.
 */
package com.app.bfb.wallet.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.app.bfb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import unnamed.DialogCallback;

@RunWith(RobolectricTestRunner.class)
public class CashPrivacyDialogTest {

    /** Clicks, then lets ButterKnife's one-click-per-frame guard reset. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void privacyDialogButtonsReachTheCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        DialogCallback callback = new DialogCallback() {
            @Override
            public void onConfirm(Dialog dialog) {
                calls.add("confirm " + dialog.getClass().getSimpleName());
            }

            @Override
            public void onCancel(Dialog dialog) {
                calls.add("cancel " + dialog.getClass().getSimpleName());
            }
        };
        CashPrivacyDialog privacy = new CashPrivacyDialog(activity, callback);
        privacy.show();
        // Cancel does not stop the same dialog's confirm from reaching the callback afterwards.
        click(privacy.findViewById(R.id.tv_cancel));
        click(privacy.findViewById(R.id.tv_confirm));
        CashPrivacyStatusDialog status = new CashPrivacyStatusDialog(activity, callback);
        status.show();
        // The status dialog is only confirmed, and its confirm passes the status dialog itself.
        click(status.findViewById(R.id.tv_confirm));

        assertEquals(List.of("cancel CashPrivacyDialog", "confirm CashPrivacyDialog", "confirm CashPrivacyStatusDialog"), calls);
    }
}
