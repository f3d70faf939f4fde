/*
 * Checks that android.util.FloatMath.sqrt gives an exact root for a perfect square and NaN for a
 * negative input.
 */
package com.ixdario.ambilightplushue.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.FloatMath;

import org.junit.Test;

public class FloatMathTest {
    @Test
    public void sqrtOfPositiveAndNegative() {
        // 2.25 and 1.5 are exactly representable, so zero tolerance is valid.
        assertEquals(1.5f, FloatMath.sqrt(2.25f), 0.f);
        assertTrue(Float.isNaN(FloatMath.sqrt(-1.f)));
    }
}
