package app.control.actions;

import com.app.lorderex.control.ControlActivity;

import kotlin.casts.Unit;
import function.Function0;
import runtime.LambdaBase;

/**
 * Closes the ControlActivity when invoked; the Unit return satisfies Function0.
 */
public final class FinishActivityAction extends LambdaBase implements Function0 {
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
