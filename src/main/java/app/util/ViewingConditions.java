/*
 * Precomputes one fixed set of CAM16-style viewing-condition parameters, held in DEFAULT, from
 * ColorMath's white point, background luminance and XYZ-to-RGB matrix. The static block runs once
 * when the class loads. Every field is final, but rgbD is an array stored by reference, so its
 * contents can still be changed.
 */
package app.util;

import app.color.ColorMath;

public final class ViewingConditions {

    /**
     * nc is fixed at 1.0 and ncb equals nbb in this instance.
     */
    public static final ViewingConditions DEFAULT;

    public final float n;
    public final float aw;
    public final float nbb;
    public final float ncb;
    public final float c;
    public final float nc;
    /**
     * Per-channel discounting factors: with degree 1 each one is 100 divided by that channel's
     * white response, and with degree 0 each one is 1.
     */
    public final float[] rgbD;
    public final float fl;
    public final float fLRoot;
    public final float z;

    static {
        float[] whitePoint = ColorMath.whitePoint;
        // Scales the background luminance by the constant, then divides by 100.
        float adaptingLuminance = (float) (ColorMath.getBackgroundLuminance() * 63.66197723675813 / 100.0);
        float[][] matrix = ColorMath.xyzToCam16Rgb;
        // Transform white point XYZ to 'cone'/'rgb' responses
        float whiteX = whitePoint[0];
        float whiteY = whitePoint[1];
        float whiteZ = whitePoint[2];
        float[] rRow = matrix[0];
        float rW = rRow[0] * whiteX + rRow[1] * whiteY + rRow[2] * whiteZ;
        float[] gRow = matrix[1];
        float gW = gRow[0] * whiteX + gRow[1] * whiteY + gRow[2] * whiteZ;
        float[] bRow = matrix[2];
        float bW = whiteX * bRow[0] + whiteY * bRow[1] + whiteZ * bRow[2];
        float cOffset;
        float cBase;
        // The condition compares two constants and is always true, so c = 0.100000046 + 0.59 ≈
        // 0.69.
        if (1.0F >= 0.9) {
            cOffset = 0.100000046F;
            cBase = 0.59F;
        } else {
            cOffset = 0.12999998F;
            cBase = 0.525F;
        }
        float surroundC = cOffset + cBase;
        // Degree of adaptation, clamped to [0, 1] below. For adaptingLuminance 0, exp(-42/92) ≈
        // 0.634, giving 1 - 0.634 × 0.2778 ≈ 0.824.
        float degree = (1.0F - (float) Math.exp((-adaptingLuminance - 42.0F) / 92.0F) * 0.2777778F) * 1.0F;
        double degreeValue = degree;
        if (degreeValue > 1.0) {
            degree = 1.0F;
        } else if (degreeValue < 0.0) {
            degree = 0.0F;
        }
        float[] rgbD = {100.0F / rW * degree + 1.0F - degree, 100.0F / gW * degree + 1.0F - degree, 100.0F / bW * degree + 1.0F - degree};
        // For adaptingLuminance 1: k = 1/6, k4 ≈ 0.00077, and fl ≈ 0.1 × 0.9985 × cbrt(5) +
        // 0.00077 ≈ 0.1715.
        float k = 1.0F / (5.0F * adaptingLuminance + 1.0F);
        float k4 = k * k * k * k;
        float k4F = 1.0F - k4;
        float fl = 0.1F * k4F * k4F * (float) Math.cbrt(adaptingLuminance * 5.0) + k4 * adaptingLuminance;
        // For n = 0.2: z = 1.48 + 0.447 ≈ 1.927, and nbb = 0.725 / 0.2^0.2 ≈ 1.000.
        float n = ColorMath.getBackgroundLuminance() / whitePoint[1];
        double nValue = n;
        float z = (float) Math.sqrt(nValue) + 1.48F;
        float nbb = 0.725F / (float) Math.pow(nValue, 0.2);
        float[] rgbAFactors = new float[3];
        // Each channel's white response is scaled by its rgbD factor and fl, divided by 100, and
        // raised to the 0.42 power.
        rgbAFactors[0] = (float) Math.pow(rgbD[0] * fl * rW / 100.0, 0.42);
        rgbAFactors[1] = (float) Math.pow(rgbD[1] * fl * gW / 100.0, 0.42);
        float bAFactor = (float) Math.pow(rgbD[2] * fl * bW / 100.0, 0.42);
        rgbAFactors[2] = bAFactor;
        float rAFactor = rgbAFactors[0];
        // aw sums the compressed responses 400f/(f + 27.13), weighted 2, 1 and 0.05 for red, green
        // and blue, then multiplies by nbb; fLRoot is fl to the quarter power.
        float gAFactor = rgbAFactors[1];
        // Achromatic response of the white point
        DEFAULT = new ViewingConditions(n,
                (400.0F * bAFactor / (bAFactor + 27.13F) * 0.05F
                + (rAFactor * 400.0F / (rAFactor + 27.13F) * 2.0F + gAFactor * 400.0F / (gAFactor + 27.13F))) * nbb,
                nbb, nbb, surroundC, 1.0F, rgbD, fl, (float) Math.pow(fl, 0.25), z);
    }

    /**
     * Stores each value as given; no checks are made and the rgbD array is not copied.
     */
    public ViewingConditions(float n, float aw, float nbb, float ncb,
                             float c, float nc, float[] rgbD, float fl,
                             float fLRoot, float z) {
        this.n = n;
        this.aw = aw;
        this.nbb = nbb;
        this.ncb = ncb;
        this.c = c;
        this.nc = nc;
        this.rgbD = rgbD;
        this.fl = fl;
        this.fLRoot = fLRoot;
        this.z = z;
    }
}
