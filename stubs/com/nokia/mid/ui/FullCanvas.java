/*
 * Stand-in for the phone's Nokia UI API, which no registry serves: a Canvas that covers the
 * whole screen, and the codes of its two soft keys.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas{
	public static final int KEY_SOFTKEY1=-6;
	public static final int KEY_SOFTKEY2=-7;

	protected FullCanvas(){
		setFullScreenMode(true);
	}
}
