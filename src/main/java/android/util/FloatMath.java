/*
 * Gives a float square root by narrowing the double result of Math.sqrt.
 */
package android.util;

public class FloatMath {
    public static float sqrt(float v) {
        return (float) Math.sqrt(v);
    }
}
