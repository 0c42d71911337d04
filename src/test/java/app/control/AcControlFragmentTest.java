/*
 * Runs the AC panel on a full-layout code set downloaded through the code search screen. Every
 * button sends message 112942 carrying the whole state as hex: five state bytes, seven zero bytes,
 * then a byte naming the button pressed. The box's status reply redraws the panel, which the text
 * and background checks confirm.
 */
package app.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.app.lorderex.R;
import com.app.lorderex.control.ControlActivity;
import com.app.lorderex.control.ControlActivityTest;
import com.app.lorderex.setup.CodeSearchActivityTest;
import com.app.lorderex.tools.AppHost;
import com.ramotion.fluidslider.FluidSlider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AcControlFragmentTest {
    /** A full code set from the cloud (Coolwind 1001: cool 18-28 °C with four fan speeds and two swing positions, heat 20-26 °C). */
    @Test
    public void theFullLayoutSendsNamedStatesAndRedrawsFromTheStatus() throws Exception {
        try (AppHost host = new AppHost()) {
            CodeSearchActivityTest.download(host, "100", "Coolwind", "1001");
            ControlActivity activity = ControlActivityTest.open(host, "1");
            assertTrue(activity.getCurrentFragment() instanceof AcControlFragment);

            // power, mode, temperature (°C x 2 - 19), fan, swing, seven empty bytes, the button's code
            assertEquals(List.of("112942,,,00011f01000000000000000004"), ControlActivityTest.sent(host, () -> activity.findViewById(R.id.ivFanSpeedClick).performClick()));
            assertEquals("FAN 1", ((TextView) activity.findViewById(R.id.tvFanSpeedStatus)).getText().toString());
            // Each press carries the state so far: fan stays 01 and swing becomes 01; the last
            // byte, 05, marks the swing button, as 04 marked the fan.
            assertEquals(List.of("112942,,,00011f01010000000000000005"), ControlActivityTest.sent(host, () -> activity.findViewById(R.id.ivSwing).performClick()));
            assertEquals("1", ((TextView) activity.findViewById(R.id.tvSwingStatus)).getText().toString());
            // Switching to heat sets mode 04 and resets fan and swing to 00; the last byte, 01,
            // marks the mode button.
            assertEquals(List.of("112942,,,00041f00000000000000000001"), ControlActivityTest.sent(host, () -> activity.findViewById(R.id.btnHeat).performClick()));
            assertEquals(R.drawable.heat_button_bg, shadowOf(activity.findViewById(R.id.btnHeat).getBackground()).getCreatedFromResId());
            FluidSlider slider = activity.findViewById(R.id.slider);
            // Halfway along heat's 20-26 °C range is 23 °C, encoded as 23 * 2 - 19 = 27, or 0x1b;
            // the last byte, 02, marks the temperature.
            assertEquals(List.of("112942,,,00041b00000000000000000002"), ControlActivityTest.sent(host, () -> {
                slider.setPosition(0.5f);
                slider.getEndTrackingListener().invoke();
            }));
            // Power off puts 01 in the first byte and keeps the rest of the state, with 00 as the
            // button byte.
            assertEquals(List.of("112942,,,01041b00000000000000000000"), ControlActivityTest.sent(host, () -> activity.findViewById(R.id.ivOn).performClick()));
            assertEquals("Off", ((TextView) activity.findViewById(R.id.tvStatus)).getText().toString());
            // Modes don't change while the AC is off.
            ControlActivityTest.assertIgnored(host, activity.findViewById(R.id.btnDry));
        }
    }
}
