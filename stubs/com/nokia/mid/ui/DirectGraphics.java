/*
 * Stand-in for the phone's Nokia UI API, which no registry serves: ARGB 4444 pixels drawn to and
 * read from a MIDP Graphics of the host.
 */
package com.nokia.mid.ui;

import java.awt.image.BufferedImage;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectGraphics{
	public static final int TYPE_USHORT_4444_ARGB=4444;
	private Graphics g;

	DirectGraphics(Graphics g){
		this.g=g;
	}

	/**
	 * Draws the part inside both the clip and the surface, as a phone does, blending by the pixels'
	 * alpha; without transparency every pixel is drawn opaque. The host's drawRGB neither clips
	 * nor blends. Only format 4444 and no manipulation are known.
	 */
	public void drawPixels(short[] pixels,boolean transparency,int offset,int scanlength,int x,int y,int width,int height,int manipulation,int format){
		Image surface=surface();
		int x0=Math.max(Math.max(x,g.getClipX()),-g.getTranslateX());
		int y0=Math.max(Math.max(y,g.getClipY()),-g.getTranslateY());
		int x1=Math.min(Math.min(x+width,g.getClipX()+g.getClipWidth()),surface.getWidth()-g.getTranslateX());
		int y1=Math.min(Math.min(y+height,g.getClipY()+g.getClipHeight()),surface.getHeight()-g.getTranslateY());
		if(x0>=x1||y0>=y1)return;
		int[] argb=new int[(x1-x0)*(y1-y0)];
		if(transparency)read(surface,x0+g.getTranslateX(),y0+g.getTranslateY(),x1-x0,y1-y0,argb);
		for(int j=y0;j<y1;j++)
			for(int i=x0;i<x1;i++){
				int p=pixels[offset+(j-y)*scanlength+i-x], a=transparency?p>>12&15:15, n=(j-y0)*(x1-x0)+i-x0, c=0xff000000;
				for(int s=0;s<24;s+=8)c|=((p>>s/2&15)*17*a+(argb[n]>>s&255)*(15-a))/15<<s;
				argb[n]=c;
			}
		g.drawRGB(argb,0,x1-x0,x0,y0,x1-x0,y1-y0,false);
	}

	/**
	 * Reads an image made by DirectUtils.createImage, or else the screen as painted so far.
	 */
	public void getPixels(short[] pixels,int offset,int scanlength,int x,int y,int width,int height,int format){
		int[] argb=new int[width*height];
		read(surface(),x+g.getTranslateX(),y+g.getTranslateY(),width,height,argb);
		for(int j=0;j<height;j++)
			for(int i=0;i<width;i++){
				int p=argb[j*width+i];
				pixels[offset+j*scanlength+i]=(short)((p>>>28)<<12|(p>>20&15)<<8|(p>>12&15)<<4|(p>>4&15));
			}
	}

	private static void read(Image surface,int x,int y,int width,int height,int[] argb){
		int[] image=(int[])DirectUtils.pixels.get(surface);
		if(image==null)
			screen(surface).getRGB(x,y,width,height,argb,0,width);
		else
			for(int j=0;j<height;j++)System.arraycopy(image,(y+j)*surface.getWidth()+x,argb,j*width,width);
	}

	/**
	 * The host's Graphics and images are classes of the emulator, reached by their method getImage.
	 */
	private static Object image(Object o){
		try{
			return o.getClass().getMethod("getImage").invoke(o);
		}catch(Exception e){
			throw new RuntimeException(e.toString());
		}
	}

	private Image surface(){
		return (Image)image(g);
	}

	private static BufferedImage screen(Image surface){
		return (BufferedImage)image(surface);
	}
}
