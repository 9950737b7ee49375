/*
 * Drives the menus through MainMidlet's command listener. Each test starts a new MIDlet, passes
 * the splash with '5', then picks entries, presses keys and enters names as a user would. It
 * checks which screen follows and what the game and score table hold. Tests fill the score table
 * directly with addEntry to set up cases and read the shown table canvas's rows. A death is staged
 * by setting the game's end flags rather than by playing it out.
 */
package template;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static template.Host.call;
import static template.Host.get;
import static template.Host.getInt;
import static template.Host.set;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Jobs 10 to 15, run through MainMidlet's command listener, and the score rules under them. */
public class MenuTest {
	Host host;
	Object game;
	/**
	 * The MIDlet's score table, called by reflection.
	 */
	Object scores;

	@Before
	public void mainMenu() throws Exception {
		host = new Host();
		game = host.game;
		scores = get(host.midlet, "scores");
		// Leaves the splash, so each test starts on the main menu.
		host.press('5');
	}

	@After
	public void stop() throws Exception {
		host.close();
	}

	List menu() {
		return (List) host.shown();
	}

	boolean playing(Object sound) throws Exception {
		return (Boolean) get(sound, "playing");
	}

	void play() throws Exception {
		host.choose("nova igra");
		// Dismisses the briefing.
		host.press('5');
	}

	/** Ends the game as a death does: the next key leads to the score check. */
	void die(int score) throws Exception {
		host.onHost(() -> {
			set(game, "poeni", score);
			set(game, "fpmena", true);
			return set(game, "ispisujepor", true);
		});
		host.press('5');
	}

	void enter(String name) throws Exception {
		((TextField) ((Form) host.shown()).get(0)).setString(name);
		host.command("Ok");
	}

	void addScores(int... points) throws Exception {
		// Names each entry "p" plus its score, so rows read like "p300  300".
		for (int p : points) call(scores, "addEntry", p, "p" + p);
	}

	String[] table() throws Exception {
		return (String[]) get(host.shown(), "rows");
	}

	@Test
	public void pauseAndResume() throws Exception {
		play();
		host.onHost(() -> {
			set(game, "poeni", 77);
			return set(game, "ammo", 3);
		});
		// -7 opens the menu during play, which gains "nastavi" as a sixth entry.
		host.press(-7);
		assertEquals(6, menu().size());
		assertEquals("nastavi", menu().getString(5));
		assertTrue("the tune plays", playing(get(host.midlet, "sound")));
		host.choose("nastavi");
		assertSame(game, host.shown());
		// shown again before the frame queued as it was hidden has run: still one loop, one step a frame
		Object player = get(game, "player");
		int[] x = new int[2];
		// With spid 0 and direction 5, a frame moves the aim one pixel right, so x[1] - x[0]
		// counts the steps run between the two reads.
		host.onHost(() -> {
			set(game, "lastKeyTime", Long.MAX_VALUE);
			set(game, "spid", 0);
			set(player, "direction", 5);
			call(game, "hideNotify");
			call(game, "showNotify");
			x[0] = getInt(player, "x");
			Display.getDisplay(host.midlet).callSerially(() -> {
				try {
					x[1] = getInt(player, "x");
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			});
			return null;
		});
		assertEquals(1, x[1] - x[0]);
		assertEquals(77, getInt(game, "poeni"));
		assertEquals(3, getInt(game, "ammo"));
		assertEquals(5, getInt(game, "enemymax"));
		// Back in the game, the tune stops again.
		assertFalse(playing(get(host.midlet, "sound")));
		host.press(-7);
		host.choose("nova igra");
		// A new game from the pause menu clears the score, and the main menu goes back to five
		// entries.
		assertEquals(0, getInt(game, "poeni"));
		assertEquals(5, ((List) get(host.midlet, "mainMenu")).size());
	}

	@Test
	public void nameEntryStoresTheScoreAndShowsTheTable() throws Exception {
		play();
		die(500);
		assertEquals("Upis", ((Form) host.shown()).getTitle());
		enter("Ana");
		// A row is the name, two spaces and the score.
		assertEquals("Ana  500", table()[0]);
		// The table keeps its entries in one record of the "sniper" store.
		assertEquals(1, RecordStore.openRecordStore("sniper", false).getNumRecords());
		host.press(-7);
		play();
		die(700);
		// An empty name is stored as "n/a", and unused rows show "orbita".
		enter("");
		assertArrayEquals(new String[] {"n/a  700", "Ana  500", "orbita", "orbita", "orbita"}, table());
	}

	@Test
	public void scoreCheckRules() throws Exception {
		// With fewer than five entries, any score gets a row.
		addScores(100, 200, 300, 400);
		assertEquals("a free row", "Upis", checkScore(1));
		addScores(500);
		// Once five are stored, a lower score goes back to the main menu, titled Snper, while a
		// tie with the lowest still earns the name form.
		assertEquals("below the lowest of five", "Snper", checkScore(99));
		assertEquals("as much as the lowest", "Upis", checkScore(100));
	}

	String checkScore(int score) throws Exception {
		// checkScore reads poeni and shows either the Upis form or the menu.
		host.onHost(() -> {
			set(game, "poeni", score);
			return call(host.midlet, "checkScore");
		});
		return host.shown().getTitle();
	}

	@Test
	public void scoreTableOrder() throws Exception {
		// Entries are kept highest first and only five; adding 250 drops 100, so the lowest
		// becomes 200.
		addScores(300, 100, 500, 200, 400);
		assertEquals(100, (int) (Integer) call(scores, "getLowestScore"));
		addScores(250);
		assertEquals(5, (int) (Integer) call(scores, "count"));
		assertArrayEquals(new String[] {"p500  500", "p400  400", "p300  300", "p250  250", "p200  200"}, (String[]) call(scores, "getEntries"));
		assertEquals(200, (int) (Integer) call(scores, "getLowestScore"));
		// A second store named "ints" round-trips an int array through saveInts and loadInts.
		Object ints = scores.getClass().getConstructor(String.class).newInstance("ints");
		call(ints, "saveInts", new int[] {3, 4});
		assertArrayEquals(new int[] {3, 4}, (int[]) call(ints, "loadInts"));
	}

	@Test
	public void scoreTableShowsAndReturns() throws Exception {
		addScores(100, 300);
		host.choose("tabela");
		assertArrayEquals(new String[] {"p300  300", "p100  100", "orbita", "orbita", "orbita"}, table());
		host.press(-7);
		// -7 leaves the table for the main menu.
		assertEquals("Snper", menu().getTitle());
		host.choose("tabela");
		assertEquals("TableCanvas", host.shown().getClass().getSimpleName());
	}

	@Test
	public void soundAndVibraOptions() throws Exception {
		Object tune = get(host.midlet, "sound");
		host.choose("opcije");
		// Each choice on these lists returns to the main menu.
		host.choose("zvuk");
		host.choose("iskljuci");
		assertEquals("Snper", menu().getTitle());
		assertFalse((Boolean) get(host.midlet, "soundOn"));
		assertFalse(playing(tune));
		host.choose("opcije");
		host.choose("vibra");
		host.choose("iskljuci");
		assertFalse((Boolean) get(game, "vibra"));
		// With both options off, the fire and reload below play no sound and start no vibration.
		play();
		int vibrations = host.vibrations();
		host.press(host.key(Canvas.FIRE));
		host.press(Canvas.KEY_NUM0);
		Thread.sleep(200);
		assertFalse(playing(get(game, "fireSound")));
		assertFalse(playing(get(game, "reloadSound")));
		assertEquals(vibrations, host.vibrations());

		host.press(-7);
		host.choose("opcije");
		host.choose("zvuk");
		host.choose("ukljuci");
		// Turning sound back on plays the menu tune again.
		assertTrue(playing(tune));
		host.choose("opcije");
		host.choose("vibra");
		host.choose("ukljuci");
		assertTrue((Boolean) get(game, "vibra"));
		// Turning vibra on gives one short vibration.
		assertEquals("a short vibration", vibrations + 1, host.vibrations());
		assertEquals("Snper", menu().getTitle());
		host.choose("opcije");
		// "nazad" on the options list goes back to the main menu.
		host.command("nazad");
		assertEquals("Snper", menu().getTitle());
	}

	@Test
	public void helpShowsAndReturns() throws Exception {
		host.choose("uputstvo");
		Form help = (Form) host.shown();
		assertEquals("Uputstvo", help.getTitle());
		assertTrue(((StringItem) help.get(0)).getText().contains("antiteroristicke"));
		host.command("nazad");
		assertEquals("Snper", menu().getTitle());
	}

	@Test
	public void exitDestroysTheMidlet() throws Exception {
		host.choose("izlaz");
		// izlaz destroys the MIDlet, which Host sees as its context being gone.
		assertTrue(host.destroyed());
	}
}
