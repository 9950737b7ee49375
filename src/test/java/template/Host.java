package template;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts template.MainMidlet in MicroEmulator, headless with a 128x128 device, and drives it as
 * the host does. The MIDlet's classes live in the emulator's own class loader, so their members
 * are reached by reflection.
 */
class Host {
	final MIDlet midlet;
	final Object game;

	Host() throws Exception {
		Headless.main(new String[] {"--rms", "memory", "--resizableDevice", "128", "128", "template.MainMidlet"});
		midlet = MIDletBridge.getCurrentMIDlet();
		game = get(midlet, "game");
		waitFor(() -> shown() != null);
	}

	/** Stops the game's loop, so that it does not run on beside the next test's MIDlet. */
	void close() throws Exception {
		onHost(() -> call(game, "pause"));
	}

	boolean destroyed() {
		return MIDletBridge.getMIDletContext(midlet) == null;
	}

	Displayable shown() {
		return Display.getDisplay(midlet).getCurrent();
	}

	/**
	 * Runs the action on the emulator's event thread, between the game's frames, and waits until
	 * a screen that it shows is current.
	 */
	void onHost(Callable<?> action) throws Exception {
		serially(action);
		serially(() -> null);
	}

	private void serially(Callable<?> action) throws Exception {
		if (destroyed()) return;
		Throwable[] failure = new Throwable[1];
		CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(midlet).callSerially(() -> {
			try {
				action.call();
			} catch (Throwable e) {
				failure[0] = e;
			}
			done.countDown();
		});
		if (!done.await(10, TimeUnit.SECONDS)) throw new AssertionError("the host's event thread is stuck");
		if (failure[0] instanceof InvocationTargetException) failure[0] = failure[0].getCause();
		if (failure[0] instanceof Exception) throw (Exception) failure[0];
		if (failure[0] != null) throw (Error) failure[0];
	}

	void choose(String entry) throws Exception {
		List list = (List) shown();
		for (int i = 0; i < list.size(); i++)
			if (list.getString(i).equals(entry)) {
				int index = i;
				onHost(() -> {
					list.setSelectedIndex(index, true);
					listener(list).commandAction(List.SELECT_COMMAND, list);
					return null;
				});
				return;
			}
		throw new AssertionError(entry + " is not on " + list.getTitle());
	}

	void command(String label) throws Exception {
		Displayable screen = shown();
		for (Object c : (Vector<?>) call(screen, "getCommands"))
			if (((Command) c).getLabel().equals(label)) {
				onHost(() -> {
					listener(screen).commandAction((Command) c, screen);
					return null;
				});
				return;
			}
		throw new AssertionError(label + " is not on " + screen);
	}

	void press(int key) throws Exception {
		Object canvas = shown();
		onHost(() -> call(canvas, "keyPressed", key));
	}

	void release(int key) throws Exception {
		Object canvas = shown();
		onHost(() -> call(canvas, "keyReleased", key));
	}

	/** The key code of a game action, such as Canvas.FIRE, on the shown canvas. */
	int key(int action) {
		return ((Canvas) shown()).getKeyCode(action);
	}

	/** How often the vibrator of the Nokia UI stand-in, in the MIDlet's class loader, has been started. */
	int vibrations() throws Exception {
		return getInt(midlet.getClass().getClassLoader().loadClass("com.nokia.mid.ui.DeviceControl"), "vibrations");
	}

	static CommandListener listener(Displayable screen) throws Exception {
		return (CommandListener) call(screen, "getCommandListener");
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) Thread.sleep(25);
		if (!condition.call()) throw new AssertionError("timed out");
	}

	static Object get(Object o, String name) throws Exception {
		return field(o, name).get(o instanceof Class ? null : o);
	}

	static int getInt(Object o, String name) throws Exception {
		return ((Number) get(o, name)).intValue();
	}

	static Object set(Object o, String name, Object value) throws Exception {
		field(o, name).set(o instanceof Class ? null : o, value);
		return null;
	}

	static Object call(Object o, String name, Object... args) throws Exception {
		for (Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass(); c != null; c = c.getSuperclass())
			for (Method m : c.getDeclaredMethods())
				if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
					m.setAccessible(true);
					return m.invoke(o, args);
				}
		throw new NoSuchMethodException(name);
	}

	private static Field field(Object o, String name) throws Exception {
		for (Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass(); c != null; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields())
				if (f.getName().equals(name)) {
					f.setAccessible(true);
					return f;
				}
		throw new NoSuchFieldException(name);
	}
}
