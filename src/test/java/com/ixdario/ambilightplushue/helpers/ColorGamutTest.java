/*
 * JUnit tests for ColorGamut covering packed-color-to-xy conversion and pulling points into a
 * gamut. Points inside the triangle come back unchanged. Points outside move to the nearest point
 * on an edge.
 */
package com.ixdario.ambilightplushue.helpers;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class ColorGamutTest {
    private static final float TOLERANCE = 1e-4f;

    @Test
    public void xyFromColorGivesXyAndClipsToGamut() {
        // White: X 0.91422, Y 0.98, Z 0.82521 lies inside the Hue triangle.
        assertArrayEquals(new float[]{0.33618f, 0.36037f}, ColorGamut.xyFromColor(0xFFFFFFFF, "LCT001"), TOLERANCE);
        // Blue (0.10978, 0.04790) lies outside; its nearest edge point is the blue corner.
        assertArrayEquals(new float[]{0.167f, 0.04f}, ColorGamut.xyFromColor(0xFF0000FF, "LCT001"), TOLERANCE);
    }

    @Test
    public void fixXYColorKeepsInsideAndMovesOutsideToNearestEdge() {
        // Zero tolerance: an inside point must be returned exactly, not recomputed.
        assertArrayEquals(new float[]{0.3f, 0.2f}, ColorGamut.fixXYColor(0.3f, 0.2f, "XYZ999"), 0.f);
        // Nearest on the Red-Lime edge, the first one checked.
        assertArrayEquals(new float[]{0.5f, 0.5f}, ColorGamut.fixXYColor(0.6f, 0.6f, "XYZ999"), TOLERANCE);
        // Nearest on the Lime-Blue edge, checked last.
        assertArrayEquals(new float[]{0.f, 0.5f}, ColorGamut.fixXYColor(-0.1f, 0.5f, "XYZ999"), TOLERANCE);
    }
}
