package com.ralrozo.swipedgemslive;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import java.util.logging.Level;
import java.util.logging.Logger;

public class GameThread extends Thread {

	private SurfaceHolder surfaceHolder;
	private GameState2 renderer;
	int	running = 1;

	public GameThread(SurfaceHolder surfaceHolder,
			GameState2 renderer) {
		this.surfaceHolder = surfaceHolder;
		this.renderer = renderer;
	}

	public void run() {
		Canvas canvas;
		// Any value other than 1 ends the loop after the current frame.
		while (running == 1) {
			canvas = null;
			try {
				canvas = surfaceHolder.lockCanvas(null);
				// Drawing holds the holder's lock, so other code synchronizing on the same holder
				// cannot run during a frame.
				synchronized (surfaceHolder) {
					if (canvas != null) {
						renderer.doDraw(canvas);
					}
				}
			} finally {
				// do this in a finally so that if an exception is thrown
				// during the above, we don't leave the Surface locked
				if (canvas != null) {
					surfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
			try {
				// A 1 ms pause between frames is the only throttle; frame rate is otherwise bound
				// by drawing.
				Thread.sleep(1);
			} catch (InterruptedException e) {
				// An interrupt is only logged and the loop keeps running, so interrupting alone
				// does not stop the thread.
				Logger.getLogger(GameThread.class.getName()).log(Level.WARNING,
						"Gamethread Sleep Catch", e);
			}
		}
	}
	
}
