/*
 * Runs the AC panel on a short-layout code set, which the search lists for the older box model set
 * here. Each button sends 112942 with four bytes (key, power and mode, temperature, fan and
 * swing), and the box's status reply then redraws the panel.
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
public class ControlFragmentTest {
    /** An older code set from the cloud, without full data (Frostline 1012 on an older box, which lists such sets). */
    @Test
    public void theShortLayoutSendsEachButtonsStateAndRedrawsFromTheStatus() throws Exception {
        try (AppHost host = new AppHost()) {
            // Set before the download so that the code search offers the short set.
            host.box.hardwareVersion = "BW8492_0001";
            CodeSearchActivityTest.download(host, "101", "Frostline", "1012");
            ControlActivity activity = ControlActivityTest.open(host, "1");
            assertTrue(activity.getCurrentFragment() instanceof ControlFragment);

            // Heat: key 07, on, mode 4 (heat), 25 °C, fan auto, swing on; the box's status redraws the panel.
            assertEquals(List.of("112942,,,07041900"), ControlActivityTest.sent(host, () -> activity.findViewById(R.id.btnHeat).performClick()));
            assertEquals(R.drawable.heat_button_bg, shadowOf(activity.findViewById(R.id.btnHeat).getBackground()).getCreatedFromResId());
            // Key 09 with fan nibble 1, shown as FAN LOW; mode and temperature stay at heat and
            // 25.
            assertEquals(List.of("112942,,,09041910"), ControlActivityTest.sent(host, () -> activity.findViewById(R.id.ivFanSpeedClick).performClick()));
            assertEquals("FAN LOW", ((TextView) activity.findViewById(R.id.tvFanSpeedStatus)).getText().toString());
            FluidSlider slider = activity.findViewById(R.id.slider);
            // Halfway along the slider gives 23 °C, which is 0x17, sent with the same key 09 as
            // the fan change.
            assertEquals(List.of("112942,,,09041710"), ControlActivityTest.sent(host, () -> {
                slider.setPosition(0.5f);
                slider.getEndTrackingListener().invoke();
            }));
            // Key 12 goes out with 25 °C and fan 1 whatever the panel showed, as AcStateCodecTest
            // also checks; swing digit 1 reads as OFF.
            assertEquals(List.of("112942,,,0c011911"), ControlActivityTest.sent(host, () -> activity.findViewById(R.id.ivSwing).performClick()));
            assertEquals("OFF", ((TextView) activity.findViewById(R.id.tvSwingStatus)).getText().toString());
            // The box's status of a swing key reads as cool: it is skipped, the panel stays on heat.
            assertEquals(R.drawable.heat_button_bg, shadowOf(activity.findViewById(R.id.btnHeat).getBackground()).getCreatedFromResId());
            // Swing keys of their own (SwingVTog 0): the power key carries swing digit 0.
            assertEquals(List.of("112942,,,02111900"), ControlActivityTest.sent(host, () -> activity.findViewById(R.id.ivOn).performClick()));
            assertEquals("Off", ((TextView) activity.findViewById(R.id.tvStatus)).getText().toString());
            // Modes don't change while the AC is off.
            ControlActivityTest.assertIgnored(host, activity.findViewById(R.id.btnCool));
        }
    }
}
