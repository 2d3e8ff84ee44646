/*
 * MIDlet entry point: the constructor stores itself in the static instance other classes use and
 * builds the menu; startApp shows the menu's game canvas; quit destroys and clears instance.
 */
package five;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Five extends MIDlet {

	public MainMenu menu;
	public static Five instance;

	public Five() {
		instance = this;
		menu = new MainMenu();
	}

	public void startApp() {
		Display.getDisplay(this).setCurrent(menu.gameCanvas);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}

	public static void quit() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
		instance = null;
	}
}
