/*
 * Switches the navigation and status bars of one window between light and dark icon appearance.
 * Each setter updates both the decor view's legacy system UI flags and the WindowInsetsController
 * appearance, so both carry the same setting.
 */
package app.window;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

import androidx.collection.SimpleArrayMap;

public final class SystemBarsController {
    public final Window window;
    public final WindowInsetsController insetsController;

    public SystemBarsController(Window window) {
        super();
        new SimpleArrayMap<>();

        this.window = window;
        // `getInsetsController` needs API level 30 or later, and `window` must be non-null here
        // even though the setters check it.
        this.insetsController = this.window.getInsetsController();
    }

    public final void setAppearanceLightNavigationBars(boolean isLightNavigationBar) {
        // The OR sets only the light navigation bit and keeps the other flags; for example, 0x0400
        // becomes 0x0410.
        if (isLightNavigationBar) {
            if (this.window != null) {
                this.window.getDecorView().setSystemUiVisibility(
                        this.window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }

            // The mask argument limits the change to the navigation bar bit. Passing the bit as
            // the value turns it on and 0 turns it off, while the status bar is left untouched.
            this.insetsController.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
        } else {
            if (this.window != null) {
                // The AND with the complement clears only that bit; for example, 0x0410 becomes
                // 0x0400.
                this.window.getDecorView().setSystemUiVisibility(
                        this.window.getDecorView().getSystemUiVisibility() &  ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }

            this.insetsController.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
        }
    }

    public final void setAppearanceLightStatusBars(boolean isLightStatusBar) {
        if (isLightStatusBar) {
            if (window != null) {
                window.getDecorView().setSystemUiVisibility(
                        window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }

            // This follows the same pattern for the status bar bit and leaves the navigation bar
            // appearance alone.
            insetsController.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
        } else {
            if (window != null) {
                window.getDecorView().setSystemUiVisibility(
                        window.getDecorView().getSystemUiVisibility() &  ~ View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }

            insetsController.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
        }

    }
}
