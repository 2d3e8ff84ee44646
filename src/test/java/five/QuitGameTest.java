package five;

import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Command;

import org.junit.Test;

/** 退出游戏 on the board; in a JVM of its own, since one JVM starts the MIDlet once. */
public class QuitGameTest {
  @Test
  public void quitFromTheBoardDestroysTheMidlet() throws InterruptedException {
    FiveTest.start();
    BoardCanvas canvas = Five.instance.menu.gameCanvas;
    canvas.commandAction(new Command("退出游戏", Command.EXIT, 3), canvas);
    assertNull(Five.instance);
  }
}
