/*
 * Runs a tile-map shooting game. The player sprite's x,y is the aim point, and firing tests the
 * pixel under it against the enemy frame. Each call of run moves the player and counts down the
 * timer. Every 100 ms it also steps the enemy and any falling pickup, then picks the off-screen
 * enemy arrow, centres the view and repaints. It reschedules itself through callSerially while
 * running stays true. generateLevel builds the tiles grid, fogMap receives it, and placeEnemy
 * chooses among the tile-18 spawn points. While a message scrolls (ispisujepor), game logic is
 * frozen, and the next key press dismisses it and may start the next level or hand control to the
 * midlet.
 */
package template;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public class MissionCanvas extends FullCanvas implements Runnable{
	
	    //general 
	    int lastKey=0;
	    /**
	     * Both tone sounds are built once, at construction. keyPressed plays them only when
	     * midlet.soundOn is set.
	     */
	    Sound fireSound=new Sound(ResourceLoader.readResource("/res/fire.ott",14), Sound.FORMAT_TONE);
	    Sound reloadSound=new Sound(ResourceLoader.readResource("/res/reload.ott",14), Sound.FORMAT_TONE);

		//time
		short[][] digitFont=ResourceLoader.loadPixelTiles("/res/fontV.png", 1180, 8, 10);
		//poeni
		short[][] scoreFont=ResourceLoader.loadPixelTiles("/res/fontM.png", 1057, 5, 7);
		/**
		 * Drawn as a 128x48 strip at y=80 over the bottom of the play area, after everything else.
		 */
		short[] hudBackground=ResourceLoader.loadPixels("/res/opasac.png", 4028);
		/**
		 * Drawn with width 6*ammo from a 48-pixel-wide row, so its width tracks the maxAmmo cap of
		 * 8 rounds.
		 */
		short[] ammoBar=ResourceLoader.loadPixels("/res/meci.png", 971);
		/**
		 * Drawn with source offset (19-energy)*2 and width 2*energy, so the bar shrinks toward a
		 * fixed right edge at x=121; energy 10 gives width 20 at x=101.
		 */
		short[] energyBar=ResourceLoader.loadPixels("/res/energy.png", 1104);
		/**
		 * Kept in 0..19: pickup type 0 adds 9 capped at 19, enemy attacks subtract 2..4, and
		 * reaching below 1 ends the game.
		 */
		int energy=19;
		int ammo=5;
		int maxAmmo=5;
		MainMidlet midlet;
		Display display;
		boolean running;
		boolean queued;
		 
		//map variables 
		 byte[]tiles;
		 int columns, rows;
		 int screenWidth   = getWidth ();
		 int screenHeight  = getHeight ();
		 int viewX, viewY, viewXM, viewYM;	 
			 
		 
		//fog map
		 TileMap fogMap=new TileMap(128, 80, 31, 16, true);
		
		//player images
		 byte[] walkFrames={ 0, 1, 2, 3, 2, 1 };
		 /**
		  * Set when a shot is fired; movePlayer switches back to walkFrames once this sequence
		  * finishes.
		  */
		 byte[]shootFrames={4,5,6,5,4};
		 /**
		  * direction holds the held game action: keyPressed stores it there
		  * and movePlayer reads UP=1, LEFT=2, RIGHT=5, DOWN=6.
		  */
		 Animation player=new Animation(ResourceLoader.loadPixelTiles("/res/m1.png", 1190, 18, 17), 18, 17,walkFrames, 0, 0);
		 
		 /**
		  * Arrow tiles indexed by neprijatelj (0..8), chosen in pickArrow from where the enemy sits
		  * relative to the view.
		  */
		 short[][] strele=ResourceLoader.loadPixelTiles("/res/strele.png", 1471, 16, 15);
		 int neprijatelj=0;
		 
		 //enemy images
		 Animation enemy=new Animation(ResourceLoader.loadPixelTiles("/res/enemy.png", 1226, 10, 12), 10, 12, null, 0, 0);
		 
		 //posebnosti
		 Animation posebnost=new Animation(ResourceLoader.loadPixelTiles("/res/pup.png", 1335, 15, 16), 15, 16, null, 0, 0);
		 
		 //vibra
		 boolean vibra=true;
		 
		 //poruka
		 short[] tekst=new short[90];
		 int sirinaSlova; int visinaSlova;
		 short[][] slova;
		 /**
		  * Indexed by character code minus 32; the value selects a glyph in slova, so only
		  * characters inside the table's range can be drawn.
		  */
		 int[]meciMap={37,66,0,0,0,0,0,67,0,0,0,0,68,36,64,0,
		 	 			         26,27,28,29,30,31,32,33,34,35,65,0,70,0,71,0,69,0,
		 	 			         1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,
		 	 			         0,0,0,0,0,37,38,39,40,41,42,43,44,45,46,47,48,49,50,51,52,53,54,55,56,57,58,59,60,61,62,63
		 	 			        };
		 byte[] poruka;
		 /**
		  * Panel height in rows; it grows by 4 per paint until the whole message fits.
		  */
		 int panelHeight=0;
		 /**
		  * While true, run skips all game logic, and the next key press clears it.
		  */
		 boolean ispisujepor=false;
		 /**
		  * Characters per message line.
		  */
		 int razmakP=16;
		 
		 //levels
		 int level=0;
		 int enemymax=0;
		 /**
		  * Message template whose fixed offsets are overwritten per level: 3-4 level number, 33-47
		  * the centred name from gradovi, 55-56 enemy count; it must be at least 57 bytes.
		  */
		 byte[] status=ResourceLoader.loadResource("/res/0.txt");
		 String[]gradovi={"ambasadi","konzulatu","skoli","pozoristu","parlamentu","aerodromu","sudu","metrou","operi"};
		 int enemyStart=5;
		 int enemyminX;
		 int enemymaxX;
		 /**
		  * Width in pixels of the enemy's patrol range; 2*trajanje is also the bound for its
		  * random direction-change delay.
		  */
		 int trajanje=10;
		 /**
		  * attacking is true while the enemy plays its attack frames; kraj marks that the
		  * countdown hit zero and an attack should start.
		  */
		 boolean attacking=false;
		 boolean kraj=false;
	     /**
	      * Previous spawn index, so placeEnemy never reuses the same window twice in a row.
	      */
	     int lastSpawnIndex=-1;
	     /**
	      * Base countdown for each new enemy; placeEnemy decrements it, so later enemies give less
	      * time.
	      */
	     int baseCountdown=15;
	     
	     
	     /**
	      * sada is the frame time taken at the start of run; playerFrameTime, enemyStepTime and
	      * satVreme store when the player frame, enemy step and countdown last advanced.
	      */
	     long sada=System.currentTimeMillis();
	     long playerFrameTime;
	     long enemyStepTime;
	     long satVreme;
	     
	     
	     /**
	      * When true the countdown is stopped; placeEnemy clears it and reaching zero sets it
	      * again.
	      */
	     boolean countdownStopped=true;
	     int gg;
	     int hh;
	     int heroTile;
	     int ii;
	     
		 int[]enemyDirections={Canvas.LEFT,Canvas.RIGHT,0};
	     /**
	      * Attack frame sequence, one entry per enemy step; the single 3 is the frame that deals
	      * damage, so each attack hurts once.
	      */
	     int[]attackFrames={0,0,4,4,4,3,4,4,4};
	     int attackStep=0;
	     
		 /**
		  * Hold-to-accelerate state: spid indexes step sizes in indexi and waits in vremenaPotega.
		  * Holding a key moves 1 px per step, then 2 after 200 ms, 3 after another 400 ms and 4
		  * after 500 more, where spid is capped at 3.
		  */
		 long lastKeyTime=0;
		 int spid;
		 int[]indexi={1,2,3,4,5};
		 long[]vremenaPotega={200,400,500,500};
		 /**
		  * True while the shoot animation plays; it blocks further shots until movePlayer sees the
		  * sequence end.
		  */
		 boolean shooting=false;
		 /**
		  * Set by a shot so the next movePlayer applies vibration and a random -3..+3 recoil to
		  * the aim point.
		  */
		 boolean recoil=false;
			
		
			 /**
			  * Message byte arrays; bytes 47..62 of tekstp are overwritten with the centred final
			  * score on death.
			  */
			 byte[]tekstu="   Uspesno si     obavio misiju.   neprijatelj   neutralizovan!".getBytes();
			 byte[]tekstp="   NASTRADAO SI     U AKCIJI.      Broj poena:                 ".getBytes();
			 /**
			  * spmena (all enemies down) makes the next key press call nextLevel; fpmena (death)
			  * makes it call midlet.checkScore.
			  */
			 boolean spmena=false;
			 boolean fpmena=false;

			 int poeni=0;
			 /**
			  * Digits of poeni, least significant first; brCifaraPoena is how many are valid.
			  */
			 int[]cifrePoena=new int[10];
			 int brCifaraPoena;
			 int tiktak=15;
			 /**
			  * Same digit cache for the countdown tiktak, with brCifaraSata as the count.
			  */
			 int cifreSata[]=new int[10];
			 int brCifaraSata;

			 /**
			  * aimArea receives the 15x15 screen area around the aim point; scope is the 30x30 doubled
			  * copy drawn over it, and maska controls which scope pixels get refreshed.
			  */
			 short[]aimArea=new short[225];
			 short[] scope=new short[900];
			 short[] maska=ResourceLoader.loadPixels("/res/mask.png", 367);
			 short[] nisan=ResourceLoader.loadPixels("/res/nisan.png", 449);
			 
		 
	     /**
	      * Refilling costs 10 from poeni, floored at 0, and the digit cache is refreshed so the
	      * HUD matches.
	      */
	     void reload(){
	    	ammo=maxAmmo;
	   		poeni-=10;
	   		if(poeni<0)poeni=0;
	   		staviPoene();
	    }


		 
		 //konstruktor
		 
		    public MissionCanvas(MainMidlet midm) 
		    {
		        // Loads the message font and map tiles, builds the panel row, and caches the score
		        // digits; the grid and enemy are set up later by resetLevel.
		        midlet=midm;
		        loadFont("/res/font.png",1521, 5, 7);

		        fogMap.setTileImages (ResourceLoader.loadPixelTiles ("/res/matrix.png", 1933, 31, 16));
		        
		        
		        // Fills the panel row with one colour and gives its first and last three pixels
		        // other values, so every stacked row has matching borders.
		        for(int f=0; f<tekst.length; f++)tekst[f]=(short)0xf000;
		        tekst[0]=(short)0xffff;
		        tekst[1]=(short)0xf999;
		        tekst[2]=(short)0xf333;
		        
		        tekst[89]=(short)0xffff;
		        tekst[88]=(short)0xf999;
		        tekst[87]=(short)0xf333;
		        
		        player.setPosition (50,50);
		        staviPoene();
		        posebnost.enabled=false;
		    }

		    
		    /**
		     * Restarting panelHeight at 0 makes the panel grow again from nothing; setting ispisujepor
		     * pauses game logic until a key is pressed.
		     */
		    void startMessage(byte[]por){
				panelHeight=0;
				ispisujepor=true;
				poruka=por;
		    }
		    
		    /**
		     * The glyph size stored here drives the anchor offsets in drawText and drawTextRange.
		     */
		    void loadFont(String dat, int velicina, int sirina, int visina){
		    	sirinaSlova=sirina;
		    	visinaSlova=visina;
		    	System.out.println("uspesno");
		    	slova=ResourceLoader.loadPixelTiles(dat, velicina, sirina, visina);
		    }
		    
		    /**
		     * The anchor shifts the start point by the full text width (RIGHT) or half of it
		     * (HCENTER), and by the glyph height (BOTTOM) or half of it (VCENTER). For 4
		     * characters centred, xx=x-10. Glyphs are always placed 5 px apart and drawn 5x7.
		     */
		    void drawText(String text, int x, int y, int anchor, DirectGraphics dg){
		    	int width=sirinaSlova*text.length();
		    	int xx=x; int yy=y;
		    	switch(anchor){
	    		case(Graphics.TOP|Graphics.RIGHT):case(Graphics.BOTTOM|Graphics.RIGHT):case(Graphics.VCENTER|Graphics.RIGHT):xx=x-width;break;
	    		case(Graphics.TOP|Graphics.HCENTER):case(Graphics.VCENTER|Graphics.HCENTER):case(Graphics.BOTTOM|Graphics.HCENTER):xx=x-width/2;break;
		    	}
		    	switch(anchor){
	    		case(Graphics.BOTTOM|Graphics.RIGHT):case(Graphics.BOTTOM|Graphics.HCENTER):case(Graphics.BOTTOM|Graphics.LEFT):yy=yy-visinaSlova;break;
	    		case(Graphics.LEFT|Graphics.VCENTER):case(Graphics.RIGHT|Graphics.VCENTER):case(Graphics.HCENTER|Graphics.VCENTER):yy=yy-visinaSlova/2;break;
		    	}
		    	for(int i=0; i<text.length(); i++){
		    		dg.drawPixels(slova[meciMap[text.charAt(i)-32]], true, (0), 5, xx+i*5, yy, 5, 7, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
		    	}
		    }

		    /**
		     * Draws duzina bytes of poruk starting at indpor, with the same anchor rules as
		     * drawText.
		     */
		    void drawTextRange(byte[] poruk, int x, int y, int anchor, DirectGraphics dg, int indpor, int duzina){
		    	int width=sirinaSlova*duzina;
		    	int xx=x; int yy=y;
		    	switch(anchor){
	    		case(Graphics.TOP|Graphics.RIGHT):case(Graphics.BOTTOM|Graphics.RIGHT):case(Graphics.VCENTER|Graphics.RIGHT):xx=x-width;break;
	    		case(Graphics.TOP|Graphics.HCENTER):case(Graphics.VCENTER|Graphics.HCENTER):case(Graphics.BOTTOM|Graphics.HCENTER):xx=x-width/2;break;
		    	}
		    	switch(anchor){
	    		case(Graphics.BOTTOM|Graphics.RIGHT):case(Graphics.BOTTOM|Graphics.HCENTER):case(Graphics.BOTTOM|Graphics.LEFT):yy=yy-visinaSlova;break;
	    		case(Graphics.LEFT|Graphics.VCENTER):case(Graphics.RIGHT|Graphics.VCENTER):case(Graphics.HCENTER|Graphics.VCENTER):yy=yy-visinaSlova/2;break;
		    	}
		    	
		    	// Clips the run to the end of the array; with 63 bytes and indpor 48, duzina 16
		    	// becomes 15.
		    	if(indpor+duzina>=poruk.length)duzina=poruk.length-indpor;
		    	for(int k=0; k<duzina; k++){
		    		dg.drawPixels(slova[meciMap[poruk[indpor+k]-32]], true, (0), 5, xx+k*5, yy, 5, 7, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
		    	}
		    }

		    
		    
		    
		    /**
		     * Called from paint, so the panel grows 4 rows per repaint. For a 64-byte message the
		     * threshold is 64/16*8+20=52, so panelHeight climbs to 56 before five 16-character lines are
		     * drawn 8 px apart.
		     */
		    void drawMessageScroll(DirectGraphics dg, Graphics g){
		    	//izvuci se odozgo
				for(int row=0; row<panelHeight; row++){
		    		dg.drawPixels(tekst, true, (0), 90, 15, 10+row, 90, 1, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
		    	}
				if(panelHeight>poruka.length/razmakP*8+20){
					//ispisi poruku
					for(int i=0; i<poruka.length/razmakP+1; i++){
				    	    drawTextRange(poruka, 20, 19+8*i, Graphics.LEFT|Graphics.TOP, dg, i*razmakP, razmakP);
					}
				}else{
					panelHeight=panelHeight+4;
				}
		    }
		    
		    /**
		     * Full restart: resets score, ammo, energy and level, then builds a 15-wide, 2-floor
		     * map with 4 windows. generateLevel must run before setTiles and placeEnemy because
		     * it also rebuilds the spawn lists.
		     */
		    void resetLevel(){
		    	poeni=0;
		    	staviPoene();
		    	posebnost.enabled=false;
		    	level=0;
		    	maxAmmo=5;
		    	energy=19;
		    	ammo=maxAmmo;
		        generateLevel(15, 2,4);
		        fogMap.setTiles(tiles, columns, rows);
		        // Random start inside the map; with 15 columns x ranges over 20..421, and
		        // movePlayer clamps it to the edges anyway.
		        player.setPosition(20+ResourceLoader.randomBelow((columns-2)*31), 20+ResourceLoader.randomBelow((rows-2)*16));
		        enemymax=5;
		        baseCountdown=15;
		        
		        // Writes the level number as up to two characters, padding with a space.
		        byte[]nivo=(""+(level+1)).getBytes();
		        for(int ni=0; ni<2; ni++){
		        	if(ni<nivo.length)status[3+ni]=nivo[ni];else status[3+ni]=' ';
		        }
		        	
		        // Takes the level index modulo the gradovi length without using %.
		        byte[] grad=gradovi[level-(level/gradovi.length)*gradovi.length].getBytes();
		        // Centres the name on byte 40; a 6-byte name is written to bytes 37..42 after the
		        // 15-byte field is blanked.
		        int dd=40-grad.length/2;
		        for(int k=0; k<15; k++)status[33+k]=' ';
		        for(int k=0; k<grad.length; k++){
		        	if(k<grad.length)status[dd+k]=grad[k];
		        }
		        byte[]brojNeprijatelja=(""+enemymax).getBytes();
		        for(int ni=0; ni<2; ni++){
		        	if(ni<brojNeprijatelja.length)status[55+ni]=brojNeprijatelja[ni];else status[55+ni]=' ';
		        }
		    	
		        placeEnemy();
		        
				startMessage(status);
		        
		        centerView(player);
		        fogMap.redrawAll();
		    }
		    
		    
		    /**
		     * Grows the map with level while keeping energy and score and refilling ammo; level 4
		     * gives width 16, 4 floors, 6 windows, 6 enemies and baseCountdown=14.
		     */
		    void nextLevel(){
		    	posebnost.enabled=false;
		    	level++;
		    	ammo=maxAmmo;
		        generateLevel(15+level/3, 2+level/2,4+level/2);
		        fogMap.setTiles(tiles, columns, rows);
		        player.setPosition(20+ResourceLoader.randomBelow((columns-2)*31), 20+ResourceLoader.randomBelow((rows-2)*16));
		        // 5 plus level/4 plus level modulo 4: level 3 gives 8, level 4 drops back to 6.
		        enemymax=5+level/4+level-(level/4)*4;
		        int lv=level/4;
		        baseCountdown=15-level/3;
		        //popunjavanje statusa:
    
		        byte[]nivo=(""+(level+1)).getBytes();
		        for(int ni=0; ni<2; ni++){
		        	if(ni<nivo.length)status[3+ni]=nivo[ni];else status[3+ni]=' ';
		        }
		        	
		        // Uses lv=level/4, so the name in the status text changes every four levels.
		        byte[] grad=gradovi[lv-(lv/gradovi.length)*gradovi.length].getBytes();
		        int dd=40-grad.length/2;
		        for(int k=0; k<15; k++)status[33+k]=' ';
		        for(int k=0; k<grad.length; k++){
		        	if(k<grad.length)status[dd+k]=grad[k];
		        }
		        byte[]brojNeprijatelja=(""+enemymax).getBytes();
		        for(int ni=0; ni<2; ni++){
		        	if(ni<brojNeprijatelja.length)status[55+ni]=brojNeprijatelja[ni];else status[55+ni]=' ';
		        }
		    	
		        placeEnemy();
				startMessage(status);
		        centerView(player);
		        fogMap.redrawAll();
		    }
		    
		    /**
		     * Places the enemy on a spawn window other than the last one, gives it a new random
		     * patrol delay and direction, clears any attack, and restarts the countdown.
		     */
		    void placeEnemy(){
		    	int spawnIndex=ResourceLoader.randomBelow(spawnCount);
		    	while(spawnIndex==lastSpawnIndex){
		    		spawnIndex=ResourceLoader.randomBelow(spawnCount);
		    	}
		    	// The patrol starts 12 px into the window tile and extends trajanje px right; y
		    	// sits 8 px into the tile row.
		    	enemyminX=spawnCols[spawnIndex]*31+12;
	    		enemymaxX=enemyminX+trajanje;
	    		enemy.setPosition(enemyminX, spawnRows[spawnIndex]*16+8);
		    	enemyDelay=ResourceLoader.randomBelow(2*trajanje);
		    	enemy.direction=enemyDirections[ResourceLoader.randomBelow(enemyDirections.length)];
		    	attacking=false;
		    	kraj=false;
		    	attackStep=0;
		    	satVreme=System.currentTimeMillis();
		    	// The countdown is baseCountdown plus -2..+2, at least 4; with baseCountdown=15 it
		    	// is 13..17 seconds.
		    	tiktak=baseCountdown+(-2+ResourceLoader.randomBelow(5));
		    	if(tiktak<4)tiktak=4;
		    	staviSat();
		    	countdownStopped=false;
		    	lastSpawnIndex=spawnIndex;
		    	baseCountdown--;
		    }

	        
	        /**
	         * showNotify runs one frame directly unless one is still queued, and that frame keeps
	         * rescheduling itself; pause only stops the next reschedule.
	         */
	        void resume(){
	            display=Display.getDisplay(midlet);
	            running=true;
	            if(!queued)run();
	        }
			void pause(){
				running=false;
			}
	        public void hideNotify(){ pause (); }
	        public void showNotify(){ resume (); }
	        /**
	         * Order matters: fillScope reads back pixels already drawn, so map, enemy and pickup must
	         * be painted before it. Each drawing block has its own try, so an exception in one
	         * still lets the later blocks draw.
	         */
	        protected void paint( Graphics g )
	        {
	            DirectGraphics dg=com.nokia.mid.ui.DirectUtils.getDirectGraphics(g);
	            fogMap.paint(dg);
	        	
	            enemy.paint(dg, viewX, viewY);
	            posebnost.paint(dg, viewX, viewY);

	            //izdvajanje mete
	            fillScope(dg);
	            try{
	            	// Centres the 30x30 magnified view and the 34x34 crosshair on the aim point.
	            	dg.drawPixels(scope, true, (0), 30, (player.x-viewX-15), (player.y-viewY-15), 30, 30, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
	            	dg.drawPixels(nisan, true, (0), 34, (player.x-viewX-17), (player.y-viewY-17), 34, 34, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
	            	player.paint(dg, viewX, viewY);
	            }catch(Exception e){e.printStackTrace();System.out.println("1----------");}
	            
	            //hud
	            try{
		            dg.drawPixels(hudBackground, true, (0), 128, (0), 80, 128, 48, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
		            dg.drawPixels(energyBar, true, (19-energy)*2, 19*2, (121-2*energy), 117, 2*energy, 5, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
		            dg.drawPixels(ammoBar, true, (0), 48, ( 3), 116, 6*ammo, 7, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
		            dg.drawPixels(strele[neprijatelj], true, (0), 16, 57, 86, 16, 15, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
	            }catch(Exception e){e.printStackTrace();System.out.println("2----------");}

	            try{
	            int xx=40; int yy=92;
	            // Draws digits right to left from x=40; poeni 125 gives 5 at 40, 2 at 35, 1 at 30,
	            // and poeni 0 draws nothing.
	            for(int i=0; i<brCifaraPoena; i++){
	            	dg.drawPixels(scoreFont[cifrePoena[i]], true, (0), 5, (xx-5*i), yy, 5, 7, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
	            }
	            
	            // Timer digits grow leftward from x=104; at zero the single tile 10 is shown.
	            if(tiktak>0)
		            for(int i=0; i<brCifaraSata; i++){
			        	dg.drawPixels(digitFont[cifreSata[i]], true, (0), 8, (104-8*i), 90, 8, 10, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
		            }
	            else{
		        	dg.drawPixels(digitFont[10], true, (0), 8, (104), 90, 8, 10, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
	            }
		        if(ispisujepor)drawMessageScroll(dg, g);
	            }catch(Exception e){e.printStackTrace();System.out.println("3----------");}

	        }//paint
	        
	        /**
	         * Decrements tiktak once more than 1000 ms have passed since the last tick. At zero it
	         * sets kraj, which moveEnemy turns into an attack, and stops ticking.
	         */
	        void odbrojavanje(){
				if(countdownStopped==false){
		    		if(sada-satVreme>1000){
		    			tiktak--;
		    			staviSat();
		    			if(tiktak==0){
		    				kraj=true;
			    			countdownStopped=true;
		    			}
		    			satVreme=sada;
		    		}
				}
	        }
	        
	        
	        /**
	         * Player, timer, enemy and pickup update only when no message is showing; the enemy
	         * and pickup advance at most once per 100 ms. The arrow, view and repaint run every
	         * frame.
	         */
	        public void run(){
	            queued=false;
			     System.gc();
	            
	             sada=System.currentTimeMillis();
	             if(ispisujepor==false){
		            movePlayer();
		            odbrojavanje();
		            
		             if(sada-enemyStepTime>100){
		            	moveEnemy();
		            	pomeriPos();
		            	enemyStepTime=sada;
		             }
	             }
	            pickArrow();
	            centerView(player);
	            repaint();
	            if(running){queued=true;display.callSerially (this);}
	        }

	       /**
	        * Tiles are stored row-major, columns entries per row.
	        */
	       byte tileAt (int x, int y){ return tiles[columns*y+x]; }
	       void setTile (int x, int y, byte b){  tiles[columns*y+x]=b; }
			    
			        //spawn points (tile 18)
			        int spawnCols[], spawnRows[];
			        int spawnCount;
			        int enemyDelay=0;
	
			        /**
			         * Counts tile-18 cells first to size the arrays, then fills them in the same
			         * column-by-column order.
			         */
			        void buildSpawnLists()
			        {
			            int  n=0;
			            for (int sx=0; sx<columns; sx++)
			                for (int sy=0; sy<rows; sy++)
			                    if (tileAt (sx, sy)==18) n++;
			            spawnCols=new int[n];
			            spawnRows=new int[n];
			            spawnCount=n;
			            int a=0;
			            for (int sx=0; sx<columns; sx++)
			                for (int sy=0; sy<rows; sy++)
			                    if (tileAt (sx, sy)==18){
			                        spawnCols[a]=sx; spawnRows[a]=sy; a++;}
			        }
			        //load map data
			        void loadLevel (String resource, int size){
			 
			        	// The resource holds rows in byte 0, columns in byte 1, then size-2 tile
			        	// bytes.
			        	tiles=new byte [size-2];
			            byte[] barray=ResourceLoader.readResource (resource, size);
			            
			            columns=barray [1]; rows=barray [0];//byte 1 holds the columns, byte 0 the rows
			            System.arraycopy(barray, 2, tiles, 0, size-2);
			            buildSpawnLists ();
			        }
			        
			        /**
			         * Centres a layerWidth x layerHeight window on the animation and clamps it to
			         * the map. With a 128-wide layer on a 465-pixel map, x=30 gives viewX 0, and
			         * x=440 gives viewXM 464 and viewX 336.
			         */
			        void centerView (Animation ani){
			            int  icx=ani.x, icy=ani.y, w=fogMap.layerWidth, h=fogMap.layerHeight;
			            int tw=fogMap.tileSize, th=fogMap.tileRows;
			            
			            int  x=icx-w/2; int y=icy-h/2;
			            //hoz
			            viewX=x; viewXM=icx + w/2;
			            if (viewX<0){ viewX=0; viewXM=w;}
			            else if (viewXM>=columns*tw){viewXM=columns*tw - 1; viewX=viewXM - w;}
			            else viewXM=viewX+w;
			            //vert
			            viewY=y; viewYM=icy+h/2;
			            if (viewY<0){   viewY=0; viewYM=h; }
			            else if (viewYM > rows*th) {viewYM=rows*th; viewY=viewYM - h;}
			            else viewYM=viewY+h;
			            fogMap.scrollTo(viewX, viewY);
			        }
			                
				    /**
				     * Applies the diagonal keys (key codes for 1, 3, 7, 9) and then the held
				     * game-action direction, so both can add to the same step. Recoil is applied
				     * next, then the position is clamped 10 px inside the map edges.
				     */
				    void movePlayer(){
				            int chx=player.x, chy=player.y, dir=player.direction;
				            
				            int tw=fogMap.tileSize, th=fogMap.tileRows;
				            int minx=10, miny=10;
				            
				            //vreme
			            	if(System.currentTimeMillis()-lastKeyTime>vremenaPotega[spid]){
				            	spid++;
				            	if(spid>=vremenaPotega.length)spid=vremenaPotega.length-1;
				            	lastKeyTime=System.currentTimeMillis();
				            }
			            	
		            	    switch (lastKey){
		                     case (Canvas.KEY_NUM1) : { chx-=indexi[spid]; chy-=indexi[spid]; }break;
		                     case (Canvas.KEY_NUM3) : { chx+=indexi[spid]; chy-=indexi[spid]; }break;
		                     case (Canvas.KEY_NUM7) : { chx-=indexi[spid]; chy+=indexi[spid]; }break;
		                     case (Canvas.KEY_NUM9) : { chx+=indexi[spid]; chy+=indexi[spid]; }break;
			            	}	            	
			            	
			            	
			                switch (dir){
			                    case (Canvas.UP):{ chy-=indexi[spid];  }break; //up
			                    case (Canvas.LEFT):{ chx-=indexi[spid];  }break; //left
			                    case (Canvas.RIGHT):{ chx+=indexi[spid];  }break; //right
			                    case (Canvas.DOWN):{ chy+=indexi[spid];  }break; //down    
			                    }           
			                    
			                    if(recoil){
			                    	recoil=false;
			                    	try{
			                    		if(vibra)DeviceControl.startVibra(100, 100);
			                    	}catch(Exception e){e.printStackTrace();}
			                    	chx+=-3+ResourceLoader.randomBelow(7);
			                    	chy+=-3+ResourceLoader.randomBelow(7);
			                    }



				            
			                if(chx<minx)chx=minx;
							if(chy<miny)chy=miny;
							// On a 15-column map (465 px) the largest x is 454.
							if(chx+minx+1>(columns*tw)) chx=(columns*tw)-minx-1;
			                if(chy+miny+1>(rows*th)) chy=(rows*th)-miny-1;
				            
				            player.setPosition (chx, chy);
				            // Advances the player frame at most once per 100 ms; when the shoot
				            // sequence ends, walking frames come back and shooting clears.
				            if((sada-playerFrameTime)>100){
				            if(player.nextFrame()&&shooting){
				            	shooting=false;
				            	player.setSequence(walkFrames);
				            };
				            playerFrameTime=System.currentTimeMillis();
				            }
			            }

				    /**
				     * Moves the enemy at most one pixel per call while patrolling. When the timer
				     * has expired (kraj), it plays the attack sequence instead.
				     */
				    void moveEnemy (){
				            int i=enemy.x, dir=enemy.direction;
				            if(!attacking){
					                switch (dir){
					                    case (Canvas.LEFT):{ i--;  enemy.sequenceIndex=2;}break; //left
					                    case (Canvas.RIGHT):{ i++;  enemy.sequenceIndex=1;}break; //right
				                    case (0):{ enemy.sequenceIndex=0; }break; //none
					                  }
					                // A step that would leave the patrol range is dropped, so the
					                // enemy waits at the edge until its direction changes.
					                if(i<enemyminX||i>enemymaxX)i=enemy.x;
					            // Post-decrement: the direction changes only after the delay has
					            // gone below zero.
					            if(enemyDelay--<0){
					                    enemyDelay=ResourceLoader.randomBelow(2*trajanje);
					                    dir=enemyDirections[ResourceLoader.randomBelow(enemyDirections.length)];
					                    
					                    if(kraj){
					                        kraj=false;
					                        attacking=true;
					                    	attackStep=0;
					                    }
					            }   
					            enemy.direction=dir;
					            enemy.setPosition (i, enemy.y);
					            }else{
					                enemy.sequenceIndex=attackFrames[attackStep];
					                if(enemy.sequenceIndex==3){
					                	// Each attack costs 2..4 energy, so a full bar of 19 lasts
					                	// at least five attacks.
					                	energy=energy-2-ResourceLoader.randomBelow(3);
					                	try{
						                	if(vibra)DeviceControl.startVibra(10, 200);
					                	}catch(Exception e){e.printStackTrace();}
					                	if(energy<1){
					                		energy=0;
					                		fpmena=true;
					                		// Blanks bytes 47..62 and centres the score on byte
					                		// 56; poeni 1250 is written to bytes 54..57.
					                		for(int f=0; f<16; f++)tekstp[47+f]=' ';
					                		byte[] bodovi=(""+poeni).getBytes();
					        		        int dd=9-bodovi.length/2;
					        		        for(int k=0; k<bodovi.length; k++){
					        		        	tekstp[47+dd+k]=bodovi[k];
					        		        }
					        		        startMessage(tekstp);
					                	}
					                }
					                // Leaves kraj set after the sequence, so another attack starts
					                // at the next direction change while the timer stays at zero.
					                attackStep++;if(attackStep>=attackFrames.length){attacking=false;kraj=true;attackStep=0;}	
					            }
				        }
	        
	   
	        //cell map
	        void initGrid (int maxx, int maxy){
	            this.tiles=new byte [maxx*maxy];
	            columns=maxx; rows=maxy;  
	            for (int a=0; a<columns; a++); 
	        }
	        

	   /**
	    * Any key first dismisses a showing message, then acts on spmena or fpmena. Otherwise it
	    * handles fire, reload or movement. A fire press with no ammo falls through to the movement
	    * branch.
	    */
	   public void keyPressed(int key) 
	            { 
		   int action = getGameAction(key);
		   lastKeyTime=System.currentTimeMillis();
		   
	         if(ispisujepor){
	        	 ispisujepor=false;
	        	 if(spmena){
	        		 spmena=false;
	        		 nextLevel();
	        	 }
	        	 if(fpmena){
	        		 fpmena=false;
	        		 midlet.checkScore();
	        	 }
	        	 
	         }else{
	                 if(key==KEY_SOFTKEY2){
	                	midlet.startGame();
	                  }	    
			                 if(action==Canvas.FIRE&&ammo>0){
			                	 if(shooting==false){
				                	 if(midlet.soundOn)fireSound.play(1);
				                	 recoil=true;
				                	 ammo--;
				                	 // A spawn tile under the aim point becomes tile 12 and is
				                	 // redrawn.
				                	 if(tileAt(player.x/31, player.y/16)==18){
				                		 setTile(player.x/31, player.y/16, (byte)12);
				                		 fogMap.placeTile(player.x/31, player.y/16);
				                	 }
				                	 //posebnost?
				                	 skupi(player.x, player.y);
					            	 // A hit removes one enemy and shows the success message once
					            	 // none remain, or else places the next enemy.
					            	 if(hitEnemy()){
				            			 fogMap.drawMarker(player.x, player.y);
					            		 enemymax--;
					            		 if(enemymax<=0){
					            			 spmena=true;
					            			 startMessage(tekstu);
					            		 }else{
					            			 placeEnemy();
					            		 }
					            		 // A pickup spawns whenever the remaining count is a
					            		 // multiple of 4, including 0, unless one is already
					            		 // falling.
					            		 if(enemymax-(enemymax/4)*4==0){
					            			 spawnPickup();
					            		 }
				            		 }else{
				            			 fogMap.markHole(player.x, player.y);
				            		 }
				                	 
				                	 player.setSequence(shootFrames);
				                	 shooting=true;
				                 }
			                 }else if(key == Canvas.KEY_NUM0||key==Canvas.KEY_POUND||key==Canvas.KEY_STAR||key==KEY_SOFTKEY1){
			                	reload(); 
			                	if(midlet.soundOn)reloadSound.play(1);
			                 }//reload
			                 else{
				                 // The game action becomes the direction movePlayer reads, and the
				                 // speed ramp restarts from its slowest step.
				                 player.direction=action;//move
				                 lastKey=key;
				                 lastKeyTime=System.currentTimeMillis();
				                 spid=0;
			                 }
	                 }
	            } 
	    
	   /**
	    * Releasing any key stops all movement and resets the speed ramp.
	    */
	   public void keyReleased(int key) 
	            { 
		 	             spid=0;
	                 lastKeyTime=System.currentTimeMillis();
	                 player.direction=0;
	                 lastKey=0;
					             
	            } 
	   
	    /**
	     * Splits poeni into digits, least significant first; 305 gives {5,0,3} with a count of 3,
	     * and 0 gives no digits.
	     */
	    void staviPoene(){
	    	int n=poeni; int brcifara=0;
	    	while(n>0){
	    		cifrePoena[brcifara]=n-(n/10)*10;
	    		n=n/10;
	    		brcifara++;
	    	}
	    	brCifaraPoena=brcifara;

	    }
	    
	    /**
	     * Same digit split for tiktak into cifreSata and brCifaraSata.
	     */
	    void staviSat(){
	    	int n=tiktak; int brcifara=0;
	    	while(n>0){
	    		cifreSata[brcifara]=n-(n/10)*10;
	    		n=n/10;
	    		brcifara++;
	    	}
	    	brCifaraSata=brcifara;

	    }
	    
	    //hitovi:
	    
	    boolean hitEnemy(){
			 
			 // Uses the frame width and height as the box, then tests the current
			 // frame's pixel under the aim point. A hit scores 10*tiktak+5, so with 7 seconds left
			 // it is worth 75.
			 int x1=player.x; int y1=player.y;
			 int x2=enemy.x; int y2=enemy.y;
			 int w2=enemy.frameWidth; int h2=enemy.frameHeight;
			
			 //PIXEL COLISIONS              
			    if(x1>x2-w2/2 && x1<x2+w2/2 && y1>y2-h2/2 && y1<y2+h2/2)
			    {
			    	int chx=x1-x2+w2/2;
			    	int chy=y1-y2+h2/2;
			    	// The frame is indexed row-major with w2 pixels per row.
			    	int pix=enemy.frames[enemy.sequenceIndex][chy*w2+chx];
					if(pix!=0){
					poeni=poeni+10*tiktak+5;
					staviPoene();
					return true;
					}
			    }
			 return false;
		 }
	    
	  //posebnost
	    
	    void spawnPickup(){
	    	// Only one pickup is active at a time; it starts 12 px above the map at a random x
	    	// with a random type 0..2.
	    	if(posebnost.enabled==false){
	    	posebnost.setPosition(20+ResourceLoader.randomBelow(fogMap.mapWidth*fogMap.tileSize-50), -12);
	    	posebnost.enabled=true;
	    	posebnost.sequenceIndex=ResourceLoader.randomBelow(3);
	    	}
	    }
	    
	    
	    
	    
	    /**
	     * Falls 1 px per enemy step and is disabled 10 px past the map bottom.
	     */
	    void pomeriPos(){
	    	if(posebnost.enabled){
	    		posebnost.y=posebnost.y+1;
	    		if(posebnost.y>fogMap.mapHeight*fogMap.tileRows+10){
	    			posebnost.enabled=false;
	    		}
	    	}
	    }
	    
	    
	    /**
	     * Uses the same box-and-pixel test as hitEnemy, against the pickup frame. Type 0 adds 9
	     * energy capped at 19, type 1 raises maxAmmo by one up to 8 without refilling, and type 2
	     * adds 1000 to poeni.
	     */
	    void skupi(int x1, int y1){
	    	if(posebnost.enabled){
	    		int x2=posebnost.x; int y2=posebnost.y;
	    		int w2=posebnost.frameWidth; int h2=posebnost.frameHeight;
	    		  if(x1>x2-w2/2 && x1<x2+w2/2 && y1>y2-h2/2 && y1<y2+h2/2)
	    		    {
	    		    	int chx=x1-x2+w2/2;
	    		    	int chy=y1-y2+h2/2;
	    		    	int pix=posebnost.frames[posebnost.sequenceIndex][chy*w2+chx];
	    				if(pix!=0){
	    					switch(posebnost.sequenceIndex){
	    					case(0):{
    							energy=energy+9;
    							if(energy>19)energy=19;
	    						}break;
	    					case(1):{
    							maxAmmo=maxAmmo+1;
    							if(maxAmmo>8)maxAmmo=8;
	    						}break;
	    					case(2):{
    							poeni=poeni+1000;
    							staviPoene();
	    						}break;
	    					}posebnost.enabled=false;
	    				}
	    		    }
	    	}
	    }

	    //gledanje meta
	    void pickArrow(){
	    	// Picks one of nine arrows from the enemy's position against the view. Left of the
	    	// view gives 5, 4 or 3 for above, inside or below; right gives 7, 0 or 1; in between
	    	// gives 6, 8 or 2.
	    	int x1=enemy.x;
	    	int y1=enemy.y;
	    	if(x1<fogMap.viewX){
	    		if(y1<fogMap.viewY){
	    			neprijatelj=5;
	    		}	
	    		else if(y1<fogMap.viewY+fogMap.layerHeight){
	    			neprijatelj=4;
	    		}
	    		else{
	    			neprijatelj=3;
	    		}
	    	}
	    	else if(x1>fogMap.viewX+fogMap.layerWidth){
	    		if(y1<fogMap.viewY){
	    			neprijatelj=7;
	    		}	
	    		else if(y1<fogMap.viewY+fogMap.layerHeight){
	    			neprijatelj=0;
	    		}
	    		else{
	    			neprijatelj=1;
	    		}
	    	}else{
	    		if(y1<fogMap.viewY){
	    			neprijatelj=6;
	    		}	
	    		else if(y1<fogMap.viewY+fogMap.layerHeight){
	    			neprijatelj=8;
	    		}
	    		else{
	    			neprijatelj=2;
	    		}
	    	
	    	}
	    }
    
    
    // copies the 15x15 area around the player, doubled, into the scope buffer where the mask is clear
    void fillScope(DirectGraphics dg){
    	  // The capture starts 7 px left of and above the aim point, so the aim pixel is the
    	  // centre of the 15x15 block.
    	  dg.getPixels(aimArea, 0,15,player.x-viewX-7,player.y-viewY-7, 15,15,DirectGraphics.TYPE_USHORT_4444_ARGB);
			 for(int i=0; i<15; i++){
				 for(int j=0; j<15; j++){
	  				// Source pixel (i,j) fills scope indices i*60+2j, +1, +30 and +31, a 2x2 block
	  				// in the 30-wide buffer; for i=1, j=2 these are 64, 65, 94, 95.
	  				short pixel=aimArea[i*15+j];
	  				if(maska[i*15*4+2*j]==0)scope[i*15*4+2*j]=pixel;
	  				if(maska[i*15*4+2*j+1]==0)scope[i*15*4+2*j+1]=pixel;
	  				if(maska[i*15*4+2*j+30]==0)scope[i*15*4+2*j+30]=pixel;
	  				if(maska[i*15*4+2*j+30+1]==0)scope[i*15*4+2*j+30+1]=pixel;
					 
				 }
			 }
    }
    
	        
	    /**
	     * Builds a building of floors bands, each 5 rows tall with a divider row below. windows
	     * are 4x5 blocks and each contains one spawn tile. With width 15 and 2 floors there are 12
	     * rows and at most 3 windows per floor.
	     */
	    void generateLevel(int width, int floors,int prozori){
	    	//inicijalizacija matrice zemljišta sa novim parametrima
	        rows=2+5*floors;
	        columns=width;
	        tiles=new byte[rows*columns];

	        //generisanje
	        clearGrid();
	        //izracunavanje broja prozora
    		int po_spratu=(columns-2)/4;
    		// Caps the window count at what fits; each window needs 4 columns inside the two
    		// border columns.
    		if(prozori>po_spratu*floors)prozori=po_spratu*floors; 
			int spr[]=new int[floors];
	        System.out.println("broj prozora:"+prozori);

	        //generisanje broja prozora za svaki sprat
			System.out.println("height: "+rows+"  wid: "+columns);
	        System.out.println("spratova:"+floors+"  po spratu:"+po_spratu);
			int brpr=prozori; int r=0;
			for(int i=0; i<spr.length; i++){
				// Gives each floor a random share and stops once the total is used up. The loop
				// below then adds windows on random floors that still have room until the count
				// matches.
				int n=ResourceLoader.randomBelow(po_spratu);
				while(n>brpr) n=ResourceLoader.randomBelow(po_spratu+1);
				System.out.println("sprat:"+i+"  prozora:"+n);
				spr[i]=n; brpr-=n; r+=n;
				if(brpr==0)break;
			}
			//popunjavanje ako je nedovoljno
			while(r!=prozori){
				int indeks=ResourceLoader.randomBelow(floors);
				if(spr[indeks]<po_spratu){
					r++;spr[indeks]++;
				}
			}
			//ispis generisanih vrednosti
			for(int i=0; i<spr.length; i++) System.out.println("sprat:"+i+"  prozora:"+spr[i]);
	        
			//generisanje prozora
			System.out.println("usao2");
			int i=1; int j=1;
			System.out.println("sa dprpzpri");
			for(int sp=0; sp<spr.length; sp++){
				// Each floor starts at column 1 on its first row; a full floor packs its windows
				// side by side, and otherwise free spots are drawn at random.
				i=1; j=sp*5+1;
				for(int p=0; p<spr[sp]; p++){
					//generisanje novih kordinata i proveravanje velicina matrice, kao i zauzetost
	        		if(spr[sp]!=po_spratu)
						while(tileAt(i, j)!=-1||tileAt(i, j+4)!=-1||tileAt(i+3, j)!=-1||tileAt(i+3, j+4)!=-1){
							i=1+ResourceLoader.randomBelow(rows-5);
							j=1+sp*5;
		    		}
		    		System.out.println("i="+i+"  j="+j+" datam:"+tileAt(i, j));
					//crtanje prozora
		    		
		    		
		    		setTile(i, j, (byte)4);setTile(i+1, j, (byte)5);setTile(i+2, j, (byte)6);setTile(i+3, j, (byte)7);
					setTile(i, j+1, (byte)13);setTile(i+1, j+1, (byte)14);setTile(i+2, j+1, (byte)15);setTile(i+3, j+1, (byte)7);
					setTile(i, j+2, (byte)13);setTile(i+1, j+2, (byte)16);setTile(i+2, j+2, (byte)15);setTile(i+3, j+2, (byte)7);
					// Tile 18 at (i+1, j+3) is what buildSpawnLists later finds, so every window
					// is an enemy spawn point.
					setTile(i, j+3, (byte)17);setTile(i+1, j+3, (byte)18);setTile(i+2, j+3, (byte)19);setTile(i+3, j+3, (byte)7);
					setTile(i, j+4, (byte)21);setTile(i+1, j+4, (byte)22);setTile(i+2, j+4, (byte)23);setTile(i+3, j+4, (byte)24);
					System.out.println("prozor");
					i=i+4;
				}
			}
			System.out.println("kraj prozora");
			//popunjavanje linija izmedju spratova
			for(j=0; j<floors; j++){
				// Divider rows at 5, 10 and so on get tile 24, with 20 and 25 at the left and
				// right ends.
				for(int k=0; k<columns; k++){
	    			if(tileAt(k, (j+1)*5)==-1){
	    				setTile(k, (j+1)*5, (byte)24);
						if(k==0)setTile(k, (j+1)*5, (byte)20);
						if(k==columns-1)setTile(k, (j+1)*5, (byte)25);
	    			}
				}
			}
			//popunjavanje praznina
			for(i=0; i<columns; i++)
				for(j=0; j<rows; j++)
					if(tileAt(i, j)==-1){
		    			// Remaining empty cells get border tiles: top row 0/1/2, bottom row
		    			// 9/10/11, and other rows 3/7/8 for left, inside and right.
		    			if(j==0){
		    				if(i==0) setTile(i, j, (byte)0);
		    				else if(i==columns-1) setTile(i, j, (byte)2);
		    				else setTile(i, j, (byte)1);
		    			}else if(j==rows-1){
		    				if(i==0) setTile(i, j, (byte)9);
		    				else if(i==columns-1) setTile(i, j, (byte)11);
		    				else setTile(i, j, (byte)10);
		    			}
		    			else{
		    				if(i==0) setTile(i, j, (byte)3);
		    				else if(i==columns-1) setTile(i, j, (byte)8);
		    				else setTile(i, j, (byte)7);
		    			}
					}
			// Must run after the grid is complete, since placeEnemy reads the spawn arrays it
			// builds.
			buildSpawnLists();
	    }
	        
		    
	    /**
	     * Marks one floor band's interior, between the border columns, as empty (-1).
	     */
	    void clearWindowRow(int spr){
	    	for(int i=1; i<columns-1; i++)
	    		for(int j=(1+spr*5); j<(1+spr*5)+5; j++)
	    			setTile(i, j, (byte)-1);
	    }
	        
	    /**
	     * Marks every cell with -1, the value the window and fill passes treat as free.
	     */
	    void clearGrid(){
	        for(int i=0; i<columns; i++)
	            for(int j=0; j<rows; j++)
	                setTile(i, j, (byte)-1);
	    }
	
}
