/*
 * A package-private Runnable whose run method does nothing.
 */
package com.syrotor.javascript;

final class EmptyRunnable implements Runnable {
    @Override
    public final void run() {
    }
}
