/* Stand-in for the ad SDK (com.yume.android.sdk): only the members the app calls. It has no ad to give. */
package com.yume.android.sdk;

public enum YuMeAdEvent {
    YUME_ADEVENT_ADABSENT, YUME_ADEVENT_ADCOMPLETED, YUME_ADEVENT_ADERROR, YUME_ADEVENT_ADEXPIRED,
    YUME_ADEVENT_ADNOTREADY, YUME_ADEVENT_ADPLAYING, YUME_ADEVENT_ADPRESENT, YUME_ADEVENT_ADREADY
}
