/*
 * Fixed CAM16 viewing inputs, shared as static members, with no state and no computation at run
 * time.
 */
package app.color;

/**
 * The colour-science constants ViewingConditions starts from: the D65 white point, the matrix from
 * XYZ to CAM16 cone responses, and the background luminance of L* 50.
 */
public final class ColorMath {
    public static final float[] whitePoint = {95.047F, 100.0F, 108.883F};

    public static final float[][] xyzToCam16Rgb = {{0.401288F, 0.650173F, -0.051461F}, {-0.250268F, 1.204414F, 0.045854F}, {-0.002079F, 0.048952F, 0.953127F}};

    // Y of L* 50 on the 0-100 scale.
    public static float getBackgroundLuminance() {
        // From the inverse of the CIE L* formula: 100 × ((50 + 16) / 116)³ = 100 × 0.56897³ ≈
        // 18.4187.
        return 18.418652F;
    }
}
