package five;

import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Command;

import org.junit.Test;

/** 退出 on the menu; in a JVM of its own, since one JVM starts the MIDlet once. */
public class QuitTest {
  @Test
  public void quitFromTheMenuDestroysTheMidlet() throws InterruptedException {
    FiveTest.start();
    MainMenu menu = Five.instance.menu;
    menu.commandAction(new Command("退出", Command.EXIT, 1), menu);
    assertNull(Five.instance);
  }
}
