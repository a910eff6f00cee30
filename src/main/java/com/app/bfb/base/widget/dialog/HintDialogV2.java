/*
 * Builds small dialogs in code instead of from layouts. panel gives the white rounded base and
 * addButton adds equal-width buttons, and both are also used by other dialogs. The constructor
 * reads the Builder's texts map for an optional title and the content. It then makes the button
 * row from the Builder's label list according to its type, and wires each click to the Callback
 * with this dialog.
 */
package com.app.bfb.base.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A hint with a title, a text and one or two buttons, set up through a Builder. The callback
 * dismisses the dialog itself.
 */
public class HintDialogV2 extends Dialog {
    /** Keys of the map given to Builder.setTexts. */
    public static final String KEY_TITLE = "title";
    public static final String KEY_CONTENT = "content";

    public interface Callback {
        void onConfirm(Dialog dialog);

        void onCancel(Dialog dialog);
    }

    public static class Builder {
        /** TYPE_ONE: one button (confirm). TYPE_TWO: two buttons, added cancel first, then confirm. */
        public enum Type { TYPE_ONE, TYPE_TWO }

        /**
         * Replaced whole by setTexts; a missing key gives no title view, or a null content text.
         */
        private Map<String, String> texts = new HashMap<>();
        /**
         * TYPE_TWO by default, so a Builder that never calls setType must supply two labels.
         */
        private Type type = Type.TYPE_TWO;
        /**
         * Labels in addButton order; the constructor reads index 0 and, for TYPE_TWO, index 1, so
         * too few labels throw IndexOutOfBoundsException.
         */
        private final List<String> buttons = new ArrayList<>();

        public Builder setTexts(Map<String, String> texts) {
            this.texts = texts;
            return this;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder addButton(String text) {
            buttons.add(text);
            return this;
        }
    }

    public HintDialogV2(Activity activity, Builder builder, Callback callback) {
        super(activity);
        LinearLayout root = panel(this, activity);
        // The panel padding, for example 48 px at density 3; half of it spaces the content above
        // and below.
        int pad = root.getPaddingLeft();

        String title = builder.texts.get(KEY_TITLE);
        // A null or empty title adds no view, so the content sits at the top of the panel.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setTextSize(17);
            titleView.setTextColor(0xFF333333);
            titleView.setGravity(Gravity.CENTER);
            root.addView(titleView);
        }
        TextView content = new TextView(activity);
        content.setText(builder.texts.get(KEY_CONTENT));
        content.setTextSize(15);
        content.setTextColor(0xFF666666);
        content.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(content);

        LinearLayout buttonRow = new LinearLayout(activity);
        int confirmIndex = 0;
        // Example: TYPE_TWO with two labels takes cancel from index 0 and confirm from index 1;
        // TYPE_ONE uses index 0 as confirm and ignores any further labels.
        if (builder.type == Builder.Type.TYPE_TWO) {
            addButton(buttonRow, builder.buttons.get(0), v -> callback.onCancel(this));
            confirmIndex = 1;
        }
        addButton(buttonRow, builder.buttons.get(confirmIndex), v -> callback.onConfirm(this));
        root.addView(buttonRow);

        setContentView(root);
    }

    /** The white rounded panel (no title bar, 16dp padding) the app's small dialogs are built on. */
    public static LinearLayout panel(Dialog dialog, Context context) {
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16dp in pixels, truncated by the int cast; density 2.75 gives 44 px, and the corner
        // radius is half that, 22.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFFFFFF);
        background.setCornerRadius(pad / 2f);
        root.setBackground(background);
        return root;
    }

    /** Adds a button taking an equal share of the row. */
    public static void addButton(LinearLayout row, String text, View.OnClickListener listener) {
        Button button = new Button(row.getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        // Width 0 with weight 1 lets the LinearLayout split the row evenly among its buttons.
        row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }
}
