/*
 * Pins EXDecimalFormatUtil's patterns by example: two decimals with or without grouping, whole
 * numbers with grouping, half-even rounding, and text or null that cannot be parsed handed back as
 * it came.
 */
package com.caldemex.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.caldemex.common.EXTestBase;

import java.math.BigDecimal;

import org.junit.Test;

public class EXDecimalFormatUtilTest extends EXTestBase {

    @Test
    public void formatsAmounts() {
        assertEquals("1234.57", EXDecimalFormatUtil.formatStr4("1234.567"));
        assertEquals("1,234,567.50", EXDecimalFormatUtil.formatStr8("1234567.5"));
        assertEquals("1,234,568", EXDecimalFormatUtil.formatBigDecimal6(new BigDecimal("1234567.5")));
    }

    @Test
    public void roundsHalfEvenAndKeepsTheLeadingZero() {
        // Half-even rounding: 2.5 goes down to 2 and 3.5 up to 4, each toward its even neighbour.
        assertEquals("2", EXDecimalFormatUtil.formatStr2("2.5"));
        assertEquals("4", EXDecimalFormatUtil.formatStr2("3.5"));
        assertEquals("0.5", EXDecimalFormatUtil.formatStr7("0.5"));
    }

    @Test
    public void unparsableInputComesBackAsItIs() {
        // A grouped string is not read as a number, so it comes back unchanged.
        assertEquals("1,000", EXDecimalFormatUtil.formatStr1("1,000"));
        assertNull(EXDecimalFormatUtil.formatStr3(null));
        assertNull(EXDecimalFormatUtil.formatBigDecimal8(null));
    }
}
