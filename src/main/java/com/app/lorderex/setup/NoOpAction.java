package com.app.lorderex.setup;

import kotlin.casts.Unit;

import function.Function0;

import m4.e_2;

// Action that does nothing.
public final class NoOpAction extends e_2 implements Function0 {

    /**
     * Shared stateless instance; invoking it has no effect.
     */
    public static final NoOpAction instance = new NoOpAction();

    @Override
    public Object invoke() {
        return Unit.INSTANCE;
    }

}
