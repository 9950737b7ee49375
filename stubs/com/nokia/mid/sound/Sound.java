/*
 * Stand-in for the phone's Nokia UI API, which no registry serves: the tone player is a device,
 * so this plays nothing and only keeps whether it is playing.
 */
package com.nokia.mid.sound;

public class Sound{
	public static final int FORMAT_TONE=1;
	boolean playing;

	public Sound(byte[] data,int type){
	}

	public void play(int loop){
		playing=true;
	}

	public void stop(){
		playing=false;
	}
}
