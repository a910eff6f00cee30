/*
 * Shows a dialog asking the user to sign an agreement, filled from the SignedAgreementVo passed to
 * the constructor. onCreate inflates the layout, binds the views with ButterKnife and then calls
 * fillContent. fillContent sets the title, the button text and a message whose numbered
 * placeholders become tappable links that open WebViewActivity. Cancel and confirm taps are
 * forwarded to the DialogCallback along with this dialog.
 */
package com.app.bfb.wallet.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.bfb.R;
import com.app.bfb.wallet.entities.SignedAgreementVo;
import com.app.bfb.web_view.WebViewActivity;

import unnamed.BaseDialog;
import unnamed.DialogCallback;
import unnamed.UserSession;

public class CashNewSignDialog extends BaseDialog {
    private DialogCallback listener;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_sub_title)
    TextView tvMsg;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    /**
     * Only its signedAgreementVo member is read. When this is null, fillContent sets nothing and
     * the layout's default texts stay.
     */
    SignedAgreementVo agreement;

    public CashNewSignDialog(@NonNull Context context, SignedAgreementVo agreement, DialogCallback listener) {
        super(context);
        this.agreement = agreement;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.activity_cash_new_sign_dialog, null);
        setContentView(v);
        // Binding must happen before fillContent, because fillContent writes to tvTitle, tvMsg and
        // tvConfirm.
        ButterKnife.bind(this, v);
        fillContent();
    }

    /**
     * Any exception in here is printed and stops the filling at that point. This covers an entry
     * without a comma or a label that cannot be found in the message. Texts set later, such as the
     * button title, then keep their layout defaults.
     */
    void fillContent() {
        try {
            if (agreement != null) {
                if (!TextUtils.isEmpty(agreement.signedAgreementVo.title)) {
                    tvTitle.setText(agreement.signedAgreementVo.title);
                }

                if (!TextUtils.isEmpty(agreement.signedAgreementVo.tipTemplate)) {
                    String msg = agreement.signedAgreementVo.tipTemplate;
                    // tvMsg is only set when dataList has entries. With a template but no entries,
                    // the layout's default text stays.
                    if (agreement.signedAgreementVo.dataList != null && agreement.signedAgreementVo.dataList.length > 0) {
                        // Each entry is "label,url"; the template refers to labels as {1}, {2}, ...
                        for (int i = 0; i < agreement.signedAgreementVo.dataList.length; i++) {
                            String[] parts = agreement.signedAgreementVo.dataList[i].split(",");
                            String label = parts[0];
                            // Replaces every "{n}" with the label of entry n. For example, the
                            // template "Read {1} and {2}" with entries "Terms,u1" and "Policy,u2"
                            // becomes "Read Terms and Policy".
                            msg = msg.replace(String.format("{%s}", (i + 1)), label);
                        }


                        SpannableStringBuilder ssb = new SpannableStringBuilder(msg);
                        for (int i = 0; i < agreement.signedAgreementVo.dataList.length; i++) {
                            String[] parts = agreement.signedAgreementVo.dataList[i].split(",");
                            String label = parts[0];
                            String url = parts[1];
                            // The token is read here, when the dialog is filled, and captured in
                            // the span. A later change of session does not update it.
                            final String urlWithToken = String.format("%s?token=Bearer %s", url, UserSession.getToken());
                            // The span covers the first occurrence of the label in the final
                            // message. In "Read Terms and Policy", "Terms" spans 5 to 10. If the
                            // label does not appear, indexOf returns -1 and setSpan throws, which
                            // the catch absorbs.
                            ssb.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(@NonNull View widget) {
                                    WebViewActivity.start(getContext(), urlWithToken);
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    // Draws the clickable text without an underline. The
                                    // ForegroundColorSpan added below sets the same range's
                                    // colour.
                                    ds.setColor(ds.linkColor);
                                    ds.setUnderlineText(false);
                                }
                            }, msg.indexOf(label), (msg.indexOf(label)) + label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FF108EE9")), msg.indexOf(label),
                                    (msg.indexOf(label)) + label.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        // Without LinkMovementMethod, taps on the TextView never reach the
                        // ClickableSpan's onClick.
                        tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
                        tvMsg.setText(ssb);
                    }
                }
                if (!TextUtils.isEmpty(agreement.signedAgreementVo.btnTitle)) {
                    tvConfirm.setText(agreement.signedAgreementVo.btnTitle);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both buttons only forward to the callback, passing this dialog. With a null listener, taps
     * do nothing.
     */
    @OnClick({R.id.tv_cancel, R.id.tv_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                if (listener != null) {
                    listener.onCancel(this);
                }
                break;
            case R.id.tv_confirm:
                if (listener != null) {
                    listener.onConfirm(this);
                }
                break;
        }
    }
}
