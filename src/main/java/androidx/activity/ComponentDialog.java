/*
 * Dialog that acts as its own LifecycleOwner and sends back presses through an
 * OnBackPressedDispatcher. The lifecycle callbacks create the registry when it is missing and feed
 * it events. onStop destroys the registry and drops it, so a later onStart or getLifecycle builds
 * a new one, and observers must register again for each show. Back presses go to the dispatcher
 * first. When no callback takes a press, the dispatcher's fallback reaches Dialog.onBackPressed
 * through a private bridge that skips this class's final override.
 */
package androidx.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import kotlin.jvm.internal.Intrinsics;

/**
 * A Dialog that supplies its own lifecycle and back-press dispatcher. The registry is created
 * lazily and dropped on stop, so the next start works on a fresh one.
 */
public class ComponentDialog extends Dialog implements LifecycleOwner,
        OnBackPressedDispatcherOwner {
    /**
     * Null before first use and again after onStop. Every reader creates a registry when it finds
     * null, so observers attached to an earlier registry get no further events once a stop has
     * happened.
     */
    public LifecycleRegistry lifecycleRegistry;

    /**
     * When no dispatcher callback takes the press, onBackPressedFallback reaches Dialog's own back
     * handling.
     */
    public final OnBackPressedDispatcher onBackPressedDispatcher =
            new OnBackPressedDispatcher(() -> onBackPressedFallback(this));

    public ComponentDialog(final Context context, int themeResId) {
        super(context, themeResId);

        Intrinsics.checkNotNullParameter(context, "context");
    }

    // Fallback run when no dispatcher callback handles the back press.
    public static void onBackPressedFallback(ComponentDialog this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.super$onBackPressed();
    }

    @Override
    public final OnBackPressedDispatcher getOnBackPressedDispatcher() {
        return onBackPressedDispatcher;
    }

    @Override
    public final void onBackPressed() {
        // Every back press goes through the dispatcher first.
        onBackPressedDispatcher.onBackPressed();
    }

    @Override
    public final LifecycleRegistry getLifecycle() {
        // The registry is created on first use, so this getter never returns null.
        final LifecycleRegistry registry = this.lifecycleRegistry;
        if (registry == null) {
            // Example: after onStop sets the field to null, a call here returns a new registry in
            // the INITIALIZED state, not the destroyed one.
            this.lifecycleRegistry = new LifecycleRegistry(this);
            return this.lifecycleRegistry;
        }
        return registry;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LifecycleRegistry registry = this.lifecycleRegistry;
        if (registry == null) {
            registry = new LifecycleRegistry(this);
            this.lifecycleRegistry = registry;
        }
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public final void onStart() {
        super.onStart();
        LifecycleRegistry registry = this.lifecycleRegistry;
        // After a stop this branch runs. The ON_RESUME below then moves the new registry from
        // INITIALIZED to RESUMED, and the registry steps its observers up through the states in
        // between.
        if (registry == null) {
            registry = new LifecycleRegistry(this);
            this.lifecycleRegistry = registry;
        }
        // onStart reports ON_RESUME directly, so observers go from created to resumed without a
        // separate started event.
        registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }


    @Override
    public void onStop() {
        LifecycleRegistry registry = this.lifecycleRegistry;
        if (registry == null) {
            registry = new LifecycleRegistry(this);
            this.lifecycleRegistry = registry;
        }
        // Stopping is reported as ON_DESTROY. The registry is then discarded, so observers on it
        // see nothing after this.
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        // The field is cleared only after ON_DESTROY is dispatched, so observers see the destroy
        // event on the registry they were watching.
        this.lifecycleRegistry = null;
        super.onStop();
    }

    /**
     * onBackPressedFallback needs to reach Dialog's own handler. Calling onBackPressed() there would go back into the
     * dispatcher and loop.
     */
    private void super$onBackPressed() {
        super.onBackPressed();
    }
}
