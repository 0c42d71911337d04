/*
 * Covers the AC panel for a device with code number "0", whose keys were learned rather than
 * downloaded. Only modes that have a learned key are enabled. Each press sends message 2612 with
 * the device id and a payload of A5 followed by the learned key id as two hex digits.
 */
package app.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.lorderex.R;
import com.app.lorderex.control.ControlActivity;
import com.app.lorderex.control.ControlActivityTest;
import com.app.lorderex.tools.AppHost;
import com.app.lorderex.tools.Saved;
import com.ramotion.fluidslider.FluidSlider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AcControlFragment2Test {
    @Test
    public void learnedKeysEnableTheirModesAndAreSentAsTheyAreUsed() throws Exception {
        try (AppHost host = new AppHost()) {
            Saved.current(host);
            Saved.device(host, "0", "Air Conditioner", "LG", "0", "1");
            // on, off, cool at 24 and 26 °C, dry
            Saved.learnedKeys(host, "1", "1", "0", "9", "11", "30");
            ControlActivity activity = ControlActivityTest.open(host, "1");

            assertTrue(activity.findViewById(R.id.btnCool).isEnabled());
            assertTrue(activity.findViewById(R.id.btnDry).isEnabled());
            // No heat key was learned, so heat stays disabled.
            assertFalse(activity.findViewById(R.id.btnHeat).isEnabled());
            assertEquals(List.of("2612,1,,A501"), ControlActivityTest.sent(host, () -> activity.findViewById(R.id.ivOn).performClick()));
            // Dry is key 30, which is 0x1e, hence A51e.
            assertEquals(List.of("2612,1,,A51e"), ControlActivityTest.sent(host, () -> activity.findViewById(R.id.btnDry).performClick()));
            activity.findViewById(R.id.btnCool).performClick();
            FluidSlider slider = activity.findViewById(R.id.slider);
            // Position 0 is the low end of cool's learned temperatures, 24 °C, which is key 9 and
            // goes out as A509.
            assertEquals(List.of("2612,1,,A509"), ControlActivityTest.sent(host, () -> {
                slider.setPosition(0f);
                slider.getEndTrackingListener().invoke();
            }));
        }
    }

    @Test
    public void aSingleLearnedTemperatureIsTheOneTheSliderShows() throws Exception {
        try (AppHost host = new AppHost()) {
            Saved.current(host);
            Saved.device(host, "0", "Air Conditioner", "LG", "0", "1");
            // on, cool at 20 °C only
            Saved.learnedKeys(host, "1", "1", "5");
            ControlActivity activity = ControlActivityTest.open(host, "1");
            activity.findViewById(R.id.btnCool).performClick();
            FluidSlider slider = activity.findViewById(R.id.slider);
            assertEquals("20", slider.getBubbleText());
            assertEquals(0f, slider.getPosition(), 0f);
            // With only one learned temperature, ending a drag sends that key, 5, as A505.
            assertEquals(List.of("2612,1,,A505"), ControlActivityTest.sent(host, () -> slider.getEndTrackingListener().invoke()));
        }
    }
}
