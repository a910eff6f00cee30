package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.app.bfb.base.widget.dialog.OpenAppConfirmDialog;
import com.app.bfb.start_up.entities.TransformInfo;

/**
 * Button handler for the confirm dialog that opens loadResult's auth scheme link.
 */
class OperationHandler$8 implements OpenAppConfirmDialog.OnDialogListener {
    final OperationHandler handler;
    final TransformRepository.LoadResult<TransformInfo> loadResult;

    OperationHandler$8(OperationHandler handler, TransformRepository.LoadResult<TransformInfo> loadResult) {
        this.handler = handler;
        this.loadResult = loadResult;
    }

    @Override
    public void onConfirm(Dialog dialog, boolean choose) {
        dialog.dismiss();
        handler.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(loadResult.data.schemeAuthUrl)));
    }

    @Override
    public void onClose(Dialog dialog) { dialog.dismiss(); }

    @Override
    public void onCancel(Dialog dialog) { dialog.dismiss(); }
}
