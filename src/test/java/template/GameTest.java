/*
 * Drives the game screen through Host. Each test starts a new MIDlet, passes the splash with '5'
 * and takes "nova igra" from the menu. It then reads and writes the game's fields and calls its
 * methods by reflection, to check aiming, firing, scoring, pickups, level building and the HUD
 * digits. Changes that must land between frames are made inside host.onHost, which runs them on
 * the emulator's event thread. Checks that wait on frames poll with Host.waitFor or sleep briefly.
 * The @After step pauses the game so that its loop does not outlive the test.
 */
package template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static template.Host.call;
import static template.Host.get;
import static template.Host.getInt;
import static template.Host.set;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Jobs 3 to 9, the game in MissionCanvas, and the rules that they rest on. */
public class GameTest {
	/**
	 * The emulator session of this test; game is held as Object because its class lives in the
	 * emulator's class loader.
	 */
	Host host;
	Object game;

	/**
	 * After this the game shows its briefing, so tests that need play call play() first.
	 */
	@Before
	public void newGame() throws Exception {
		host = new Host();
		game = host.game;
		host.press('5');
		host.choose("nova igra");
	}

	@After
	public void stop() throws Exception {
		host.close();
	}

	/** Dismisses the briefing. */
	void play() throws Exception {
		// ispisujepor stays true until this key clears it.
		host.press('5');
	}

	Object player() throws Exception {
		return get(game, "player");
	}

	Object enemy() throws Exception {
		return get(game, "enemy");
	}

	String message() throws Exception {
		return new String((byte[]) get(game, "poruka"));
	}

	/**
	 * Puts the aim at x, y once the last shot is over and, once the view has followed it, presses
	 * FIRE; returns the map's pixels as the shot left them.
	 */
	short[] fireAt(Callable<int[]> aim) throws Exception {
		// Looked up while the game canvas is the shown screen, since key() reads the code from
		// whatever is shown.
		int fire = host.key(Canvas.FIRE);
		// Polls every 25 ms, up to about 5 seconds, until the last shot's shooting flag is
		// cleared.
		Host.waitFor(() -> !(Boolean) get(game, "shooting"));
		host.onHost(() -> {
			int[] at = aim.call();
			return call(player(), "setPosition", at[0], at[1]);
		});
		// The view scrolls after the aim over several frames. The aim counts as in view when its
		// offset from the fog map's viewX and viewY lies inside the 128 by 80 window; for example,
		// aim x 200 with viewX 136 gives 64.
		Host.waitFor(() -> {
			Object map = get(game, "fogMap");
			int x = getInt(player(), "x") - getInt(map, "viewX"), y = getInt(player(), "y") - getInt(map, "viewY");
			return x >= 0 && x < 128 && y >= 0 && y < 80;
		});
		// A one-element array carries the copy out of the lambda, which can only change the
		// contents of an effectively final local.
		short[][] map = new short[1][];
		host.onHost(() -> {
			// Pressing and copying in one event-thread call keeps later frames from changing the
			// pixels before they are cloned.
			call(game, "keyPressed", fire);
			return map[0] = ((short[]) get(get(game, "fogMap"), "pixels")).clone();
		});
		return map[0];
	}

	short[] fireAt(int x, int y) throws Exception {
		return fireAt(() -> new int[] {x, y});
	}

	/**
	 * The enemy's position is read inside the callable, on the event thread as the aim is set, so
	 * it is its place at that moment.
	 */
	short[] fireAtEnemy() throws Exception {
		return fireAt(() -> new int[] {getInt(enemy(), "x"), getInt(enemy(), "y")});
	}

	/**
	 * tileAt returns a byte, boxed as Byte by reflection and widened to int here.
	 */
	int tile(int x, int y) throws Exception {
		return (Byte) call(game, "tileAt", x, y);
	}

	/**
	 * Compares against (short) value so that an int such as 0xf000 matches its stored short,
	 * -4096.
	 */
	static int count(short[] pixels, int value) {
		int n = 0;
		for (short p : pixels) if (p == (short) value) n++;
		return n;
	}

	/**
	 * The ids passed here, such as 18, fit in a signed byte, so no cast is needed.
	 */
	static int count(byte[] tiles, int id) {
		int n = 0;
		for (byte t : tiles) if (t == id) n++;
		return n;
	}

	@Test
	public void newGameBuildsLevelOneAndShowsBriefing() throws Exception {
		assertSame(game, host.shown());
		// Level one is 15 columns wide and has two floors of five rows plus two more rows, 12 in
		// all.
		assertEquals(15, getInt(game, "columns"));
		assertEquals(2 + 5 * 2, getInt(game, "rows"));
		// Tile 18 is counted against the four windows that spawnCount reports.
		assertEquals(4, count((byte[]) get(game, "tiles"), 18));
		assertEquals(4, getInt(game, "spawnCount"));
		assertEquals(5, getInt(game, "enemymax"));
		assertTrue((Boolean) get(game, "ispisujepor"));
		// The briefing holds level + 1 at characters 3 and 4, a name from gradovi at 33 to 47, and
		// the enemy count at 55 and 56.
		String briefing = message();
		assertEquals("1 ", briefing.substring(3, 5));
		assertEquals("ambasadi", briefing.substring(33, 48).trim());
		assertEquals("5 ", briefing.substring(55, 57));
		// ResourceLoader lives in the emulator's class loader, so it is loaded through the game's
		// own loader and called statically.
		byte[] png = (byte[]) call(game.getClass().getClassLoader().loadClass("template.ResourceLoader"), "loadResource", "/res/m.png");
		assertEquals("a byte above 0x7f", (byte) 0x89, png[0]);
		assertFalse("the tune stops", (Boolean) get(get(host.midlet, "sound"), "playing"));
		play();
		assertFalse((Boolean) get(game, "ispisujepor"));
	}

	@Test
	public void arrowsMoveTheAimAndTheViewFollows() throws Exception {
		play();
		// Placed away from the map's edges, so that neither the aim nor the view is clamped.
		host.onHost(() -> call(player(), "setPosition", 100, 100));
		host.press(host.key(Canvas.RIGHT));
		Thread.sleep(300);
		// After 300 ms held, spid above 0 shows that the aim speeds up while a key stays down.
		assertTrue("held: faster", getInt(game, "spid") > 0);
		host.release(host.key(Canvas.RIGHT));
		int x = getInt(player(), "x");
		assertTrue(x > 100);
		assertEquals(100, getInt(player(), "y"));
		// The view keeps the aim 64 pixels from its left edge, half of the 128-pixel width.
		assertEquals(x - 64, getInt(game, "viewX"));
		Thread.sleep(200);
		assertEquals("released: it stops", x, getInt(player(), "x"));

		// '3' moves the aim right and up at once, so x grows while y shrinks.
		host.press('3');
		Thread.sleep(300);
		host.release('3');
		assertTrue(getInt(player(), "x") > x);
		assertTrue(getInt(player(), "y") < 100);

		host.onHost(() -> call(player(), "setPosition", 450, 178));
		host.press(host.key(Canvas.RIGHT));
		Thread.sleep(300);
		host.release(host.key(Canvas.RIGHT));
		// The map is 15 * 31 = 465 pixels wide, so the aim stops at 465 - 11 = 454.
		assertEquals("10 px inside the map", 15 * 31 - 11, getInt(player(), "x"));
		// The view stops at 465 - 1 - 128 = 336 across and, on a map 12 * 16 = 192 high, at 192 -
		// 80 = 112 down.
		assertEquals(15 * 31 - 1 - 128, getInt(game, "viewX"));
		assertEquals(12 * 16 - 80, getInt(game, "viewY"));
		host.press(host.key(Canvas.DOWN));
		Thread.sleep(300);
		host.release(host.key(Canvas.DOWN));
		// Moving down clamps the same way: 192 - 11 = 181.
		assertEquals(12 * 16 - 11, getInt(player(), "y"));
	}

	@Test
	public void scopeDoublesWhatIsPaintedUnderTheAim() throws Exception {
		play();
		// Setting enemyminX and enemymaxX both to 200 pins the enemy's walk, so it stays under the
		// aim.
		host.onHost(() -> {
			call(enemy(), "setPosition", 200, 100);
			set(game, "enemyminX", 200);
			set(game, "enemymaxX", 200);
			return call(player(), "setPosition", 200, 100);
		});
		Thread.sleep(300);
		short[] scope = (short[]) get(game, "scope");
		short enemyBlue = (short) 0xf00f;
		// The scope buffer is read as rows of 60. On row 7, columns 14 and 15, and 44 and 45, hold
		// the enemy's colour in pairs, as doubling paints each source pixel twice.
		for (int i : new int[] {7 * 60 + 14, 7 * 60 + 15, 7 * 60 + 44, 7 * 60 + 45}) assertEquals(enemyBlue, scope[i]);
		assertNotEquals("the wall beside the enemy", enemyBlue, scope[0]);
	}

	@Test
	public void fireOnEnemyScoresAndPlacesTheNext() throws Exception {
		play();
		// The countdown is read before the shot because the score is derived from it.
		int countdown = getInt(game, "tiktak"), vibrations = host.vibrations();
		Object place = get(game, "lastSpawnIndex");
		short[] map = fireAtEnemy();
		assertEquals(4, getInt(game, "ammo"));
		// A hit scores ten times the countdown plus 5; for example, 12 gives 125.
		assertEquals(10 * countdown + 5, getInt(game, "poeni"));
		// The hit lowers enemymax from 5 to 4 and moves the enemy to another window.
		assertEquals(4, getInt(game, "enemymax"));
		assertNotEquals(place, get(game, "lastSpawnIndex"));
		// -256 is the short 0xff00, the colour counted here as the blood mark.
		assertTrue("blood mark", count(map, -256) > 0);
		assertTrue((Boolean) get(get(game, "fireSound"), "playing"));
		Thread.sleep(200);
		// The recoil is checked 200 ms later, so frames after the shot can run.
		assertTrue("recoil vibrates", host.vibrations() > vibrations);
	}

	@Test
	public void fireElsewhereMarksTheMap() throws Exception {
		play();
		// Off the map, so the shots below cannot hit the enemy.
		host.onHost(() -> call(enemy(), "setPosition", -100, -100));
		// A miss leaves a 2 by 2 mark of 0xf000 and scores nothing.
		assertEquals(2 * 2, count(fireAt(16, 90), 0xf000));
		assertEquals(0, getInt(game, "poeni"));

		int spawnX = ((int[]) get(game, "spawnCols"))[0], spawnY = ((int[]) get(game, "spawnRows"))[0];
		// Aims at the middle of the first spawn window's tile, which is 31 wide and 16 high, hence
		// the offsets 15 and 8.
		fireAt(spawnX * 31 + 15, spawnY * 16 + 8);
		// The hit window turns into tile 12, and the shot still costs ammo: 5, then 4, then 3.
		assertEquals(12, tile(spawnX, spawnY));
		assertEquals(3, getInt(game, "ammo"));

		Host.waitFor(() -> !(Boolean) get(game, "shooting"));
		set(game, "ammo", 0);
		// With no ammo, FIRE starts no shot and the count stays at 0.
		fireAt(16, 60);
		assertEquals(0, getInt(game, "ammo"));
		assertFalse("without ammo no shot", (Boolean) get(game, "shooting"));
	}

	@Test
	public void reloadKeysRefillForTenPoints() throws Exception {
		play();
		// The keys 0, *, # and the key code -6 each reload.
		for (int key : new int[] {Canvas.KEY_NUM0, Canvas.KEY_STAR, Canvas.KEY_POUND, -6}) {
			host.onHost(() -> {
				set(game, "ammo", 0);
				set(game, "poeni", 25);
				return null;
			});
			host.press(key);
			// Each reload fills ammo to 5 and takes 10 points, so 25 becomes 15.
			assertEquals(5, getInt(game, "ammo"));
			assertEquals(15, getInt(game, "poeni"));
		}
		assertTrue((Boolean) get(get(game, "reloadSound"), "playing"));
		set(game, "poeni", 5);
		host.press(Canvas.KEY_NUM0);
		// The 10 points come off only down to 0, so 5 becomes 0.
		assertEquals("never below 0", 0, getInt(game, "poeni"));
	}

	@Test
	public void countdownEndsInAttacksUntilDeath() throws Exception {
		play();
		int vibrations = host.vibrations();
		// With tiktak at 1 and satVreme at 0 the countdown runs out, and the attacks begin.
		host.onHost(() -> {
			set(game, "tiktak", 1);
			set(game, "satVreme", 0L);
			return null;
		});
		Host.waitFor(() -> getInt(game, "energy") < 19);
		int energy = getInt(game, "energy");
		// The first drop seen leaves energy between 15 and 17 of the 19.
		assertTrue(energy >= 19 - 4 && energy <= 19 - 2);
		Host.waitFor(() -> host.vibrations() > vibrations);
		set(game, "energy", 1);
		set(game, "poeni", 1250);
		// Energy at 1 ends at the next attack, and death shows a message again with ispisujepor
		// set.
		Host.waitFor(() -> (Boolean) get(game, "ispisujepor"));
		assertEquals(0, getInt(game, "energy"));
		assertTrue(message().startsWith("   NASTRADAO SI"));
		// The final score, 1250 here, follows from character 47 of the message.
		assertEquals("1250", message().substring(47).trim());
		// After the death message, a key leads to the score check, whose name form is titled Upis.
		host.press('5');
		assertEquals("Upis", ((Form) host.shown()).getTitle());
	}

	@Test
	public void pickupFallsAndIsCollectedByAShot() throws Exception {
		play();
		fireAtEnemy();
		// posebnost is the pickup; it is enabled after a hit leaves four enemies.
		Object pickup = get(game, "posebnost");
		assertTrue("4 enemies left", (Boolean) get(pickup, "enabled"));
		// It starts above the map, at a negative y, and falls as frames run.
		int y = getInt(pickup, "y");
		assertTrue(y < 0);
		Thread.sleep(300);
		assertTrue(getInt(pickup, "y") > y);
		set(pickup, "y", 12 * 16 + 10);
		Thread.sleep(300);
		assertFalse("gone below the map", (Boolean) get(pickup, "enabled"));

		host.onHost(() -> call(enemy(), "setPosition", -100, -100));
		// type, energy and ammo maximum before and after, points after
		int[][] kinds = {{0, 5, 14, 5, 5, 0}, {0, 15, 19, 5, 5, 0}, {1, 5, 5, 5, 6, 0}, {1, 5, 5, 8, 8, 0}, {2, 5, 5, 5, 5, 1000}};
		// sequenceIndex picks the kind. Kind 0 adds 9 energy, capped at 19. Kind 1 raises maxAmmo
		// by one, up to 8. Kind 2 gives 1000 points. Each is taken by the shot and disabled.
		for (int[] kind : kinds) {
			host.onHost(() -> {
				set(game, "energy", kind[1]);
				set(game, "maxAmmo", kind[3]);
				set(game, "poeni", 0);
				set(game, "ammo", 5);
				call(pickup, "setPosition", 100, 60);
				set(pickup, "enabled", true);
				return set(pickup, "sequenceIndex", kind[0]);
			});
			fireAt(100, 60);
			assertEquals(kind[2], getInt(game, "energy"));
			assertEquals(kind[4], getInt(game, "maxAmmo"));
			assertEquals(kind[5], getInt(game, "poeni"));
			assertFalse((Boolean) get(pickup, "enabled"));
		}
	}

	@Test
	public void lastEnemyHitCompletesTheLevel() throws Exception {
		play();
		set(game, "enemymax", 1);
		// With enemymax at 1 this hit is the last, so the level ends with the "Uspesno si"
		// message.
		fireAtEnemy();
		assertTrue(message().startsWith("   Uspesno si"));
		int score = getInt(game, "poeni");
		set(game, "energy", 12);
		// The key starts level 1, shown as 2, with enemymax 6. Energy and score are kept, and ammo
		// is refilled to 5.
		host.press('5');
		assertEquals(1, getInt(game, "level"));
		assertEquals(6, getInt(game, "enemymax"));
		assertEquals(12, getInt(game, "energy"));
		assertEquals(score, getInt(game, "poeni"));
		assertEquals(5, getInt(game, "ammo"));
		String briefing = message();
		assertEquals("2 ", briefing.substring(3, 5));
		assertEquals("6 ", briefing.substring(55, 57));
	}

	@Test
	public void generatedLevelsKeepWindowsInsideTheWalls() throws Exception {
		for (int level = 0; level < 12; level++)
			for (int run = 0; run < 10; run++) {
				// Sizes grow as nextLevel's do: level 0 gives 15 columns, 2 floors and 4 windows;
				// level 11 gives 18, 7 and 9.
				int width = 15 + level / 3, floors = 2 + level / 2, windows = 4 + level / 2;
				host.onHost(() -> call(game, "generateLevel", width, floors, windows));
				assertEquals(width, getInt(game, "columns"));
				int rows = getInt(game, "rows");
				assertEquals(2 + 5 * floors, rows);
				// Windows are capped at (width - 2) / 4 a floor. Width 15 allows 3 a floor, 6 on
				// two floors, so all 4 fit.
				assertEquals(Math.min(windows, (width - 2) / 4 * floors), count((byte[]) get(game, "tiles"), 18));
				for (int y = 1; y < rows - 1; y++) {
					// Each inner row's end columns hold only the two left-wall ids or the two
					// right-wall ids.
					assertTrue("left wall", tile(0, y) == 3 || tile(0, y) == 20);
					assertTrue("right wall", tile(width - 1, y) == 8 || tile(width - 1, y) == 25);
				}
				int[] spawnCols = (int[]) get(game, "spawnCols"), spawnRows = (int[]) get(game, "spawnRows");
				assertEquals(getInt(game, "spawnCount"), spawnCols.length);
				for (int i = 0; i < spawnCols.length; i++) {
					// Each spawn window has tile 17 to its left and 19 to its right.
					assertEquals(17, tile(spawnCols[i] - 1, spawnRows[i]));
					assertEquals(19, tile(spawnCols[i] + 1, spawnRows[i]));
					// With floors five rows apart, every spawn row is 4 mod 5: 4, 9, 14 and so on.
					assertEquals("a window stands on its floor", 4, spawnRows[i] % 5);
				}
			}
	}

	@Test
	public void placeEnemyTakesAnotherWindowAndBoundsTheCountdown() throws Exception {
		for (int i = 0; i < 60; i++) {
			// Cycles the base countdown through 1 to 16, to reach both ends of the clamp.
			int base = 1 + i % 16;
			Object last = get(game, "lastSpawnIndex");
			host.onHost(() -> {
				set(game, "baseCountdown", base);
				return call(game, "placeEnemy");
			});
			int index = getInt(game, "lastSpawnIndex");
			assertNotEquals(last, index);
			// The enemy stands 12 across and 8 down from the window tile's corner, on tiles 31 by
			// 16.
			assertEquals(((int[]) get(game, "spawnCols"))[index] * 31 + 12, getInt(enemy(), "x"));
			assertEquals(((int[]) get(game, "spawnRows"))[index] * 16 + 8, getInt(enemy(), "y"));
			int countdown = getInt(game, "tiktak");
			// The countdown lies within base ± 2 but never below 4. Base 3 allows 4 or 5; base 10
			// allows 8 to 12.
			assertTrue(countdown >= Math.max(4, base - 2) && countdown <= Math.max(4, base + 2));
			// Each placement lowers baseCountdown by one.
			assertEquals("later enemies give less time", base - 1, getInt(game, "baseCountdown"));
		}
	}

	@Test
	public void nextLevelGrows() throws Exception {
		// gradovi holds the names shown in the briefing.
		String[] places = (String[]) get(game, "gradovi");
		for (int level = 1; level < 10; level++) {
			host.onHost(() -> call(game, "nextLevel"));
			// For level 3 this gives 16 columns, 2 + 5 * 3 = 17 rows, enemymax 5 + 0 + 3 = 8 and
			// baseCountdown 15 - 1 - 1 = 13.
			assertEquals(15 + level / 3, getInt(game, "columns"));
			assertEquals(2 + 5 * (2 + level / 2), getInt(game, "rows"));
			assertEquals(5 + level / 4 + level % 4, getInt(game, "enemymax"));
			assertEquals(15 - level / 3 - 1, getInt(game, "baseCountdown"));
			// The name changes every four levels and wraps round the gradovi list.
			assertEquals(places[level / 4 % places.length], message().substring(33, 48).trim());
		}
	}

	@Test
	public void scoreAndTimerDigits() throws Exception {
		// staviSat and staviPoene split tiktak and poeni into the digits that are drawn.
		host.onHost(() -> {
			set(game, "poeni", 305);
			set(game, "tiktak", 12);
			call(game, "staviSat");
			return call(game, "staviPoene");
		});
		assertEquals(3, getInt(game, "brCifaraPoena"));
		int[] digits = (int[]) get(game, "cifrePoena");
		// Digits are stored lowest first, so 305 gives 5, 0, 3.
		assertEquals("5 0 3", digits[0] + " " + digits[1] + " " + digits[2]);
		assertEquals(2, getInt(game, "brCifaraSata"));
		digits = (int[]) get(game, "cifreSata");
		// 12 gives 2 then 1, in two slots.
		assertEquals("2 1", digits[0] + " " + digits[1]);
		host.onHost(() -> {
			set(game, "poeni", 0);
			return call(game, "staviPoene");
		});
		assertEquals("0 draws no digit", 0, getInt(game, "brCifaraPoena"));
	}

	@Test
	public void arrowPointsTowardTheEnemy() throws Exception {
		// Each case is the enemy's offset from the view's top-left, then the expected arrow. x of
		// -5, 50 or 140 is left of, inside or right of the 128-wide view; y of -5, 10 or 90 is
		// above, inside or below its 80 rows. Going clockwise on screen from the right, the arrows
		// are 0 to 7, and 8 means the enemy is inside the view.
		int[][] cases = {{-5, 10, 4}, {-5, -5, 5}, {-5, 90, 3}, {50, 10, 8}, {50, -5, 6}, {50, 90, 2}, {140, 10, 0}, {140, -5, 7}, {140, 90, 1}};
		for (int[] c : cases) {
			int[] arrow = new int[1];
			host.onHost(() -> {
				Object map = get(game, "fogMap");
				call(enemy(), "setPosition", getInt(map, "viewX") + c[0], getInt(map, "viewY") + c[1]);
				call(game, "pickArrow");
				return arrow[0] = getInt(game, "neprijatelj");
			});
			assertEquals(c[2], arrow[0]);
		}
	}
}
