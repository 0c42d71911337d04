package app.control.actions;

import com.app.lorderex.control.ControlActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Closes the ControlActivity when invoked; the Unit return satisfies Function0.
 */
public final class FinishActivityAction extends Lambda<Unit> implements Function0<Unit> {
	public final ControlActivity activity;
	
	@Override
	public final Unit invoke() {
		this.activity.finish();
		return Unit.INSTANCE;
	}
	
	public FinishActivityAction(ControlActivity activity) {
		super(0);
		this.activity = activity;
	}
}
