package com.syrotor.javascript;

/**
 * A Runnable whose run does nothing, so passing it as a callback has no effect.
 */
final class EmptyRunnable implements Runnable {
    private EmptyRunnable(IceCreamWebViewAPI api) {
    }

    /**
     * The byte argument is ignored; this constructor only forwards to the private one.
     */
    EmptyRunnable(IceCreamWebViewAPI api, byte marker) {
        this(api);
    }

    @Override
    public final void run() {
    }
}
