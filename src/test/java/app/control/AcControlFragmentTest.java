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
public class AcControlFragmentTest {
    @Test
    public void theFullLayoutSendsNamedStatesAndRedrawsFromTheStatus() throws Exception {
        try (AppHost host = new AppHost()) {
            Saved.current(host);
            Saved.device(host, "0", "Air Conditioner", "Daikin", "3001", "1");
            ControlActivityTest.saveSummary(host, "3001", 1, List.of("COOL", "HEAT", "DRY", "AUTO", "FAN"), List.of("FAN 1", "FAN 2"), List.of("1", "2"));
            ControlActivity activity = ControlActivityTest.open(host, "1");

            // power, mode, temperature (°C x 2 - 19), fan, swing, seven empty bytes, the button's code
            assertEquals(List.of("112942,,,00041f01010000000000000001"), ControlActivityTest.sent(host, () -> activity.findViewById(R.id.btnHeat).performClick()));
            assertEquals(R.drawable.heat_button_bg, shadowOf(activity.findViewById(R.id.btnHeat).getBackground()).getCreatedFromResId());
            assertEquals(List.of("112942,,,00041f02010000000000000004"), ControlActivityTest.sent(host, () -> activity.findViewById(R.id.ivFanSpeedClick).performClick()));
            assertEquals("FAN 2", ((TextView) activity.findViewById(R.id.tvFanSpeedStatus)).getText().toString());
            assertEquals(List.of("112942,,,00041f02020000000000000005"), ControlActivityTest.sent(host, () -> activity.findViewById(R.id.ivSwing).performClick()));
            assertEquals("2", ((TextView) activity.findViewById(R.id.tvSwingStatus)).getText().toString());
            FluidSlider slider = activity.findViewById(R.id.slider);
            assertEquals(List.of("112942,,,00041b02020000000000000003"), ControlActivityTest.sent(host, () -> {
                slider.setPosition(0.5f);
                slider.getEndTrackingListener().invoke();
            }));
            assertEquals(List.of("112942,,,01041b02020000000000000000"), ControlActivityTest.sent(host, () -> activity.findViewById(R.id.ivOn).performClick()));
            assertEquals("Off", ((TextView) activity.findViewById(R.id.tvStatus)).getText().toString());
            // Modes don't change while the AC is off.
            ControlActivityTest.assertIgnored(host, activity.findViewById(R.id.btnDry));
        }
    }
}
