/*
 * Holds a sprite's ARGB 4444 pixel frames and a list of frame indices, steps through that list
 * with nextFrame, and paint draws the current frame centred on the sprite position, shifted by the
 * anchor and minus the camera offset passed in.
 */
package template;

import com.nokia.mid.ui.DirectGraphics;

public class Animation{
	int x;
	int y; //koord. sprajta
	int frameWidth;int frameHeight;
	int direction;
	short frames[][];//sve sprajtove koji su u animaciji
	int sequenceIndex;
	byte sequence[];//slova koja su redosled
	boolean visible[][];
	int originX;
	int originY;
	boolean enabled=true;
	
	public Animation(short frames[][],int frameWidth,int frameHeight,byte[]sequence,int x,int y){
		setFrames(frames,frameWidth,frameHeight);
		setSequence(sequence);
		setPosition(x,y);
	}
/**
 * The frame is centred on the point: with frameWidth 16, this.x 100, anchor 0 and camera x 40, its
 * left edge is at 100-40-8=52.
 */
void paint(DirectGraphics g,int x, int y){
	if(enabled)

	g.drawPixels(frames[sequence[sequenceIndex]],true,0,frameWidth,originX+this.x-x-(frameWidth/2),originY+this.y-y-(frameHeight/2),frameWidth,frameHeight,0,DirectGraphics.TYPE_USHORT_4444_ARGB);

}

void setPosition(int x,int y){
this.x=x;
this.y=y;
}

void setFrames(short f[][],int x, int y){
	frames=f;
	frameWidth=x;
	frameHeight=y;
}
void setSequence(byte[]sequence){
	this.sequence=sequence;
	// A null sequence plays every frame in order, 0..frames.length-1, so setFrames must run first.
	if(this.sequence==null){
		this.sequence=new byte[frames.length];
		for(int i=0;i<this.sequence.length;i++){
this.sequence[i]=(byte)i;
		}
	}
	sequenceIndex=0;
}
/**
 * Wraps to 0: with a 3-entry sequence at index 2, the index becomes 3, exceeds 2, resets to 0 and
 * returns true.
 */
boolean nextFrame(){ //vraca true ako je animacija zavrsena
	sequenceIndex++;
	if(sequenceIndex>sequence.length-1){
		sequenceIndex=0;
		return true;
	}else
				
return false;
}

void setAnchor(int x,int y){
	originX = x;
	originY = y;
	
	}

}
