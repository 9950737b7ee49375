/*
 * Checks the trial check that startApp runs on the "zastita" record store, and the splash leading
 * to the main menu. Records 1 and 2 of that store each hold one long of milliseconds: the
 * first-run and last-run times. Tests rewrite those times and call startApp again, so the check
 * reruns without a new MIDlet.
 */
package template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Jobs 1 and 2: the trial check at start, and the splash leading to the main menu. */
public class StartTest {
	/**
	 * Milliseconds in a day, 86,400,000. As a long, 30 * DAY = 2,592,000,000 stays correct where
	 * int arithmetic would overflow.
	 */
	static final long DAY = 24 * 3600 * 1000L;
	Host host;

	@Before
	public void start() throws Exception {
		host = new Host();
	}

	@After
	public void stop() throws Exception {
		host.close();
	}

	static long time(int record) throws Exception {
		// Reads back the 8-byte big-endian long that DataOutputStream writes in setTime.
		return new DataInputStream(new ByteArrayInputStream(RecordStore.openRecordStore("zastita", false).getRecord(record))).readLong();
	}

	static void setTime(int record, long time) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new DataOutputStream(bytes).writeLong(time);
		RecordStore.openRecordStore("zastita", false).setRecord(record, bytes.toByteArray(), 0, 8);
	}

	/** The host resumes the MIDlet: startApp runs the trial check again on the stored times. */
	String restart() throws Exception {
		host.onHost(() -> Host.call(host.midlet, "startApp"));
		// A Form is named by its title, any other screen by its class's simple name.
		return host.shown() instanceof Form ? ((Form) host.shown()).getTitle() : host.shown().getClass().getSimpleName();
	}

	@Test
	public void freshStoreShowsSplashAndKeepsFirstRun() throws Exception {
		assertEquals("SplashCanvas", host.shown().getClass().getSimpleName());
		// A fresh store records the first run as now, within a minute.
		assertTrue(Math.abs(System.currentTimeMillis() - time(1)) < 60000);
	}

	@Test
	public void expiredTrialShowsNoticeWhoseExitEndsTheMidlet() throws Exception {
		setTime(1, System.currentTimeMillis() - 30 * DAY);
		// Thirty days after the first run, the trial is over and the notice form "obavestenje" is
		// shown.
		assertEquals("obavestenje", restart());
		host.command("izlaz");
		assertTrue(host.destroyed());
	}

	@Test
	public void trialRules() throws Exception {
		long now = System.currentTimeMillis();
		// Twenty-nine days is still inside the trial.
		setTime(1, now - 29 * DAY);
		assertEquals("SplashCanvas", restart());
		assertTrue("a valid start moves the last run on", time(2) >= now);
		// A last run one day ahead fails the check, even though the first run is still within the
		// trial.
		setTime(2, now + DAY);
		assertEquals("a clock earlier than the last run", "obavestenje", restart());
	}

	@Test
	public void anyKeyOnSplashShowsMainMenu() throws Exception {
		host.press('5');
		List menu = (List) host.shown();
		assertEquals("Snper", menu.getTitle());
		// The splash gives way to the five-entry main menu titled Snper.
		assertEquals(5, menu.size());
		String[] entries = {"nova igra", "opcije", "tabela", "uputstvo", "izlaz"};
		for (int i = 0; i < entries.length; i++) assertEquals(entries[i], menu.getString(i));
	}
}
