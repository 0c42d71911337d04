package layout.runs;

import androidx.constraintlayout.solver.widgets.ConstraintWidget;
import androidx.constraintlayout.solver.widgets.analyzer.VerticalWidgetRun;

/**
 * Solves one widget's vertical placement through its start, end, dimension and baseline nodes.
 * applyToWidget copies the resolved start into the widget's y. The solving is the library's own
 * VerticalWidgetRun: its nodes and passes are package-private, so nothing of them is repeated here.
 */
public final class VerticalRun extends VerticalWidgetRun {

    public VerticalRun(ConstraintWidget constraintWidget) {
        super(constraintWidget);
    }
}
