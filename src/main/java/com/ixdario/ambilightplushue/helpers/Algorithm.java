/*
 * Turns an RGB triple into a CIE xy chromaticity pair and an 8-bit brightness, shaped by
 * saturation and brightness slider values. convertRGBtoXY_final first pulls the channels toward a
 * weighted gray when saturation is below 1. It then maps them through a fixed RGB-to-XYZ matrix
 * and, when saturation exceeds 1, pushes the chromaticity away from (0.3127, 0.329). For
 * MODEL_TYPE_HUE it round-trips through a lamp RGB space to damp a middle green channel. Dark
 * inputs are then blended toward (0.33, 0.31), the point is clamped into the model's gamut by
 * ColorGamut.fixXYColor, and the brightness is written into the caller's AtomicInteger while xy is
 * returned.
 */
package com.ixdario.ambilightplushue.helpers;

import java.util.concurrent.atomic.AtomicInteger;

public class Algorithm {
    public final static float MIN_TT = 3.0f;
    public final static float MAX_TT = 10.0f;
    public final static float MIN_TT_DELTA = 2.0f;
    public final static float MAX_TT_DELTA = 8.0f;
    public final static float MIN_TT_SLIDER = 0.2f;
    public final static float MAX_TT_SLIDER = 1.0f;

    //Gamma 2.2 matrix for AdobeRGB:
    //[ X ]   [0,399454 0,301434 0,270844] [R]
    //[ Y ] = [0,202799 0,666385 0,130816] [G]
    //[ Z ]   [0,012291 0,108732 1,440815] [B]
    private final static float XR_AL = 0.399454f;
    private final static float XG_AL = 0.301434f;
    private final static float XB_AL = 0.270844f;
    private final static float YR_AL = 0.202799f;
    private final static float YG_AL = 0.666385f;
    private final static float YB_AL = 0.130816f;
    private final static float ZR_AL = 0.012291f;
    private final static float ZG_AL = 0.108732f;
    private final static float ZB_AL = 1.440815f;

    /**
     * Saturation curve: a slider value of 0.2 maps to 0.85 and 0.8 maps to 1.25 along the straight
     * line from fun_y, and the result is clipped to that range.
     */
    private final static float MIN_SAT = 0.85f;
    private final static float MAX_SAT = 1.25f;
    private final static float MIN_SAT_SLIDER = 0.2f;
    private final static float MAX_SAT_SLIDER = 0.8f;

    private final static float MIN_BRI_IN = 0.2f; // below this the brightness is limited

    private final static float MAX_BRI_SLIDER_DYN = 0.7f;   // reach max_bri here
    private final static float MAX_BRI_0 = 0.3f;            // brightness limit at zero input

    /**
     * Returns max when value is above it and min when below. NaN fails both tests and is returned
     * unchanged.
     */
    public static float clip(float value, float min, float max) {
        if (value > max) {
            return max;
        }
        if (value < min) {
            return min;
        }
        return value;
    }

    /**
     * Returns {x, y} and reports brightness 0..255 through bri. sat and briSlider are read as
     * 0..10 and clamped to 0..1 after dividing by 10. modelId must be non-null because
     * getModelType calls equals on it.
     */
    public static float[] convertRGBtoXY_final(float inR, float inG, float inB, int typeR, int typeG, int typeB,
                                               AtomicInteger bri, int sat, int briSlider, String modelId) {
        float red = inR;
        float green = inG;
        float blue = inB;

        // Out-of-range slider values are clamped, e.g. 15 becomes 1.0 and -3 becomes 0.0.
        float briSld = Math.max(0.f, Math.min(1.f, briSlider / 10.f));

        //Slider: 0...10 (linear) --> 0.0 ... 1.0
        float satSld = Math.max(0.f, Math.min(1.f, sat / 10.f));  // monotone: 0.0...0.1...1.0
        // Example: sat 5 gives satSld 0.5, slope 0.4/0.6 ≈ 0.667, intercept ≈ 0.717, so saturation
        // ≈ 1.05. sat 0 gives about 0.717, which is clipped up to 0.85.
        float saturation = clip(fun_y(satSld, MIN_SAT_SLIDER, MAX_SAT_SLIDER, MIN_SAT, MAX_SAT), MIN_SAT, MAX_SAT);    // in range MIN_SAT...MAX_SAT

        // With saturation 1.05 this is 0.05. Any saturation at or below 1 gives 0, so the later
        // push away from the reference point does nothing.
        float maxSat = Math.max(saturation - 1.f, 0.f);   // saturation parts over 100% --> positive: over 100%, otherwise 0

        // The peak is taken before any desaturation, so the dark-input blend and the brightness
        // both use the original channel values.
        float max = Math.max(Math.max(red, green), blue);

        // Each channel keeps `saturation` of its own value and takes the rest from the gray mix;
        // at 0.85 a pure red (1,0,0) becomes about (0.882, 0.107, 0.011).
        if (saturation < 1) {
            float gray = 0.2126f * red + 0.7152f * green + 0.0722f * blue;
            red = gray * (1 - saturation) + red * saturation;
            green = gray * (1 - saturation) + green * saturation;
            blue = gray * (1 - saturation) + blue * saturation;
        }

        //----------- Adobe Gamma 2.2 --------------------------
        float X = red * XR_AL + green * XG_AL + blue * XB_AL;
        float Y = red * YR_AL + green * YG_AL + blue * YB_AL;
        float Z = red * ZR_AL + green * ZG_AL + blue * ZB_AL;
        float cx = 0.f;
        float cy = 0.f;
        float sum = X + Y + Z;
        // Near-black input has no usable chromaticity, so it falls back to (0.33, 0.31).
        if (sum > 0.000001f) {
            cx = X / sum;
            cy = Y / sum;
        } else {
            cx = 0.33f;
            cy = 0.31f;
        }

        //---------------- Corrected Sat-Logic -------------------------
        // a) maxSat=0: no Color correction needed (0..100% Sat)
        // b) maxSat>0  Color correction needed: Pure Color (Max: 100%) will not stay pure!
        float cxCorr = cx + maxSat * (cx - 0.3127f);
        // Both coordinates move away from (0.3127, 0.329) by the factor maxSat, e.g. cx 0.5 with
        // maxSat 0.05 becomes about 0.5094. czCorr keeps the three coordinates summing to 1.
        float cyCorr = cy + maxSat * (cy - 0.329f);
        float czCorr = 1.f - cxCorr - cyCorr;

        // Only MODEL_TYPE_HUE gets the green correction. Every other type passes cxCorr and cyCorr
        // through unchanged.
        switch (getModelType(modelId)) {
            case MODEL_TYPE_HUE:
                float a1a = 3.5784f;
                float a1b = -2.7387f;
                float a1c = -0.6154f;

                float a2a = -1.0029f;
                float a2b = 2.1013f;
                float a2c = 0.1052f;

                float a3a = 0.1451f;
                float a3b = -0.3176f;
                float a3c = 1.4407f;

                // xyz to lamp rgb
                float rr = Math.max(0.f, (a1a * cxCorr + a1b * cyCorr + a1c * czCorr));
                // The chromaticity triple goes through a fixed matrix into linear lamp RGB, and
                // negative results are clamped to 0.
                float gg = Math.max(0.f, (a2a * cxCorr + a2b * cyCorr + a2c * czCorr));
                float bb = Math.max(0.f, (a3a * cxCorr + a3b * cyCorr + a3c * czCorr));
                float ggCorr = gg;
                // When green lies strictly between the other two channels it is lowered by half of
                // (high-g)(g-low)/(high-low); e.g. rr=1, gg=0.5, bb=0 gives 0.375. The strict
                // comparisons guarantee high > low, so the divisor is never zero.
                if (bb < gg && gg < rr) {
                    ggCorr = gg - 0.5f * (rr - gg) * (gg - bb) / (rr - bb);
                } else if (rr < gg && gg < bb) {
                    ggCorr = gg - 0.5f * (bb - gg) * (gg - rr) / (bb - rr);
                }

                // back to XYZ with the corrected green
                float Xg = 0.4407f * rr + 0.5962f * ggCorr + 0.1447f * bb;
                float Yg = 0.2102f * rr + 0.7551f * ggCorr + 0.0347f * bb;
                float Zg = 0.0020f * rr + 0.1064f * ggCorr + 0.6872f * bb;

                // The corrected RGB is renormalised to xy, and a zero sum falls back to the same
                // (0.33, 0.31) point.
                sum = Yg + Xg + Zg;
                if (sum > 0.000001f) {
                    cxCorr = Xg / sum;
                    cyCorr = Yg / sum;
                } else {
                    cxCorr = 0.33f;
                    cyCorr = 0.31f;
                }
                break;

            case MODEL_TYPE_LIVING_COLOR:
                break;

            default:
                break;
        }

        // If the peak channel is under 0.1, the point is blended linearly toward (0.33, 0.31) so
        // that very dark input tends to neutral.
        float[] desatResult = desaturate(cxCorr, cyCorr, 0.33f, 0.31f, max, 0.1f);
        float cx1 = desatResult[0];
        float cy1 = desatResult[1];

        // Moves the point onto the nearest edge of the model's gamut triangle if it lies outside.
        float[] fix = ColorGamut.fixXYColor(cx1, cy1, modelId);
        cx1 = fix[0];
        cy1 = fix[1];

        // The square root lifts dark peaks, e.g. max 0.04 gives st 0.2.
        float st = (float) Math.sqrt(max);

        // satSld sets how much of the brightness follows the input; from 0.7 upward all of it
        // does. Example: briSld 1 and satSld 0.35 give dynPart 0.5 and brAm 0.5, so st 0.8 yields
        // 0.9.
        float dynPart = briSld * Math.min(satSld / MAX_BRI_SLIDER_DYN, 1.f);
        float brAm = Math.max(0.f, briSld - dynPart);
        float brLinear = brAm + Math.min(1.f, st * dynPart);

        // Below st 0.2 brightness is capped by a line from 0.3 at st=0 to the uncapped value at
        // st=0.2. Example with brAm 0.5 and dynPart 0.5: at st 0.1 the cap is 0.45 while brLinear
        // would be 0.55, so 0.45 wins.
        if (st < MIN_BRI_IN) {
            // limit the brightness of dark input
            brLinear = Math.min(brLinear, fun_y(st, 0.f, MIN_BRI_IN, MAX_BRI_0, brAm + Math.min(1.f, MIN_BRI_IN * dynPart)));
        }

        // The value is clamped to 0..1 and then truncated, so 1.0 gives 255 and 0.999 gives 254.
        bri.set((int) (255.f * Math.min(Math.max(brLinear, 0.f), 1.f)));

        return new float[]{cx1, cy1};
    }

    /**
     * The blend weight is max/maxDesatThan: max 0.05 against a threshold of 0.1 keeps half the
     * input xy and half the target, and max 0 returns the target exactly.
     */
    private static float[] desaturate(float cxCorr, float cyCorr, float targetX, float targetY, float max, float maxDesatThan) {
        float cxDesat = cxCorr;
        float cyDesat = cyCorr;

        if (max < maxDesatThan) {
            float blendR = max / maxDesatThan;

            cxDesat = cxCorr * blendR + targetX * (1 - blendR);
            cyDesat = cyCorr * blendR + targetY * (1 - blendR);
        }

        return new float[]{cxDesat, cyDesat};
    }

    /**
     * Evaluates the line through (xCorner1, yCorner1) and (xCorner2, yCorner2) at atX,
     * extrapolating past the corners. If the two x corners are equal it returns 0.
     */
    public static float fun_y(float atX, float xCorner1, float xCorner2, float yCorner1, float yCorner2) {
        float y = 0.f;
        if ((xCorner2 - xCorner1) != 0.f) {
            float t = (yCorner2 - yCorner1) / (xCorner2 - xCorner1);
            float b = yCorner1 - t * xCorner1;
            y = b + t * atX;
        }
        return y;
    }

    public static final int MODEL_TYPE_HUE = 0;
    public static final int MODEL_TYPE_LIVING_COLOR = 1;
    public static final int MODEL_DEFAULT = -1;

    /**
     * Matching is exact and case-sensitive. Any unlisted id, including an empty string, yields
     * MODEL_DEFAULT.
     */
    public static int getModelType(String modelId) {
        if (modelId.equals("LCT001") || modelId.equals("LCT002") || modelId.equals("LCT003")) {
            return MODEL_TYPE_HUE;
        } else if (modelId.equals("LLC001") || modelId.equals("LLC005") || modelId.equals("LLC006") || modelId.equals("LLC007") ||
                modelId.equals("LLC011") || modelId.equals("LLC012") || modelId.equals("LLC013") || modelId.equals("LLC014")
                || modelId.equals("LLS001") || modelId.equals("LST001")) {
            return MODEL_TYPE_LIVING_COLOR;
        } else {
            return MODEL_DEFAULT;
        }
    }

}
