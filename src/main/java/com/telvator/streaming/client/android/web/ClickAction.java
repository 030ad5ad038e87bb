package com.telvator.streaming.client.android.web;

/**
 * Enumeration for the allowable click actions.
 *
 */
public enum ClickAction
{
   /**
    * The Buy Now button has been clicked.
    */
   BUY_NOW,
   /**
    * The Join Game button has been clicked.
    */
   JOIN_NOW,
   /**
    * The Fullscreen button has been clicked.
    */
   FULLSCREEN,
   /**
    * The Windowed button has been clicked.
    */
   WINDOWED,
   /**
    * The Mute button has been clicked.
    */
   MUTE,
   /**
    * The Unmute button has been clicked.
    */
   UNMUTE,
   /**
    * The Show Tip button has been clicked.
    */
   SHOW_TIP,
   /**
    * The Exit button has been clicked.
    */
   EXIT,

   /**
    * A request to toggle the on-screen keyboard has been received.
    */
   TOGGLE_KEYBOARD,
   
   /**
    * A request to toggle the on-screen keyboard by gesture has been received.
    */
   TOGGLE_KEYBOARD_BY_GESTURE,

   /**
    * A request to show the on-screen menu has been received.
    */
   SHOW_MENU,

   /**
    * A request to hide the on-screen menu has been received.
    */
   HIDE_MENU,
   
   /**
    * A request to show the on-screen menu has been received.
    */
   SHOW_MENU_BY_GESTURE,

   /**
    * A request to hide the on-screen menu has been received.
    */
   HIDE_MENU_BY_GESTURE,

   /**
    * A request to toggle the on-screen menu has been received.
    */
   TOGGLE_MENU_BY_HARDWARE,

   /**
    * The user has clicked the ok button in the full screen upsell dialog.
    */
   FULL_SCREEN_UPSELL_OK,

   /**
    * The user has clicked the cancel button in the full screen upsell dialog.
    */
   FULL_SCREEN_UPSELL_CANCEL,

   /**
    * The user has clicked the resume button in the idle disconnect warning dialog.
    */
   IDLE_DISCONNECT_WARNING_RESUME, 
   
   /**
    * A request to stretch the game window has been received. 
    */
   STRETCH_GAME_WINDOW,
   
   /**
    * A request to unstretch the game window has been received. 
    */
   UNSTRETCH_GAME_WINDOW,
   
   /**
    * Android device id obtained 
    */
   UDID_OBTAINED
}
