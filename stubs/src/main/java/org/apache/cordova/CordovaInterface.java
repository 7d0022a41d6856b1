// Stand-in for Apache Cordova: the served framework (10.x+) is built on AndroidX, which cannot sit beside support 28.
package org.apache.cordova;

import android.app.Activity;

public interface CordovaInterface {
    Activity getActivity();
}
