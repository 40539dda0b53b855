package managers;

import gui.Window;

import java.util.ArrayList;

/**
 * The visible windows in the order they were shown; the last one is on top and has the focus.
 * Windows are known by their class name.
 */
public class WindowManager {
	private static final ArrayList<Window> windows = new ArrayList<Window>();

	/** Called by Window.show(): the window goes on top. */
	public static synchronized void add(Window window) {
		windows.remove(window);
		windows.add(window);
	}

	/** Called by Window.hide(). */
	public static synchronized void remove(Window window) {
		windows.remove(window);
	}

	/** Hides every visible window, the top-most first. */
	public static void closeAll() {
		ArrayList<Window> open;
		synchronized (WindowManager.class) {
			open = new ArrayList<Window>(windows);
		}
		// hide() of each window unregisters it (and may clear its own static instance).
		for (int i = open.size() - 1; i >= 0; i--) {
			open.get(i).hide();
		}
	}

	public static synchronized boolean hasFocus(String windowClassName) {
		return !windows.isEmpty() && windows.get(windows.size() - 1).getClass().getName().equals(windowClassName);
	}

	public static synchronized boolean isAnyWindowVisible() {
		return !windows.isEmpty();
	}

	public static synchronized boolean isVisible(String windowClassName) {
		for (Window window : windows) {
			if (window.getClass().getName().equals(windowClassName)) {
				return true;
			}
		}
		return false;
	}
}
