package com.philips.dynalite.envisiontouch.data.schedule;

/*
 * This interface used for getting schedule/timer events 
 */

public interface ScheduleListener {
		
	/**
	 * Called when the registered timer event occurs.
	 * 
	 */
	public void onScheduleEvent();
}
