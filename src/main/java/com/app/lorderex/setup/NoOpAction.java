/*
 * Kotlin callback with no arguments whose invoke returns Unit and has no side effects.
 */
package com.app.lorderex.setup;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

// Action that does nothing.
public final class NoOpAction extends Lambda implements Function0 {

    /**
     * Shared instance that callers can reuse instead of allocating a new one.
     */
    public static final NoOpAction instance = new NoOpAction();

    public NoOpAction() {
        super(0);
    }

    @Override
    public Object invoke() {
        return Unit.INSTANCE;
    }

}
