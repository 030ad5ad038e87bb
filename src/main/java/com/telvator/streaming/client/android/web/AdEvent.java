package com.telvator.streaming.client.android.web;

/**
 * AdEvent enum.
 */
public enum AdEvent
{
   /**
    * An Ad is not playing on the player.
    */
   AD_ABSENT,
   /**
    * The user has clicked on the ad.
    */
   AD_CLICKED,
   /**
    * The ad has completed playing.
    */
   AD_COMPLETED,
   /**
    * An Ad is playing on the player.
    */
   AD_PLAYING,
   /**
    * A Tracker has notified the player that an Ad has been clicked.
    */
   AD_TRACK_CLICKED

}
