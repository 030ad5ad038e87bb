/* Stand-in for the ad SDK (com.yume.android.sdk): only the members the app calls. It has no ad to give. */
package com.yume.android.sdk;

public class YuMeException extends Exception {
    public YuMeException(String message) {
        super(message);
    }
}
