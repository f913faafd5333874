package com.jalnelix.android.wdb.business.tool;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Replacement for the maker's number formatting: price division and 万 counts. */
public class NumberParser {

    /** value / divisor to at most two decimals, trailing zeros dropped: 1990 / 100 gives "19.9". */
    public static String parseDivision(long value, double divisor) {
        return BigDecimal.valueOf(value).divide(BigDecimal.valueOf(divisor), 2, RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
    }

    /** A count in 万 with one decimal (rounded down), e.g. 12345 gives "1.2万", 20000 gives "2万". */
    public static String formatLong(long value) {
        return BigDecimal.valueOf(value).divide(BigDecimal.valueOf(10000), 1, RoundingMode.DOWN)
                .stripTrailingZeros().toPlainString() + "万";
    }
}
