package layout.runs;

import java.util.ArrayList;

import core.Ordinals;
import widgets.ConstraintAnchor;
import widgets.ConstraintWidget;
import widgets.Guideline;

/**
 * Solves one widget's vertical placement through its start, end, dimension and baseline nodes.
 * applyToWidget copies the resolved start into the widget's y.
 */
public final class VerticalRun extends WidgetRun {
    /**
     * Linked to start by baselineDistance when the widget is in a chain, or to the target of
     * anchor 4 when that anchor is connected.
     */
    public final DependencyNode baseline = new DependencyNode(this);
    public ChainRun chainRun = null;

    @Override
    public final void onUpdate(Dependency dependency) {
        // Every mode whose ordinal is not 3 resolves here. Ordinal 3 skips all of this and goes to
        // centerBetween at the end.
        if (Ordinals.of(mode) != 3) {
            DimensionDependency dimension = this.dimension;
            // Only a ready, still unresolved height under dimensionBehavior 3 is derived from
            // another size. Otherwise it waits for a later update.
            if (dimension.ready && !dimension.resolved && dimensionBehavior == 3) {
                ConstraintWidget widget = this.widget;
                int heightMatchType = widget.heightMatchType;
                int size;
                float value;
                if (heightMatchType != 2) {
                    // The height comes from the resolved width and ratio. With width 200 and ratio
                    // 2, side 0 gives 400, while side 1 or -1 gives 100. Any other side gives 0.
                    if (heightMatchType == 3) {
                        DependencyNode horizontalDimension = widget.horizontalRun.dimension;
                        if (horizontalDimension.resolved) {
                            int ratioSide = widget.ratioSide;
                            if (ratioSide != -1) {
                                if (ratioSide == 0) {
                                    value = horizontalDimension.value * widget.ratio;
                                    // Adding 0.5 and truncating rounds half up for non-negative
                                    // sizes, so 100.5 becomes 101.
                                    size = (int) (value + 0.5F);
                                } else if (ratioSide != 1) {
                                    size = 0;
                                } else {
                                    value = horizontalDimension.value / widget.ratio;
                                    size = (int) (value + 0.5F);
                                }
                            } else {
                                value = horizontalDimension.value / widget.ratio;
                                size = (int) (value + 0.5F);
                            }
                            dimension.resolve(size);
                        }
                    }
                } else {
                    // The height is a percentage of the parent's resolved height, so parent 300
                    // with percent 0.25 gives 75. Without a parent, or before the parent resolves,
                    // nothing happens yet.
                    ConstraintWidget parent = widget.parent;
                    if (parent != null) {
                        DependencyNode parentDimension = parent.verticalRun.dimension;
                        if (parentDimension.resolved) {
                            float percentHeight = widget.percentHeight;
                            value = parentDimension.value * percentHeight;
                            size = (int) (value + 0.5F);
                            dimension.resolve(size);
                        }
                    }
                }
            }
            DependencyNode start = this.start;
            if (start.ready) {
                DependencyNode end = this.end;
                if (end.ready) {
                    // All three values are already known, so there is nothing left to do.
                    if (start.resolved && end.resolved && dimension.resolved) {
                        return;
                    }
                    // end.margin is stored negated by apply, so adding it pulls the bottom edge
                    // inward.
                    boolean dimensionResolved = dimension.resolved;
                    ArrayList startTargets = start.targets;
                    ArrayList endTargets = end.targets;
                    if (!dimensionResolved && dimensionBehavior == 3) {
                        ConstraintWidget widget = this.widget;
                        // The height spans the first start and end targets exactly. With 10+8=18
                        // and 210-8=202, the height is 184. The check reads widthMatchType, not
                        // heightMatchType.
                        if (widget.widthMatchType == 0 && !widget.isInVerticalChain()) {
                            DependencyNode startTarget = (DependencyNode) startTargets.get(0);
                            DependencyNode endTarget = (DependencyNode) endTargets.get(0);
                            int startPos = startTarget.value + start.margin;
                            int endPos = endTarget.value + end.margin;
                            start.resolve(startPos);
                            end.resolve(endPos);
                            dimension.resolve(endPos - startPos);
                            return;
                        }
                    }
                    // The height is the smaller of the available space and wrapValue. With 150
                    // available and a wrap of 120, it gives 120.
                    if (!dimension.resolved && dimensionBehavior == 3 && matchConstraintsType == 1 && startTargets.size() > 0 && endTargets.size() > 0) {
                        DependencyNode startTarget = (DependencyNode) startTargets.get(0);
                        DependencyNode endTarget = (DependencyNode) endTargets.get(0);
                        int startPos = startTarget.value + start.margin;
                        int available = endTarget.value + end.margin - startPos;
                        int wrapValue = dimension.wrapValue;
                        if (available < wrapValue) {
                            dimension.resolve(available);
                        } else {
                            dimension.resolve(wrapValue);
                        }
                    }
                    // Edges can't be placed until the height is known.
                    if (!dimension.resolved) {
                        return;
                    }
                    if (startTargets.size() > 0 && endTargets.size() > 0) {
                        DependencyNode startTarget = (DependencyNode) startTargets.get(0);
                        DependencyNode endTarget = (DependencyNode) endTargets.get(0);
                        int startValue = startTarget.value;
                        int startPos = start.margin + startValue;
                        int endValue = endTarget.value;
                        int endPos = end.margin + endValue;
                        float bias = this.widget.verticalBias;
                        // When both sides hang off the same node, the widget is centred (bias 0.5)
                        // between the raw target values, and margins are ignored.
                        if (startTarget == endTarget) {
                            bias = 0.5F;
                        } else {
                            startValue = startPos;
                            endValue = endPos;
                        }
                        // top = startValue + (space - height) * bias, rounded. With 0..200, height
                        // 100 and bias 0.3, top is 30 and end is 130.
                        start.resolve((int) ((endValue - startValue - dimension.value) * bias + (startValue + 0.5F)));
                        end.resolve(start.value + dimension.value);
                    }
                }
            }
            return;
        }
        ConstraintWidget widget = this.widget;
        // Handles only mode ordinal 3.
        centerBetween(widget.top, widget.bottom, 1);
    }

    @Override
    public final void apply() {
        ConstraintWidget widget = this.widget;
        boolean measured = widget.dimensionFixed;
        DimensionDependency dimension = this.dimension;
        // Resolving a measured height first makes the branches below take the fixed-size path.
        if (measured) {
            dimension.resolve(widget.getHeight());
        }
        boolean dimensionResolved = dimension.resolved;
        DependencyNode end = this.end;
        DependencyNode start = this.start;
        if (!dimensionResolved) {
            ConstraintWidget owner = this.widget;
            // Index 1 of dimensionBehaviors is read as this run's behaviour, and only while the
            // height is still unresolved.
            dimensionBehavior = owner.dimensionBehaviors[1];
            if (owner.inChain) {
                // Later baseline links of a chained widget pass this chainRun.
                chainRun = new ChainRun(this);
            }
            int behavior = dimensionBehavior;
            if (behavior != 3) {
                if (behavior == 4) {
                    ConstraintWidget parent = this.widget.parent;
                    // The height is the parent's height minus both margins, so 400-16-24 gives
                    // 360. Both edges follow the parent's edges, with the bottom margin negated.
                    if (parent != null && parent.dimensionBehaviors[1] == 1) {
                        int height = parent.getHeight() - this.widget.top.getMargin() - this.widget.bottom.getMargin();
                        WidgetRun parentRun = parent.verticalRun;
                        WidgetRun.connect(start, parentRun.start, this.widget.top.getMargin());
                        WidgetRun.connect(end, parentRun.end, -this.widget.bottom.getMargin());
                        dimension.resolve(height);
                        return;
                    }
                }
                if (behavior == 1) {
                    dimension.resolve(this.widget.getHeight());
                }
            }
        } else if (dimensionBehavior == 4) {
            ConstraintWidget owner = this.widget;
            ConstraintWidget parent = owner.parent;
            if (parent != null && parent.dimensionBehaviors[1] == 1) {
                WidgetRun parentRun = parent.verticalRun;
                WidgetRun.connect(start, parentRun.start, owner.top.getMargin());
                WidgetRun.connect(end, parentRun.end, -this.widget.bottom.getMargin());
                return;
            }
        }
        boolean resolvedNow = dimension.resolved;
        DependencyNode baseline = this.baseline;
        if (resolvedNow) {
            ConstraintWidget owner = this.widget;
            if (owner.dimensionFixed) {
                ConstraintAnchor[] anchors = owner.anchors;
                ConstraintAnchor topAnchor = anchors[2];
                ConstraintAnchor topTarget = topAnchor.target;
                ConstraintWidget current;
                // With both anchors set, a vertical chain keeps only the margins. Otherwise the
                // edges connect to their targets and are marked pending.
                if (topTarget != null && anchors[3].target != null) {
                    if (owner.isInVerticalChain()) {
                        start.margin = this.widget.anchors[2].getMargin();
                        end.margin = -this.widget.anchors[3].getMargin();
                    } else {
                        DependencyNode startTarget = WidgetRun.getTargetNode(this.widget.anchors[2]);
                        if (startTarget != null) {
                            WidgetRun.connect(start, startTarget, this.widget.anchors[2].getMargin());
                        }
                        DependencyNode endTarget = WidgetRun.getTargetNode(this.widget.anchors[3]);
                        if (endTarget != null) {
                            WidgetRun.connect(end, endTarget, -this.widget.anchors[3].getMargin());
                        }
                        start.pending = true;
                        end.pending = true;
                    }
                    current = this.widget;
                    if (!current.inChain) {
                        return;
                    }
                } else if (topTarget != null) {
                    DependencyNode target = WidgetRun.getTargetNode(topAnchor);
                    if (target == null) {
                        return;
                    }
                    WidgetRun.connect(start, target, this.widget.anchors[2].getMargin());
                    WidgetRun.connect(end, start, dimension.value);
                    current = this.widget;
                    if (!current.inChain) {
                        return;
                    }
                } else {
                    // With only the bottom anchor set, start sits the known height above end.
                    ConstraintAnchor bottomAnchor = anchors[3];
                    if (bottomAnchor.target != null) {
                        DependencyNode target = WidgetRun.getTargetNode(bottomAnchor);
                        if (target != null) {
                            WidgetRun.connect(end, target, -this.widget.anchors[3].getMargin());
                            WidgetRun.connect(start, end, -dimension.value);
                        }
                        current = this.widget;
                        if (!current.inChain) {
                            return;
                        }
                    } else {
                        // Baseline alignment puts start baselineDistance above the baseline, and
                        // end the known height below start.
                        ConstraintAnchor baselineAnchor = anchors[4];
                        if (baselineAnchor.target != null) {
                            DependencyNode target = WidgetRun.getTargetNode(baselineAnchor);
                            if (target != null) {
                                WidgetRun.connect(baseline, target, 0);
                                WidgetRun.connect(start, baseline, -this.widget.baselineDistance);
                                WidgetRun.connect(end, start, dimension.value);
                            }
                            return;
                        }
                        // Guidelines, widgets without a parent and centred widgets get no links
                        // here.
                        if (owner instanceof Guideline || owner.parent == null || owner.getAnchor(ConstraintAnchor.Type.CENTER).target != null) {
                            return;
                        }
                        ConstraintWidget self = this.widget;
                        // Otherwise the widget is pinned at getY() from the parent's top.
                        WidgetRun.connect(start, self.parent.verticalRun.start, self.getY());
                        WidgetRun.connect(end, start, dimension.value);
                        current = this.widget;
                        if (!current.inChain) {
                            return;
                        }
                    }
                }
                // Chained widgets keep their baseline baselineDistance below start.
                WidgetRun.connect(baseline, start, current.baselineDistance);
                return;
            }
        }
        ArrayList dimensionTargets = dimension.targets;
        // Each break skips the dependency wiring and continues with the anchor linking below.
        link: {
            if (!resolvedNow && dimensionBehavior == 3) {
                ConstraintWidget owner = this.widget;
                int heightMatchType = owner.heightMatchType;
                WidgetRun sourceRun;
                if (heightMatchType != 2) {
                    // A ratio height follows the horizontal dimension only outside a vertical
                    // chain, and only when the width is not ratio-based too.
                    if (heightMatchType != 3 || owner.isInVerticalChain()) {
                        break link;
                    }
                    ConstraintWidget current = this.widget;
                    if (current.widthMatchType == 3) {
                        break link;
                    }
                    sourceRun = current.horizontalRun;
                } else {
                    ConstraintWidget parent = owner.parent;
                    if (parent == null) {
                        break link;
                    }
                    sourceRun = parent.verticalRun;
                }
                DependencyNode sourceDimension = sourceRun.dimension;
                // Registration goes both ways. This dimension waits on the source, the source
                // notifies it, and start and end depend on it.
                dimensionTargets.add(sourceDimension);
                sourceDimension.dependencies.add(dimension);
                dimension.pending = true;
                ArrayList dependencies = dimension.dependencies;
                dependencies.add(start);
                dependencies.add(end);
            } else {
                dimension.update(this);
            }
        }
        ConstraintWidget owner = this.widget;
        ConstraintAnchor[] anchors = owner.anchors;
        ConstraintAnchor topAnchor = anchors[2];
        ConstraintAnchor topTarget = topAnchor.target;
        if (topTarget == null || anchors[3].target == null) {
            WidgetRun horizontal;
            if (topTarget != null) {
                DependencyNode target = WidgetRun.getTargetNode(topAnchor);
                if (target != null) {
                    WidgetRun.connect(start, target, this.widget.anchors[2].getMargin());
                    // end is placed from start through the dimension node, because the height may
                    // still be unknown.
                    addTarget(end, start, 1, dimension);
                    if (this.widget.inChain) {
                        addTarget(baseline, start, 1, chainRun);
                    }
                    // A ratio height with a behaviour-3 width is re-derived when the horizontal
                    // dimension changes.
                    if (dimensionBehavior == 3) {
                        ConstraintWidget current = this.widget;
                        if (current.ratio > 0.0F) {
                            horizontal = current.horizontalRun;
                            if (horizontal.dimensionBehavior == 3) {
                                horizontal.dimension.dependencies.add(dimension);
                                dimensionTargets.add(this.widget.horizontalRun.dimension);
                                dimension.run = this;
                            }
                        }
                    }
                }
            } else {
                ConstraintAnchor bottomAnchor = anchors[3];
                if (bottomAnchor.target != null) {
                    DependencyNode target = WidgetRun.getTargetNode(bottomAnchor);
                    if (target != null) {
                        WidgetRun.connect(end, target, -this.widget.anchors[3].getMargin());
                        addTarget(start, end, -1, dimension);
                        if (this.widget.inChain) {
                            addTarget(baseline, start, 1, chainRun);
                        }
                    }
                } else {
                    ConstraintAnchor baselineAnchor = anchors[4];
                    if (baselineAnchor.target != null) {
                        DependencyNode target = WidgetRun.getTargetNode(baselineAnchor);
                        if (target != null) {
                            WidgetRun.connect(baseline, target, 0);
                            addTarget(start, baseline, -1, chainRun);
                            addTarget(end, start, 1, dimension);
                        }
                    } else if (!(owner instanceof Guideline)) {
                        ConstraintWidget parent = owner.parent;
                        if (parent != null) {
                            WidgetRun.connect(start, parent.verticalRun.start, owner.getY());
                            addTarget(end, start, 1, dimension);
                            if (this.widget.inChain) {
                                addTarget(baseline, start, 1, chainRun);
                            }
                            if (dimensionBehavior == 3) {
                                ConstraintWidget current = this.widget;
                                if (current.ratio > 0.0F) {
                                    horizontal = current.horizontalRun;
                                    if (horizontal.dimensionBehavior == 3) {
                                        horizontal.dimension.dependencies.add(dimension);
                                        dimensionTargets.add(this.widget.horizontalRun.dimension);
                                        dimension.run = this;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // With both anchors set, a vertical chain stores only the margins. Otherwise both
            // targets are updated and the mode is set to 4.
            if (owner.isInVerticalChain()) {
                start.margin = this.widget.anchors[2].getMargin();
                end.margin = -this.widget.anchors[3].getMargin();
            } else {
                DependencyNode startTarget = WidgetRun.getTargetNode(this.widget.anchors[2]);
                DependencyNode endTarget = WidgetRun.getTargetNode(this.widget.anchors[3]);
                startTarget.update(this);
                endTarget.update(this);
                mode = 4;
            }
            if (this.widget.inChain) {
                addTarget(baseline, start, 1, chainRun);
            }
        }
        // A dimension with no targets has nothing to wait for, so it is ready immediately.
        if (dimensionTargets.size() == 0) {
            dimension.ready = true;
        }
    }

    @Override
    public final void applyToWidget() {
        DependencyNode start = this.start;
        if (start.resolved) {
            // An unresolved start leaves the widget's previous y unchanged.
            widget.y = start.value;
        }
    }

    @Override
    public final String toString() {
        return "VerticalRun " + widget.debugName;
    }

    public VerticalRun(ConstraintWidget constraintWidget) {
        super(constraintWidget);
        this.start.type = 6;
        this.end.type = 7;
        this.baseline.type = 8;
        this.runType = 1;
    }

    @Override
    public final void reset() {
        // Also drops the resolved target. invalidate keeps it.
        this.resolvedTarget = null;
        this.start.reset();
        this.end.reset();
        this.baseline.reset();
        this.dimension.reset();
        this.invalid = false;
    }

    @Override
    public final boolean canResolve() {
        // A behaviour-3 height can resolve only with heightMatchType 0. Every other behaviour
        // always can.
        if (this.dimensionBehavior == 3) {
            return this.widget.heightMatchType == 0;
        }
        return true;
    }

    /**
     * Unlike reset, this also clears each resolved flag explicitly and keeps resolvedTarget.
     */
    public final void invalidate() {
        this.invalid = false;
        this.start.reset();
        this.start.resolved = false;
        this.end.reset();
        this.end.resolved = false;
        this.baseline.reset();
        this.baseline.resolved = false;
        this.dimension.resolved = false;
    }
}
