package com.syrotor.appright;

/**
 * Helper Class to track where the current thread is.
 *
 */
class MethodNameGetter {
    /**
     * Counts frames through this class's static initializer, e.g. 3 when two runtime frames
     * precede it. In methodName, index 3 is then the caller.
     */
    private static final int depth;

    static {
        int d = 0;
        final StackTraceElement[] traces = Thread.currentThread().getStackTrace();
        for (final StackTraceElement ste : traces) {
            ++d;
            if (ste.getClassName().equals(MethodNameGetter.class.getName())) {
                break;
            }
        }
        depth = d;
    }

    /**
     * Gets the method name of the current method of the current thread.
     *
     * @return the method name
     */
    public static String methodName() {
        return Thread.currentThread().getStackTrace()[depth].getMethodName();
    }

}
