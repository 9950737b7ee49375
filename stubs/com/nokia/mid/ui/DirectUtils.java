/*
 * Stand-in for the phone's Nokia UI API, which no registry serves: direct pixel access over the
 * MIDP Graphics and Image of the host.
 */
package com.nokia.mid.ui;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectUtils{
	/**
	 * The ARGB 8888 pixels of each image made by createImage, transparency kept, since the host's
	 * mutable images are opaque.
	 */
	static Hashtable pixels=new Hashtable();

	public static DirectGraphics getDirectGraphics(Graphics g){
		return new DirectGraphics(g);
	}

	/**
	 * Decodes the PNG into a mutable image whose pixels DirectGraphics.getPixels reads back from
	 * the table above.
	 */
	public static Image createImage(byte[] data,int offset,int length){
		Image png=Image.createImage(data,offset,length);
		int w=png.getWidth(), h=png.getHeight();
		int[] argb=new int[w*h];
		png.getRGB(argb,0,w,0,0,w,h);
		Image image=Image.createImage(w,h);
		pixels.put(image,argb);
		return image;
	}
}
