/*
 * Closes the control activity when it is called as a no-argument Kotlin function, returning Unit
 * so it can be passed wherever a () -> Unit callback is expected.
 */
package app.control.actions;

import com.app.lorderex.control.ControlActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FinishActivityAction implements Function0 {
	public final ControlActivity activity;
	
	@Override
	public final Object invoke() {
		this.activity.finish();
		return Unit.INSTANCE;
	}
	
	public FinishActivityAction(ControlActivity activity) {
		super();
		this.activity = activity;
	}
}
