/*
 * Slides a set of ImageViews sideways inside an AbsoluteLayout, one pixel per image every 100 ms,
 * driven by a single Handler runnable that reposts itself. Each image is wrapped in a Cloud that
 * remembers its direction mode. A Cloud can pause itself at multiples of 75 pixels to run a
 * callback, and after that resumeCloud must be called to move it again.
 */
package com.telrelor.tools;

import android.content.Context;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

public class ObjectMover {
	public static final int LEFT =0;
	public static final int RIGHT =1;
	public static final int MIX =2;
	
	private ImageView[] imgs;
	private Handler mHandler;

	private boolean isActive = false;
	private final int FPS = 100;
	private Cloud[] clouds;

	/**
	 * direction and runnables need at least imgs.length entries; a null runnable means that cloud
	 * never pauses. Movement starts at once.
	 */
	public ObjectMover(Context con, ImageView[] imgs, int direction[],Runnable[] runnables) {
		this.imgs = imgs;
		mHandler = new Handler();
		clouds=new Cloud[imgs.length];
		for(int i=0;i<imgs.length;i++){
			clouds[i]=new Cloud(con,imgs[i],1,direction[i],runnables[i]);
		}
		start();
	}

	public synchronized void start() {
		// Clearing every pending callback first keeps repeated start or resume calls from running
		// two move loops at once.
		stop();

		final Runnable r = new Runnable() {
			public void run() {
				if (isActive) {
					for(int i=0;i<clouds.length;i++){
						clouds[i].move();
						}
					mHandler.postDelayed(this, FPS);
				}
			}
		};

		if (!isActive) {
			isActive = true;
			mHandler.post(r);
		}
	}

	public synchronized void stop() {
		isActive = false;
		mHandler.removeCallbacksAndMessages(null);
	}

	public synchronized void resume() {
		start();
	}

	public synchronized void resumeCloud(int i) {
		clouds[i].resume();
	}

	class Cloud {
		private Handler handler;
		private int imgWidth;
		private int incremantValue = 0;
		private ImageView img;
		private AbsoluteLayout.LayoutParams vp;
		private boolean direction = true;
		private int screenWidth;
		private int screenHeight;
		private Runnable run;
		private int directionWay;
		private boolean isActive=true;

		public Cloud(Context con, ImageView img, int incremantValue,int directionWay,final Runnable run) {
			this.img = img;
			this.incremantValue = incremantValue;
			this.run=run;
			if(this.run!=null)
			handler=new Handler();
			
			// The image must already carry AbsoluteLayout.LayoutParams and a drawable, or the cast
			// or the width lookup fails.
			vp = (AbsoluteLayout.LayoutParams) img.getLayoutParams();
			Display display = ((WindowManager) con.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

			
			screenWidth =  display.getWidth();
			screenHeight =  display.getHeight();
			imgWidth = this.img.getDrawable().getIntrinsicWidth();
			this.directionWay=directionWay;
			if(this.directionWay==LEFT)
			direction=false;
			else if(this.directionWay==RIGHT)
			direction=true;
			else if(this.directionWay==MIX){
				direction = true;
			}
		}

		public void stop(){
			isActive=false;
		}
		public void resume(){
			isActive=true;
		}
		
		public synchronized void move() {
			if (isActive)
				if (img.getVisibility() == View.VISIBLE) {
					// RIGHT wraps from the right edge to two image widths past the left edge, LEFT
					// wraps the other way, and MIX or any other value bounces between the edges.
					// With a 480 px screen and an 80 px image, RIGHT jumps from 480 to -160, and
					// MIX turns back when x reaches 400.
					if (direction) {
						vp.x += incremantValue;
						if(directionWay==RIGHT){
							if (vp.x >= screenWidth)
							vp.x = 0 - (2 * (imgWidth));
						}else{
							if (vp.x + imgWidth >= screenWidth)
								direction = !direction;
						}
					} else {
						vp.x -= incremantValue;
						if(directionWay==LEFT){
							if (vp.x + imgWidth <= 0)
								vp.x = screenWidth + (2 * (imgWidth));
						}else{
							if (vp.x <= 0)
								direction = !direction;
						}
					}
					img.setLayoutParams(vp);
					if(run!=null)
					if(vp.x%75==0){
						stop();
						handler.post(run);
					}
				}

		}
	}
}
