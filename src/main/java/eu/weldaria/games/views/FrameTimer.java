package eu.weldaria.games.views;

import android.os.SystemClock;

final class FrameTimer {

	private double accumulator;
	
	private long lastTime;
	
	private double frameDuration;
	
	private int fps;
	
	private GameBoardView view;
	
	public FrameTimer(GameBoardView view) {
		this.view=view;
		fps=60;
		reset();
	}
	
	private void reset()
	{
		frameDuration = 1.0 / (double)fps;
        lastTime = SystemClock.elapsedRealtime();
        accumulator = 0.0f;
	}
	
		public final boolean tick()
		{
			boolean isShowIt = false;
            long currentTime = SystemClock.elapsedRealtime();
            long elapsedTime = currentTime - lastTime;
            lastTime = currentTime; // record lastTime for the next update
            // accumulate the elapsed time.
            // Note that we're working in seconds rather than milliseconds
            accumulator += ((double)elapsedTime / 1000.0);
            // Any accumulated time?
            accumulator -= frameDuration;
            if (accumulator > 0.0f)
            {
                // Still some left, let's update if we have enough accumulated time
                if (accumulator > frameDuration)
                {
                    reset(); // never allow more than 1 update per loop
                    isShowIt = true;
                }
            } else
            {
                // no time to update, so let's sleep until there is
                try
                {
                    Thread.sleep((long)(-accumulator * 1000.0));
                }	catch(InterruptedException IE)
                {
                    // do nothing
                }
                isShowIt = true;
            }
            
            return isShowIt;
		}
}
