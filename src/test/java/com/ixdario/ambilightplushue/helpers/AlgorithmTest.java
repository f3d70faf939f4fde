/*
 * JUnit tests for Algorithm that pin its xy and brightness results to fixed expected values. They
 * cover slider extremes, model-dependent behavior, black input and gamut membership. Each
 * conversion gets a fresh AtomicInteger for brightness, so no state is shared between cases.
 */
package com.ixdario.ambilightplushue.helpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class AlgorithmTest {
    /**
     * Absolute tolerance for float comparisons, since expected values are rounded to four or five
     * decimals.
     */
    private static final float TOLERANCE = 1e-4f;

    @Test
    public void convertRGBtoXYFinalGivesPointInGamutAndSliderBrightness() {
        AtomicInteger bri = new AtomicInteger();
        float[] xy = Algorithm.convertRGBtoXY_final(0.25f, 0.125f, 0.f, 0, 0, 0, bri, 5, 10, "LCT001");

        // Fixing an in-gamut point leaves it unchanged, so equality here proves the result already
        // lies inside the LCT001 gamut.
        assertArrayEquals(xy, ColorGamut.fixXYColor(xy[0], xy[1], "LCT001"), TOLERANCE);
        // st 0.5, dynPart 1 * 0.5 / 0.7, brLinear 0.2857 + 0.3571 = 0.6429 -> 163
        assertEquals(163, bri.get());
    }

    @Test
    public void getModelTypeSortsIds() {
        assertEquals(Algorithm.MODEL_TYPE_HUE, Algorithm.getModelType("LCT001"));
        assertEquals(Algorithm.MODEL_TYPE_LIVING_COLOR, Algorithm.getModelType("LLC001"));
        // An id matching neither family falls back to MODEL_DEFAULT.
        assertEquals(Algorithm.MODEL_DEFAULT, Algorithm.getModelType("XYZ999"));
    }

    @Test
    public void clipAndFunY() {
        // Both bounds are checked: above max returns max, below min returns min.
        assertEquals(1.f, Algorithm.clip(5.f, 0.f, 1.f), 0.f);
        assertEquals(0.f, Algorithm.clip(-1.f, 0.f, 1.f), 0.f);
        assertEquals(1.05f, Algorithm.fun_y(0.5f, 0.2f, 0.8f, 0.85f, 1.25f), TOLERANCE);
        // Zero tolerance here requires exactly 0.
        assertEquals(0.f, Algorithm.fun_y(1.f, 2.f, 2.f, 3.f, 4.f), 0.f);
    }

    @Test
    public void saturationSliderBelowAndAboveNeutral() {
        AtomicInteger bri = new AtomicInteger();
        // Slider 0: saturation 0.85 blends 15% of gray 0.6063 into (1, 0.5, 0.5).
        assertArrayEquals(new float[]{0.32199f, 0.28889f},
                Algorithm.convertRGBtoXY_final(1.f, 0.5f, 0.5f, 0, 0, 0, bri, 0, 10, "LLC001"), TOLERANCE);
        // Slider 10: saturation 1.25 moves xy (0.33056, 0.28996) a quarter further from white.
        assertArrayEquals(new float[]{0.33502f, 0.28020f},
                Algorithm.convertRGBtoXY_final(1.f, 0.5f, 0.5f, 0, 0, 0, bri, 10, 10, "LLC001"), TOLERANCE);
    }

    @Test
    public void hueGreenCorrectionMovesPointAwayFromLivingColors() {
        // Same input and sliders as the LLC001 slider-10 case, yet the expected point differs
        // (0.33114, 0.26777 against 0.33502, 0.28020), showing the result depends on the model.
        AtomicInteger bri = new AtomicInteger();
        // Lamp rgb (0.1947, 0.2933, 0.5140): green is the middle channel and drops to 0.2592.
        assertArrayEquals(new float[]{0.33114f, 0.26777f},
                Algorithm.convertRGBtoXY_final(1.f, 0.5f, 0.5f, 0, 0, 0, bri, 10, 10, "LCT001"), TOLERANCE);
    }

    @Test
    public void blackInputGivesNeutralPointAndDarkBrightnessCap() {
        AtomicInteger bri = new AtomicInteger();
        // All-zero input with an unknown model exercises the default path.
        float[] xy = Algorithm.convertRGBtoXY_final(0.f, 0.f, 0.f, 0, 0, 0, bri, 0, 10, "XYZ999");

        assertArrayEquals(new float[]{0.33f, 0.31f}, xy, TOLERANCE);
        // brLinear 1 is capped to 0.3 at st 0.
        assertEquals(76, bri.get());
    }

    @Test
    public void brightnessSliderPastTenClampsLikeTen() {
        AtomicInteger ten = new AtomicInteger();
        AtomicInteger twelve = new AtomicInteger();
        // Same gray input and saturation 5 for both calls; only the brightness slider differs.
        Algorithm.convertRGBtoXY_final(0.25f, 0.25f, 0.25f, 0, 0, 0, ten, 5, 10, "XYZ999");
        Algorithm.convertRGBtoXY_final(0.25f, 0.25f, 0.25f, 0, 0, 0, twelve, 5, 12, "XYZ999");

        assertEquals(163, twelve.get());
        // Slider 12 gives the same 163 as slider 10, so values above ten are clamped before
        // brightness is computed.
        assertEquals(ten.get(), twelve.get());
    }
}
