/*
 * Keeps CIE xy points inside a model's triangular colour gamut. fixXYColor gets the red, lime and
 * blue corners from getReachPointForModel and tests the point with a barycentric check. If the
 * point is outside, it projects it onto each edge and keeps the nearest projection. xyFromColor
 * decodes a packed colour int, linearises the channels with the sRGB curve, converts them to XYZ
 * and xy, and sends the result through the same clamp. Model types come from
 * Algorithm.getModelType.
 */
package com.ixdario.ambilightplushue.helpers;

import android.graphics.Color;
import android.graphics.PointF;
import android.util.FloatMath;

import java.util.HashMap;
import java.util.Map;

public class ColorGamut {

    private enum ColorType {Red, Lime, Blue}

    /**
     * Writes p-Red as s*(Lime-Red)+t*(Blue-Red) using cross-product ratios; a point on an edge
     * counts as inside. Example with the default corners: p=(0.3,0.3) gives s=0.3 and t=0.4, whose
     * sum is 0.7, so it is inside.
     */
    private static boolean checkPointInLampsReach(PointF p, Map<ColorType, PointF> reachPoints) {
        PointF v1 = new PointF(reachPoints.get(ColorType.Lime).x - reachPoints.get(ColorType.Red).x, reachPoints.get(ColorType.Lime).y - reachPoints.get(ColorType.Red).y);
        PointF v2 = new PointF(reachPoints.get(ColorType.Blue).x - reachPoints.get(ColorType.Red).x, reachPoints.get(ColorType.Blue).y - reachPoints.get(ColorType.Red).y);

        PointF q = new PointF(p.x - reachPoints.get(ColorType.Red).x, p.y - reachPoints.get(ColorType.Red).y);

        float s = crossProduct(q, v2) / crossProduct(v1, v2);
        float t = crossProduct(v1, q) / crossProduct(v1, v2);

        return ((s >= 0.0f) && (t >= 0.0f) && (s + t <= 1.0f));
    }

    /**
     * Returns the z component of the 2D cross product; its sign tells which side of p1 the vector
     * p2 lies on.
     */
    private static float crossProduct(PointF p1, PointF p2) {
        return (p1.x * p2.y - p1.y * p2.x);
    }

    private static float getDistanceBetweenTwoPoints(PointF one, PointF other) {
        float dx = one.x - other.x; // horizontal difference
        float dy = one.y - other.y; // vertical difference
        return FloatMath.sqrt(dx * dx + dy * dy);
    }

    /**
     * Projects P onto line AB and clamps the parameter to [0,1] so the result stays on the
     * segment; e.g. A(0,0), B(1,0), P(2,1) gives 2, which is clamped to 1 and returns B.
     */
    private static PointF getClosestPoint(PointF A, PointF B, PointF P) {
        PointF AP = new PointF(P.x - A.x, P.y - A.y);     // Vector from A to P
        PointF AB = new PointF(B.x - A.x, B.y - A.y);     // Vector from A to B

        float magnitudeAB = AB.x * AB.x + AB.y * AB.y;     // Magnitude of AB vector (it's length squared)
        float ABAPproduct = AP.x * AB.x + AP.y * AB.y;    // The DOT product of a_to_p and a_to_b
        float distance = ABAPproduct / magnitudeAB; // The normalized "distance" from a to your closest point

        // Keep the projection of P on the segment AB
        if (distance < 0) {
            distance = 0;
        } else if (distance > 1) {
            distance = 1;
        }
        return new PointF(A.x + distance * AB.x, A.y + distance * AB.y);
    }

    /**
     * Always returns a new array, and points already inside come back unchanged. On distance ties
     * the Red-Lime edge wins, then Blue-Red, because a later edge replaces the choice only when it
     * is strictly closer.
     */
    public static float[] fixXYColor(float x, float y, String modelId) {
        float[] point = new float[2];
        point[0] = x;
        point[1] = y;

        Map<ColorType, PointF> reachPointForModel = ColorGamut.getReachPointForModel(modelId);

        PointF p = new PointF(point[0], point[1]);
        if (!checkPointInLampsReach(p, reachPointForModel)) {
            PointF pAB = getClosestPoint(reachPointForModel.get(ColorType.Red), reachPointForModel.get(ColorType.Lime), p);
            PointF pAC = getClosestPoint(reachPointForModel.get(ColorType.Blue), reachPointForModel.get(ColorType.Red), p);
            PointF pBC = getClosestPoint(reachPointForModel.get(ColorType.Lime), reachPointForModel.get(ColorType.Blue), p);

            float dAB = getDistanceBetweenTwoPoints(p, pAB);
            float dAC = getDistanceBetweenTwoPoints(p, pAC);
            float dBC = getDistanceBetweenTwoPoints(p, pBC);

            float lowest = dAB;
            PointF closestPoint = pAB;

            if (dAC < lowest) {
                lowest = dAC;
                closestPoint = pAC;
            }
            if (dBC < lowest) {
                lowest = dBC;
                closestPoint = pBC;
            }
            point[0] = closestPoint.x;
            point[1] = closestPoint.y;
        }
        return point;
    }

    /**
     * A new map is built on every call. The default corners (1,0), (0,1), (0,0) span every xy
     * point with x, y ≥ 0 and x+y ≤ 1.
     */
    private static Map<ColorType, PointF> getReachPointForModel(String modelId) {
        Map<ColorType, PointF> retVal = new HashMap<ColorType, PointF>();

        switch (Algorithm.getModelType(modelId)) {
            case Algorithm.MODEL_TYPE_LIVING_COLOR:
                retVal.put(ColorType.Red, new PointF(0.704F, 0.296F));
                retVal.put(ColorType.Lime, new PointF(0.2151F, 0.7106F));
                retVal.put(ColorType.Blue, new PointF(0.138F, 0.08F));
                break;

            case Algorithm.MODEL_TYPE_HUE:
                retVal.put(ColorType.Red, new PointF(0.675F, 0.322F));
                retVal.put(ColorType.Lime, new PointF(0.4091F, 0.518F));
                retVal.put(ColorType.Blue, new PointF(0.167F, 0.04F));
                break;

            case Algorithm.MODEL_DEFAULT:
            default:
                retVal.put(ColorType.Red, new PointF(1.0F, 0.0F));
                retVal.put(ColorType.Lime, new PointF(0.0F, 1.0F));
                retVal.put(ColorType.Blue, new PointF(0.0F, 0.0F));
                break;
        }

        return retVal;
    }

    public static float[] xyFromColor(int color, String modelId) {
        float xResult = 0;
        float yResult = 0;

        // Each channel byte is scaled to 0..1.
        float red = (float) Color.red(color) / 255;
        float green = (float) Color.green(color) / 255;
        float blue = (float) Color.blue(color) / 255;

        // Values above 0.04045 take the power-2.4 branch, and the rest are divided by 12.92; e.g.
        // 128/255 ≈ 0.502 becomes about 0.216.
        red = (float) ((red > 0.04045f) ? Math.pow((red + 0.055f) / (1.0f + 0.055f), 2.4f) : (red / 12.92f));
        green = (float) ((green > 0.04045f) ? Math.pow((green + 0.055f) / (1.0f + 0.055f), 2.4f) : (green / 12.92f));
        blue = (float) ((blue > 0.04045f) ? Math.pow((blue + 0.055f) / (1.0f + 0.055f), 2.4f) : (blue / 12.92f));

        // RGB to XYZ matrix
        float X = 0.4360747f * red + 0.3850649f * green + 0.0930804f * blue;
        float Y = 0.2225045f * red + 0.7168786f * green + 0.0406169f * blue;
        float Z = 0.0139322f * red + 0.0971045f * green + 0.7141733f * blue;

        // Black gives 0/0, which is NaN; the checks below turn it into (0,0) before the gamut
        // clamp.
        xResult = X / (X + Y + Z);
        yResult = Y / (X + Y + Z);

        if (Float.isNaN(xResult)) xResult = 0;
        if (Float.isNaN(yResult)) yResult = 0;
        return ColorGamut.fixXYColor(xResult, yResult, modelId);
    }
}
