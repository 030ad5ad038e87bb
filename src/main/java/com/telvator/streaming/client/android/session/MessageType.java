package com.telvator.streaming.client.android.session;

/**
 * Types of supported messages
 */

public enum MessageType {
    /**
     * The catalog maps type numbers 0, 1 and 2 by a switch, not by ordinal, so reordering does not
     * change parsing.
     */
    ERROR               // Error message
    ,WARNING             // Warning message
    ,SUBSCRIPTION_UPSELL // Subscription upsell message
}
