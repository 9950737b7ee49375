/*
 * Runs the MIDlet and routes every menu, form and canvas command through one commandAction, which
 * switches on the displayable that raised it. startApp checks the trial store first, then shows
 * the splash, which calls startGame to reach the main menu. A started game adds a sixth "nastavi"
 * item at index 5; resetMenu removes it again, and gameStarted tracks whether it is there.
 * checkScore decides after a game whether the player types a name for the score table. soundOn and
 * game.vibra hold the options chosen in the sub-menus.
 */
package template;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class MainMidlet extends MIDlet implements CommandListener{
	boolean soundOn=true;
	/**
	 * Tone data for the menu music, loaded when the MIDlet object is built.
	 */
	Sound sound = new Sound(  	 ResourceLoader.readResource("/res/main.ott",90)  ,  Sound.FORMAT_TONE);
	/**
	 * Set in the constructor so that the static exit() can reach the running MIDlet.
	 */
	private static MainMidlet instance;
	private MissionCanvas game = new MissionCanvas(this);
	private SplashCanvas splash = new SplashCanvas(this);
	List mainMenu=new List("Snper",List.IMPLICIT);
	List optionsMenu=new List("opcije",List.IMPLICIT);
	List soundMenu=new List("zvuk",List.IMPLICIT);
	List vibraMenu=new List("vibracija",List.IMPLICIT);
	List newGameMenu=new List("nova igra",List.IMPLICIT);
	Form helpForm;
	boolean gameStarted=false;            
	TableCanvas tableCanvas=new TableCanvas(this);
	ScoreTable scores=new ScoreTable("sniper");
	private Form nameForm=new Form("Upis");
	TextField nameField=new TextField("Upisi se:","",7,TextField.ANY);
	Form expiredForm=new Form("obavestenje");

	/**
	 * Builds a new form on each call, because the EXIT handler drops helpForm so it can be
	 * collected.
	 */
	void showHelp(){
		helpForm=new Form("Uputstvo");
		helpForm.addCommand(new Command("nazad",Command.EXIT,0));
		helpForm.setCommandListener(this);
		helpForm.append("Kao pripadnik specijalne antiteroristicke jedinice cilj ti je da neutralises sve neprijatelje u zgradi. Lokator polozaja terorista na opasacu moze ti pomoci da sto pre pronadjes teroristu i ubijes ga pre nego sto te spazi i pocne da puca ( vreme u zutom krugu ). Kada ostanes bez metaka pritisni taster za dopunu (0,*,#). Pre svake misije ces dobiti izvestaj o lokaciji i broju neprijatelja.");
	};
	
	void startGame(){
		gameStarted=true;
		// The main menu holds five items from the constructor, so this lands at index 5, which is
		// the index case 5 and resetMenu rely on.
		mainMenu.append("nastavi",null);
		hideSplash();
		if(soundOn)sound.play(0);
		
	};
	

public void commandAction(Command c, Displayable dis) {
	if(dis==mainMenu){
		if(c==List.SELECT_COMMAND)
			
			switch(mainMenu.getSelectedIndex()){
				// New game: resets the level before showing the canvas and stops the menu music.
				case 0:	 	
				resetMenu();
				game.resetLevel();
				Display.getDisplay(this).setCurrent(game);
				if(soundOn)sound.stop();
				
				break;
				case 5:
				resetMenu();
				// Showing the same canvas again resumes it (showNotify restarts its loop); the
				// running game is kept instead of calling resetLevel.
				Display.getDisplay(this).setCurrent(game);
				if(soundOn)sound.stop();
				break;
				case 1:
					Display.getDisplay(this).setCurrent(optionsMenu);
				break;
				case 2:
					// The table canvas is dropped whenever it is left, so it is rebuilt here when
					// needed, with rows read fresh from the store.
					if(tableCanvas==null)tableCanvas=new TableCanvas(this);
					tableCanvas.rows=scores.getEntries();
					Display.getDisplay(this).setCurrent(tableCanvas);					
				break;
				case 3:
					showHelp();
					Display.getDisplay(this).setCurrent(helpForm);
				break;	
				case 4:
					exit();
				break;
				
				
			}
	}
						
			else if(c.getCommandType()==Command.EXIT && dis==game){
				Display.getDisplay(this).setCurrent(mainMenu);
			}
		else	if(c.getCommandType()==Command.EXIT && dis==tableCanvas){
			// Dropping the reference lets the garbage collector reclaim the table canvas, which
			// the two branches that show it rebuild.
			Display.getDisplay(this).setCurrent(mainMenu);
				tableCanvas=null;
				System.gc();
			}
			else if(dis==nameForm){
					if(c.getCommandType()==Command.OK)
					{	String name=nameField.getString();
						// An empty entry is stored as "n/a" so the row still shows a name.
						if(name.equals(""))name="n/a";
						scores.addEntry(game.poeni,name);
						if(tableCanvas==null)tableCanvas=new TableCanvas(this);
						tableCanvas.rows=scores.getEntries();
					Display.getDisplay(this).setCurrent(tableCanvas);											
				}
			}
			else
			if(dis==helpForm){
				if(c.getCommandType()==Command.EXIT){
					helpForm=null;System.gc();
					Display.getDisplay(this).setCurrent(mainMenu);
				}
			}
		else if(dis==optionsMenu){
			if(c==List.SELECT_COMMAND)
				switch(optionsMenu.getSelectedIndex()){
		case 0:
			Display.getDisplay(this).setCurrent(soundMenu);			
			break;		
		case 1:
			Display.getDisplay(this).setCurrent(vibraMenu);
			break;
				}
			else if(c.getCommandType()==Command.EXIT)Display.getDisplay(this).setCurrent(mainMenu);
		}
	
	
	else  if(dis==soundMenu){
		if(c==List.SELECT_COMMAND){
					switch(soundMenu.getSelectedIndex()){
				case 0:
					soundOn=true;
					// Turning sound on starts playback at once, not only the next time a menu
					// appears.
					sound.play(0);
					break;
				case 1:
					soundOn=false;
					sound.stop();
					break;		
						
			 }
		Display.getDisplay(this).setCurrent(mainMenu);}
	}
	
	
	else  if(dis==vibraMenu){
		 if(c==List.SELECT_COMMAND)
			switch(vibraMenu.getSelectedIndex()){
				case 0:
					game.vibra=true;
					 try {		
		        // A short test vibration when it is switched on; any exception is printed so the
		        // code still returns to the main menu.
		        DeviceControl.startVibra(100,100);
					}
					catch(Exception e){e.printStackTrace();}
				     
				  
					break;
				case 1:
					game.vibra=false;
					break;		
					
					
		 }
			Display.getDisplay(this).setCurrent(mainMenu);
	}else if(dis==expiredForm){
		exit();
	}else if(dis==newGameMenu)
		if(c==List.SELECT_COMMAND){
			
			// Either choice resets the menu and shows the current game canvas without calling
			// resetLevel.
			switch(newGameMenu.getSelectedIndex()){
				case 0:
				
				resetMenu();
				
				Display.getDisplay(this).setCurrent(game);
				
				break;
				case 1:
				
				resetMenu();
				
				Display.getDisplay(this).setCurrent(game);
				
				break;
				
			}
			
		}
		else if(c.getCommandType()==Command.EXIT){
					Display.getDisplay(this).setCurrent(mainMenu);
				}
	

}

void checkScore(){
	// Shows the name form when the score at least equals the stored lowest or the table has free
	// places; getLowestScore gives -1 for an empty store, so any score of 0 or more qualifies.
	// Example: stored 10..50, full at 5, 10 points gives 10<=10, so the name form appears.
	if(scores.getLowestScore()<=game.poeni||scores.count()<scores.maxEntries)
Display.getDisplay(this).setCurrent(nameForm);
	else
	Display.getDisplay(this).setCurrent(mainMenu);
}
	public MainMidlet() {
		expiredForm.append("Postovani korisnice, istekao Vam je period koriscenja igre, da bi ste mogli ponovo da igrate istu igru potrebno je da prvo izvrsite deinstalaciju igre sa Vaseg telefona a zatim da ponovo izvrsite download igre sa Zvezdafonovog sajta http://wap.zvezdafon.example. S postovanjem, Vas Zvezdafon.");
		expiredForm.addCommand(new Command("izlaz",Command.EXIT,0));
		expiredForm.setCommandListener(this);
		instance = this;
		// Plays regardless of soundOn, which starts out true.
		sound.play(0);
		mainMenu.append("nova igra",null);
	    mainMenu.append("opcije",null);
		mainMenu.append("tabela",null);
		mainMenu.append("uputstvo",null);
		mainMenu.append("izlaz",null);
		optionsMenu.append("zvuk",null);
		optionsMenu.append("vibra",null);
		optionsMenu.addCommand(new Command("nazad",Command.EXIT,0));
		optionsMenu.setCommandListener(this);
		soundMenu.append("ukljuci",null);
		soundMenu.append("iskljuci",null);
		vibraMenu.append("ukljuci",null);
		vibraMenu.append("iskljuci",null);
		soundMenu.setCommandListener(this);
		vibraMenu.setCommandListener(this);
		
	mainMenu.setCommandListener(this);
		
		
		newGameMenu.append("Glavonja",null);
		newGameMenu.append("Kalauz",null);
		newGameMenu.addCommand(new Command("nazad",Command.EXIT,0));
		newGameMenu.setCommandListener(this);
			nameForm.addCommand(new Command("Ok",Command.OK,1));
			nameForm.append(nameField);
					nameForm.setCommandListener(this);			
	}

	
	
	/**
	 * Deletes the "nastavi" item only once per started game, then selects the first item; an
	 * exception during the delete is printed.
	 */
	void resetMenu(){
		if(gameStarted){
		gameStarted=false;
		try{
			mainMenu.delete(5);

			mainMenu.setSelectedIndex(0,true);
			
		}
		catch(Exception e){e.printStackTrace();}
		}
	};
	public void startApp() {
		TrialStore t=new TrialStore();
		// After hideSplash has cleared splash, resuming shows whatever screen is current instead
		// of the splash.
		if(t.valid)
			Display.getDisplay(this).setCurrent(splash!=null?splash:Display.getDisplay(this).getCurrent());
		else
			Display.getDisplay(this).setCurrent(expiredForm);
	}

	/**
	 * Frees the splash canvas so it can be collected and moves to the main menu.
	 */
	void hideSplash(){
		splash=null;
		System.gc();
		Display.getDisplay(this).setCurrent(mainMenu);
	}
	public void pauseApp() {}

	public void destroyApp(boolean unconditional) {}

	/**
	 * Works only after the constructor has set instance; afterwards instance is null.
	 */
	public static void exit() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
		instance = null;
	}

}
