/*
 * Base callback whose run does nothing. Both run variants ignore their input and call run, so
 * subclasses override run.
 */
package com.belmetor.belmetor.Modules.Helpers;

public class DataClosure implements Runnable {

    public DataClosure onFailureClosure;
    public DataClosure onSuccessClosure;

    public Object defaultParameters;

    public void runWithParameters(Object object) {
        this.run();
    }

    public void runWithDefaultData() {
        this.run();
    }

    @Override
    public void run() {}
}
