package unnamed;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/** Lets the amount field take a decimal with at most two decimals and no more than the max. */
public class MoneyInputFilter implements InputFilter {
    private double maxMoney = Double.MAX_VALUE;

    public MoneyInputFilter(EditText editText) {
    }

    public void setMaxMoney(double maxMoney) {
        this.maxMoney = maxMoney;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        if (!result.matches("\\d+(\\.\\d{0,2})?") || Double.parseDouble(result) > maxMoney) {
            return dest.subSequence(dstart, dend);
        }
        return null;
    }
}
