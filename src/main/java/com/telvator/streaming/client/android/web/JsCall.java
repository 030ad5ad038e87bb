package com.telvator.streaming.client.android.web;

/**
 * This is a value object for passing around JS calls.
 */
public final class JsCall
{
   /**
    * Both fields start null and are overwritten on every send, so one instance is reused rather
    * than queued.
    */
   private String name;
   private String argument;

   /**
    * Gets the name of the call.
    * @return The name of the call.
    */
   public final String getName()
   {
      return name;
   }

   /**
    * Sets the name of the call.
    * @param name The name of the call.
    */
   public final void setName(final String name)
   {
      this.name = name;
   }

   /**
    * Gets the arguments to pass to the called function.
    * @return The arguments to pass to the called function.
    */
   public final String getArgument()
   {
      return argument;
   }

   /**
    * Sets the arguments to pass to the called function.
    * @param argument The arguments to pass to the called function.
    */
   public final void setArgument(final String argument)
   {
      this.argument = argument;
   }

}
