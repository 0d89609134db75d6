/*
 * Paces a frame loop at 60 frames per second. Each throttle call adds the milliseconds since the
 * previous call to a running balance and charges one frame against it. It then sleeps off any time
 * left, or tells the caller whether to go on with the frame.
 */
package eu.weldaria.games.views;

import android.os.SystemClock;

/** Keeps the frame loop at a fixed rate of 60 frames per second */
final class OfflineFrameTimer
{
   private double           frameDuration;
   private double           accumulator;
   private long             lastTime;
   private GameBoardViewOffline view;
   private int              fps;
   
   public OfflineFrameTimer(GameBoardViewOffline view)
   {
      this.view = view;
      fps       = 60;
      reset();
   }
   
   /** Restarts the timing from now **/
   private void reset()
   {
      frameDuration = 1.0 / (double)fps;
      lastTime = android.os.SystemClock.elapsedRealtime();
      accumulator = 0;
   }
   
   /**
    * With a budget of about 16.7 ms: after 10 ms the balance is -6.7 ms, so it sleeps 6 ms and
    * returns true. After 30 ms it is +13.3 ms, so it returns false and keeps that debt. Another 30
    * ms makes it 26.7 ms, over a frame, so it returns true and resets.
    */
   public final boolean throttle()
   {
      long  currentTime = android.os.SystemClock.elapsedRealtime();
      long  deltaTime = currentTime - lastTime;
      boolean success_status = false;
      lastTime = currentTime;
   
      accumulator += deltaTime / 1000.0;
      accumulator -= frameDuration;
      
      if(accumulator > 0)
      {
         if(accumulator > frameDuration)
         {
            success_status = true;
            reset();
         }            
      }
      else
      {
         try
         {
            Thread.sleep((long)(-accumulator * 1000.0));
         }
         catch (InterruptedException e)
         {
            // No problem 
         }         
         success_status = true;
      }
      
      return success_status;
   }
   
}
