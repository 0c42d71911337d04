package app.window;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

import collection.SimpleStore;

/**
 * Keeps light navigation and status bar appearance in step through both the decor view visibility
 * flags and the WindowInsetsController.
 */
public final class SystemBarsController extends androidx.activity.i_2 {
    public final Window window;
    public final WindowInsetsController insetsController;

    public SystemBarsController(Window window) {
        super();
        new SimpleStore<>();

        this.window = window;
        this.insetsController = this.window.getInsetsController();
    }

    @Override
    public final void i0(boolean isLightNavigationBar) {
        // Each toggle changes only its own flag bit, so other system UI visibility flags set
        // elsewhere survive.
        if (isLightNavigationBar) {
            if (this.window != null) {
                this.window.getDecorView().setSystemUiVisibility(
                        this.window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }

            // The insets controller is also updated so the setting holds where the decor view
            // flags no longer take effect.
            InsetsControllerCalls.setLightNavigationBars(this.insetsController);
        } else {
            if (this.window != null) {
                this.window.getDecorView().setSystemUiVisibility(
                        this.window.getDecorView().getSystemUiVisibility() &  ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }

            InsetsControllerCalls.clearLightNavigationBars(this.insetsController);
        }
    }

    @Override
    public final void j0(boolean isLightStatusBar) {
        if (isLightStatusBar) {
            if (window != null) {
                window.getDecorView().setSystemUiVisibility(
                        window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }

            InsetsControllerCalls.setLightStatusBars(insetsController);
        } else {
            if (window != null) {
                window.getDecorView().setSystemUiVisibility(
                        window.getDecorView().getSystemUiVisibility() &  ~ View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }

            InsetsControllerCalls.clearLightStatusBars(insetsController);
        }

    }
}
