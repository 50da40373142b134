package com.norrevik.restaurant.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Number text for a Vietnamese-dong POS. Thousands are grouped with "," and the decimal separator
 * is "." (the same one NumberTextWatcher and the number pad type), whatever the device locale.
 * Money is shown in whole dong; quantities and rates keep up to three decimals. Every string made
 * here reads back through getDecimalNumberFromString to the same value (for money, to the value
 * rounded to whole dong).
 */
public class FormatNumberUtil {
    private static final char GROUPING_SEPARATOR = ',';
    private static final char DECIMAL_SEPARATOR = '.';
    private static final String SYMBOL_CURRENTCY = "đ";

    private static DecimalFormat getFormat(String pattern) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator(GROUPING_SEPARATOR);
        symbols.setDecimalSeparator(DECIMAL_SEPARATOR);
        symbols.setMinusSign('-');
        symbols.setZeroDigit('0');
        DecimalFormat format = new DecimalFormat(pattern, symbols);
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format;
    }

    /**
     * An amount in whole dong with grouped thousands and no symbol: 150000 gives "150,000",
     * -20000 gives "-20,000".
     */
    public static String formatCurrency(double value) {
        return getFormat("#,##0").format(value);
    }

    /**
     * A number as it is shown in an input field: grouped thousands and up to three decimals,
     * without trailing zeros: 150000 gives "150,000", 1.5 gives "1.5", 10.000000000000002 gives
     * "10".
     */
    public static String getStringFromDecimalNumber(double value) {
        return getFormat("#,##0.###").format(value);
    }

    /**
     * Reads a number typed by the user or made by this class: the grouping commas and spaces are
     * dropped and "." is the decimal separator ("150,000" gives 150000, "1.5" gives 1.5, "12."
     * gives 12). Text that holds no number, such as an emptied field, counts as 0.
     */
    public static double getDecimalNumberFromString(String value) {
        String number = value.replace(String.valueOf(GROUPING_SEPARATOR), "").replace(" ", "").trim();
        try {
            return Double.parseDouble(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A quantity without a needless ".0": 2.0 gives "2", 0.5 gives "0.5".
     */
    public static String fmt(double d) {
        if (d == (long) d) {
            return String.valueOf((long) d);
        } else {
            return String.valueOf(d);
        }
    }

    public static String getSymbolCurrentcy() {
        return SYMBOL_CURRENTCY;
    }
}
