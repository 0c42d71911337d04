/*
 * Turns a fraction into an output by linear interpolation over evenly spaced samples; inputs at or
 * below 0 give 0, and at or above 1 give 1.
 */
package animation;

import android.view.animation.Interpolator;

public abstract class LookupInterpolator implements Interpolator {
    public final float[] values;
    public final float step;

    @Override
    public final float getInterpolation(float f) {
        if (f >= 1.0f) {
            return 1.0f;
        }
        if (f <= 0.0f) {
            return 0.0f;
        }
        float[] fArr = this.values;
        // Needs at least two values. Example: five values give step 0.25, and f = 0.6 picks index
        // 2, returning values[2] plus 0.4 of the gap to values[3].
        int min = Math.min((int) ((fArr.length - 1) * f), fArr.length - 2);
        float f2 = this.step;
        float startValue = fArr[min];
        return startValue + (f - min * f2) / f2 * (fArr[min + 1] - startValue);
    }

    public LookupInterpolator(float[] fArr) {
        this.values = fArr;
        this.step = 1.0f / (fArr.length - 1);
    }
}
