/*
 * Scrolls a large tile map by keeping a pixel buffer of screenCols by screenRows tiles, two more
 * each way than fit the visible layer. scrollTo either shifts the buffer by one tile and copies
 * only the strip of new tiles, or rebuilds it with fillAll, then records the sub-tile offsets that
 * paint uses to crop the visible window. tileSize acts as the tile width and tileRows as the tile
 * height in pixels, so a buffer line is tileSize*screenCols pixels long. markHole and drawMarker
 * write straight into the buffer, so those marks last only until a shift or refill overwrites that
 * area.
 */
package template;

import com.nokia.mid.ui.DirectGraphics;

public class TileMap{ 
	short pixels[];
	int layerWidth;
	int layerHeight;
	int tileSize;
	int tileRows;
	int viewX;
	int viewY;
	int tileCol;
	int tileRow;
	int offsetX;
	int offsetY;
	int clipX;
	int clipY;
	short tileImages[][];//svi tajlovi
	byte tiles[];//mapa sa id-jevima tajlova
	int mapWidth;int mapHeight; //u tajlovima 
	int screenCols;
	int screenRows; //broj kolona i vrsta koje se vide u sloju
	boolean transparent;
	boolean dirty=false;
	short marker[];
		
		byte getTile(int x,int y){
			
			// Tiles are stored row-major. An out-of-range index prints itself and falls back to
			// tile 0.
			try{return tiles[(mapWidth*y)+x];} //fuj
			catch(Exception e){
				System.out.println(""+(((mapWidth*y)+x))+":"+tiles.length);
				return 0;
			}
		}
		void setTile(int x,int y,byte id){
			tiles[(mapWidth*y)+x]=id;
		}

		public TileMap(int layerWidth,int layerHeight,int tileSize,int tileRows,boolean cacheImages){
			transparent=true;
		marker=	ResourceLoader.loadPixels("/res/krv.png",194);
			this.layerWidth=layerWidth;
			this.layerHeight=layerHeight;
			this.tileSize=tileSize;
			this.tileRows=tileRows;
			// Example: a 96x64 layer with 16x16 tiles gives 8 columns and 6 rows, so the buffer
			// holds 8*6*16*16=12288 pixels.
			screenCols=(layerWidth/tileSize)+2;
			screenRows=(layerHeight/tileRows)+2;
			pixels=new short[screenCols*screenRows*tileSize*tileRows];
			System.out.println("Layer size: "+pixels.length);
		}
		
		void setTileImages(short t[][]){
			tileImages=t;
		}
		void setTiles(byte tiles[],int mapWidth,int mapHeight){
			this.tiles=tiles;
			this.mapWidth=mapWidth;
			this.mapHeight=mapHeight;
	
		}
		void paint(DirectGraphics g){
			try{
			// Starts at the view's pixel offset inside the first buffered tile, steps one full
			// buffer line per screen row, and places the layer at clipX, clipY.
			g.drawPixels(
			pixels,
			transparent,
			offsetX+offsetY*tileSize*screenCols,
			tileSize*screenCols,
			clipX,clipY,
			layerWidth,layerHeight,
			0,DirectGraphics.TYPE_USHORT_4444_ARGB);
		}
				catch(Exception e){
					
				e.printStackTrace();
				}
		}
		
		
		void scrollTo(int viewX,int viewY){
			//algoritam za optimalno skrolovanje (posle nalazenja id-ja tajlova, algor. se bavi samo prepakivanjem pixela i samo prodornim kolonama i vrstama da ne vuce sve iz memorije, i ne vuci veec prisutne tajlove)
			
			int currentTileCol=viewX/tileSize;
			int currentTileRow=viewY/tileRows;
			
		// Shifting is only used for a move of at most one tile on each axis that keeps at least
		// one tile coordinate unchanged; any other move rebuilds the whole buffer.
		if(
			viewX<=this.viewX+tileSize &&
			viewX>=this.viewX-tileSize && 
			viewY<=this.viewY+(tileRows)&&
			viewY>=this.viewY-(tileRows)
			&& (currentTileCol==tileCol||currentTileRow==tileRow)
			)
			{

// Shifts first, then fills the strip the shift left stale. Example: viewX going from 0 to 20 with
// tileSize 16 changes the column from 0 to 1, so the buffer shifts left and map column 1+8-1=8
// fills the right edge.
if(currentTileCol>tileCol){
	 shiftLeft();
	 fillRight(currentTileCol+screenCols-1,currentTileRow);
 }else if(currentTileCol<tileCol){
shiftRight();
fillLeft(currentTileCol,currentTileRow);
			}
			
			if(currentTileRow>tileRow){
 shiftUp();
 fillBottom(currentTileCol,currentTileRow+screenRows-1);
 }else if(currentTileRow<tileRow){
shiftDown();
fillTop(currentTileCol,currentTileRow);
			}
			} else{  //complete repaint
			
			fillAll(currentTileCol,currentTileRow);
			}
		

		tileCol=currentTileCol;
		tileRow=currentTileRow;
				this.viewX=viewX;
		this.viewY=viewY;
		// The remainder of the view position inside its tile, 4 in the example above, is where
		// paint starts reading.
		offsetX=(this.viewX-(this.viewX/tileSize)*tileSize);
		offsetY=(this.viewY-(this.viewY/tileRows)*tileRows);	
}
		
		void fillBottom(int tileCol,int tileRow){
		for(int i=0;i<screenCols;i++){
copyTile(((screenRows-1)*(screenCols)*tileSize*tileRows)+(i*tileSize),tileCol+i,tileRow);
		}
		}
		void fillTop(int tileCol,int tileRow){
		for(int i=0;i<screenCols;i++){
copyTile((i*tileSize),tileCol+i,tileRow);
		}
		}
		void fillLeft(int tileCol,int tileRow){
			for(int i=0;i<screenRows;i++)
			copyTile((i*screenCols*tileRows*tileSize),tileCol,tileRow+i);
		}
		void fillRight(int tileCol,int tileRow){
			for(int i=0;i<screenRows;i++)
			copyTile(((screenCols-1)*tileSize)+(i*screenCols*tileRows*tileSize),tileCol,tileRow+i);
		}
		
		/**
		 * Copies one tile image, tileRows lines of tileSize pixels, into buffer lines that lie one
		 * full buffer line apart. Tiles past the right or bottom map edge are skipped and leave
		 * whatever pixels were there before.
		 */
		void copyTile(int destOffset,int tileCol,int tileRow){
			//algoritam koji prevlaci pixele tajla u sloj
			if(tileCol<mapWidth&&tileRow<mapHeight){
			try{
			for(int row=0;row<tileRows;row++)
			{
				int offset=destOffset+row*screenCols*tileSize;
			System.arraycopy(
			tileImages[getTile(tileCol,tileRow)],
			row*tileSize,
			pixels,
			offset,
			tileSize);		
		}}catch(Exception e){
			e.printStackTrace();
		}
		}
		}
		
		void shiftLeft(){
			// The flat copy lets each line's first pixels spill into the end of the line before
			// it; fillRight then overwrites that last column on every line.
			System.arraycopy(pixels,tileSize,pixels,0,(screenCols*screenRows*tileSize*tileRows)-tileSize);
		}
		
		void shiftRight(){
			System.arraycopy(pixels,0,pixels,tileSize,(screenCols*screenRows*tileSize*tileRows)-tileSize);
		}
		
		void shiftDown(){
			// Moves the buffer down by one row of tiles, which is tileRows whole buffer lines;
			// fillTop then redraws the top row.
			System.arraycopy(pixels,(0),pixels,screenCols*tileSize*tileRows,(screenCols*screenRows*tileSize*tileRows)-(screenCols*tileSize*tileRows));		
			}
			
		void shiftUp(){
			System.arraycopy(pixels,screenCols*tileSize*tileRows,pixels,0,(screenCols*screenRows*tileSize*tileRows)-(screenCols*tileSize*tileRows));					
			}
		
		void fillAll(int tileCol,int tileRow){
		for(int i=0;i<screenCols;i++)
		for(int j=0;j<screenRows;j++){	
			
			copyTile((i*tileSize)+(j*screenCols*tileSize*tileRows),tileCol+i,tileRow+j);
		
		}
		}//</funkcije za optimalno skrolovanje>
		/**
		 * Rebuilds the buffer at the current tile position without moving, for example after
		 * setTile has changed map data.
		 */
		void redrawAll(){
			for(int i=0;i<screenCols;i++)
		for(int j=0;j<screenRows;j++){
			copyTile((i*tileSize)+(j*screenCols*tileSize*tileRows),tileCol+i,tileRow+j);
		}
		
	
		}//redocrtava ceo sloj pokazan
		void setLayerOrigin(int x,int y){
			clipX=x;
			clipY=y;
		}
		/**
		 * The tile's buffer position is the view's offset inside the buffer plus the tile's
		 * distance from the view in pixels.
		 */
		void placeTile(int col,int row){
		int absScrX=col*tileSize;
		int absScrY=row*tileRows;
		int deltaX=absScrX-viewX;
		int deltaY=absScrY-viewY;
		
		copyTile(offsetX+offsetY*tileSize*screenCols+deltaY*tileSize*screenCols+deltaX,col,row);
				
		}
		void markHole(int scrX,int scrY){
			int deltaX=scrX-viewX;
			int deltaY=scrY-viewY;
			// Writes a 2x2 block of opaque black in the 4444 ARGB format, unless the pixel already
			// holds -1377.
			if(pixels[offsetX+offsetY*tileSize*screenCols+deltaY*tileSize*screenCols+deltaX]!=-1377){
			pixels[offsetX+offsetY*tileSize*screenCols+deltaY*tileSize*screenCols+deltaX]=(short)0xf000; 
			pixels[offsetX+offsetY*tileSize*screenCols+deltaY*tileSize*screenCols+deltaX+1]=(short)0xf000; 
			pixels[offsetX+offsetY*tileSize*screenCols+(deltaY+1)*tileSize*screenCols+deltaX]=(short)0xf000; 
			pixels[offsetX+offsetY*tileSize*screenCols+(deltaY+1)*tileSize*screenCols+deltaX+1]=(short)0xf000; 
			}
		}
		
		/**
		 * Overlays the 7x7 marker shifted up and left by 2, only where the marker pixel is -256
		 * and the layer pixel was already marked by markHole.
		 */
		void drawMarker(int scrX,int scrY){
			int deltaX=scrX-viewX;
			int deltaY=scrY-viewY;
			if(pixels[offsetX+offsetY*tileSize*screenCols+deltaY*tileSize*screenCols+deltaX]!=-1377){
			deltaX=deltaX-2;
			deltaY=deltaY-2;
				// Loops over columns i and rows j; marker is stored row-major with width 7.
				for(int i=0;i<7;i++){
					for(int j=0;j<7;j++){
						if(marker[j*7+i]==-256)
						if
						(pixels[offsetX+offsetY*tileSize*screenCols+(deltaY+j)*tileSize*screenCols+(deltaX+i)]==(short)0xf000)
			pixels[offsetX+offsetY*tileSize*screenCols+(deltaY+j)*tileSize*screenCols+(deltaX+i)]=marker[j*7+i];
				}
			}
			}
		}
}
