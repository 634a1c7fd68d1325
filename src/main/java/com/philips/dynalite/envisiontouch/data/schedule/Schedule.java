package com.philips.dynalite.envisiontouch.data.schedule;

import android.os.Handler;

/*
 * Schedule class acts like a timer for the application 
 */

public class Schedule 
		implements Runnable {

	protected final static int AUTO_UPDATE = 0;
	/**
	 * Static, so setAutoUpdateTime on one Schedule changes the interval for every instance.
	 */
	protected static long autoUpdateTimeInMillis = 30*1000;  //30 seconds in milliseconds
	private Handler autoUpdateHandler;
	private ScheduleListener listener;
	private boolean started = false;
	private String name;
	
	public Schedule(String name, ScheduleListener sl) {		
		this.name = name;
		listener = sl;
		// The Handler is bound to the looper of the constructing thread, so run() executes on that
		// thread.
		autoUpdateHandler = new Handler();
	}
	
	/**
	 * Sets the interval period for the scheduler in milli seconds.
	 * @param autoUpdateTime interval period for the scheduler.
	 */
	public void setAutoUpdateTime(long autoUpdateTime) {
		autoUpdateTimeInMillis = autoUpdateTime;
	}
	
	/**
	 * Starts the Scheduler.
	 * <p>
	 * If an event listener is registered, 
	 * When the scheduler starts, it will keep sending the events to the 
	 * registered event listener with the given interval period.
	 */
	public void start() {
		// Calling start() again while running is a no-op, so two repeating chains are never
		// posted.
		if(started == false) {
			started = true;
			autoUpdateHandler.removeMessages(AUTO_UPDATE);
			autoUpdateHandler.sendEmptyMessage(AUTO_UPDATE);
			// The first listener event comes one interval after start, not immediately.
			autoUpdateHandler.postDelayed(this, autoUpdateTimeInMillis);
		}	
	}
	
	/**
	 * Gives the status of the schedule/timer
	 * 
	 * @return if the timer is started 
	 * 
	 * @see Schedule#setAutoUpdateTime(long)
	 * @see Schedule#start()	
	 */
	public boolean isStarted() {
		return started;
	}
	
	/**
	 * Stops the scheduler.
	 * <p>
	 * If an event listener is registered, 
	 * When the scheduler stops, it will not be keep sending the events to the 
	 * registered event listener with the given interval period.
	 *  
	 * @see Schedule#start()
	 */
	public void stop() {
		started = false;
		// Both the pending Runnable and queued AUTO_UPDATE messages are removed so no further
		// event is delivered after stop.
		autoUpdateHandler.removeCallbacks(this);
		autoUpdateHandler.removeMessages(AUTO_UPDATE);	
	}
	
	/**
	 * This method is called with the interval period specified.
	 * <p> 
	 * If an event listener is registered, 
	 * When the timer event occurs, it will trigger the event to the 
	 * registered event listener.
	 */	
	@Override
	public void run() {
		System.out.println("Auto Update Handler for " + name + " be will run ");
		
		if(listener != null) {
			listener.onScheduleEvent();
		}
		
		// Reposting at the end makes the period the interval plus the time the listener takes. A
		// listener that stopped the schedule is not called again.
		if(started) {
			autoUpdateHandler.sendEmptyMessage(AUTO_UPDATE);
			autoUpdateHandler.postDelayed(this, autoUpdateTimeInMillis);
		}
	}

}
