/*
 * Listener for the confirmation shown before an installed app opens a link reply. Every button
 * dismisses the confirmation. Only confirm then sends an ACTION_VIEW intent for the reply's
 * mobile_url from the search dialog's activity.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;

import com.app.bfb.base.widget.dialog.OpenAppConfirmDialog;
import com.app.bfb.goods.entities.PTUrlInfo;

class PtAppConfirmListener implements OpenAppConfirmDialog.OnDialogListener {
    final PreciseSeekDialog dialog;
    final PTUrlInfo info;

    PtAppConfirmListener(PreciseSeekDialog dialog, PTUrlInfo info) {
        this.dialog = dialog;
        this.info = info;
    }

    @Override
    public void onConfirm(Dialog confirmDialog, boolean checked) {
        confirmDialog.dismiss();
        // The URL passes through UrlParser.toUri before launch; openPtUrl uses short_url instead
        // only on its web-view path.
        dialog.activity.startActivity(new Intent(Intent.ACTION_VIEW, UrlParser.toUri(info.mobile_url)));
    }

    @Override
    public void onCancel(Dialog confirmDialog) {
        confirmDialog.dismiss();
    }

    @Override
    public void onClose(Dialog confirmDialog) {
        confirmDialog.dismiss();
    }
}
