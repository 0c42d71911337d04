package app.control;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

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
public class ControlFragmentTest {
    @Test
    public void theShortLayoutSendsEachButtonsStateAndRedrawsFromTheStatus() throws Exception {
        try (AppHost host = new AppHost()) {
            Saved.current(host);
            Saved.device(host, "0", "Air Conditioner", "Daikin", "2001", "1");
            ControlActivityTest.saveSummary(host, "2001", 0, List.of("4", "7", "5", "3", "6"), List.of("8", "9", "10", "11"), List.of());
            ControlActivity activity = ControlActivityTest.open(host, "1");

            // Heat: key 07, on, mode 4 (heat), 25 °C, fan auto, swing on; the box's status redraws the panel.
            assertEquals(List.of("112942,,,07041900"), ControlActivityTest.sent(host, () -> activity.findViewById(R.id.btnHeat).performClick()));
            assertEquals(R.drawable.heat_button_bg, shadowOf(activity.findViewById(R.id.btnHeat).getBackground()).getCreatedFromResId());
            assertEquals(List.of("112942,,,09041910"), ControlActivityTest.sent(host, () -> activity.findViewById(R.id.ivFanSpeedClick).performClick()));
            assertEquals("FAN LOW", ((TextView) activity.findViewById(R.id.tvFanSpeedStatus)).getText().toString());
            FluidSlider slider = activity.findViewById(R.id.slider);
            assertEquals(List.of("112942,,,09041710"), ControlActivityTest.sent(host, () -> {
                slider.setPosition(0.5f);
                slider.getEndTrackingListener().invoke();
            }));
            assertEquals(List.of("112942,,,0c011911"), ControlActivityTest.sent(host, () -> activity.findViewById(R.id.ivSwing).performClick()));
            assertEquals("OFF", ((TextView) activity.findViewById(R.id.tvSwingStatus)).getText().toString());
            // The box's status of a swing key reads as cool: it is skipped, the panel stays on heat.
            assertEquals(R.drawable.heat_button_bg, shadowOf(activity.findViewById(R.id.btnHeat).getBackground()).getCreatedFromResId());
            assertEquals(List.of("112942,,,02111901"), ControlActivityTest.sent(host, () -> activity.findViewById(R.id.ivOn).performClick()));
            assertEquals("Off", ((TextView) activity.findViewById(R.id.tvStatus)).getText().toString());
            // Modes don't change while the AC is off.
            ControlActivityTest.assertIgnored(host, activity.findViewById(R.id.btnCool));
        }
    }
}
