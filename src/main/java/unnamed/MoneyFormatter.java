/*
 * Formats money strings through BigDecimal; input that does not parse counts as zero.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MoneyFormatter {

    /** Two decimals, rounded down, plain digits ("12.3" -> "12.30"); not a number gives "0.00". */
    public static String format(String money) {
        // DOWN truncates: "12.349" gives "12.34".
        return toDecimal(money).setScale(2, RoundingMode.DOWN).toPlainString();
    }

    public static String formatCoupon(String money) {
        return formatPrice(money);
    }

    /** At most two decimals, without trailing zeros ("19.90" -> "19.9", "5.00" -> "5"). */
    public static String formatPrice(String money) {
        BigDecimal value = toDecimal(money).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        // Zero is printed as "0" explicitly; toPlainString keeps "100.00", stripped to 1E+2, as
        // "100".
        return value.signum() == 0 ? "0" : value.toPlainString();
    }

    public static boolean isZero(double money) {
        // valueOf uses the double's shortest text, so 0.004 counts as zero and 0.005 (rounded to
        // 0.01) does not.
        return BigDecimal.valueOf(money).setScale(2, RoundingMode.HALF_UP).signum() == 0;
    }

    private static BigDecimal toDecimal(String money) {
        try {
            // trim lets " 5 " parse; null and non-numbers throw runtime exceptions, caught below.
            return new BigDecimal(money.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }
}
