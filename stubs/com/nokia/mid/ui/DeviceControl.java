/*
 * Stand-in for the phone's Nokia UI API, which no registry serves: the vibrator is a device, so
 * this only counts the calls.
 */
package com.nokia.mid.ui;

public class DeviceControl{
	static int vibrations;

	public static void startVibra(int frequency,long duration){
		vibrations++;
	}
}
