/*
 * Plays the Five MIDlet headless in MicroEmulator, starting it once per JVM in startOnce, so every
 * test shares one MIDlet, one MainMenu and one BoardCanvas. Keys go through DisplayAccess, and a
 * callSerially latch then waits until the event thread has handled them; fire also waits for the
 * engine's search to stop. Game tests begin with play or newGame, which return to the menu and
 * reset both markers to (5, 5). setUp and stones read and write the GomokuSearcher board directly,
 * without key presses.
 */
package five;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet headless in MicroEmulator, as the phone does, and plays each job through it.
 */
public class FiveTest {
  /**
   * Taken before any test runs, because later tests start games and clear showTitle.
   */
  static boolean titleShownAtStart;

  static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // Polls at most 200 times, 25 ms apart (about 5 seconds); the final assert makes a timeout
    // fail the test instead of letting it carry on.
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
      Thread.sleep(25);
    }
    assertTrue(condition.getAsBoolean());
  }

  static DisplayAccess display() {
    return MIDletBridge.getMIDletAccess().getDisplayAccess();
  }

  static void start() throws InterruptedException {
    Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "five.Five" });
    // Both must be set before canvas() and display() can be used by callers.
    waitFor(() -> Five.instance != null && display().getCurrent() != null);
  }

  @BeforeClass
  public static void startOnce() throws InterruptedException {
    start();
    // One-element buffer for the ARGB pixel at the centre; the mask below drops the alpha byte so
    // only RGB is compared with yellow.
    int[] centre = new int[1];
    paint(canvas()).getRGB(centre, 0, 1, canvas().getWidth() / 2, canvas().getHeight() / 2, 1, 1);
    // The title picture covers the centre of the yellow screen.
    titleShownAtStart = display().getCurrent() == canvas() && canvas().showTitle && (centre[0] & 0xffffff) != 0xffff00;
  }

  static Image paint(BoardCanvas canvas) {
    Image screen = Image.createImage(canvas.getWidth(), canvas.getHeight());
    // Calls paint directly on an off-screen image, so the result reflects the canvas state at this
    // moment, without waiting for a repaint.
    canvas.paint(screen.getGraphics());
    return screen;
  }

  static BoardCanvas canvas() {
    return Five.instance.menu.gameCanvas;
  }

  /** Presses a key as the phone does, and waits until the event thread has handled it. */
  static void key(int gameAction) throws InterruptedException {
    // The key code comes from the canvas's own mapping of the game action, so the test does not
    // depend on the device key layout.
    display().keyPressed(canvas().getKeyCode(gameAction));
    CountDownLatch handled = new CountDownLatch(1);
    // callSerially queues behind the pending key event, so the latch opens only once that event
    // has been handled.
    Display.getDisplay(Five.instance).callSerially(handled::countDown);
    assertTrue(handled.await(5, TimeUnit.SECONDS));
  }

  /** FIRE, then waits until the engine has answered. */
  static void fire() throws InterruptedException {
    key(Canvas.FIRE);
    // Both conditions are needed: thinking back at 0 and the searcher no longer running.
    waitFor(() -> canvas().thinking == 0 && !canvas().searcher.running);
  }

  static void pick(List list, int index) {
    list.setSelectedIndex(index, true);
    // setSelectedIndex fires no command, so the select command is sent to the menu as a user's
    // selection would be.
    Five.instance.menu.commandAction(List.SELECT_COMMAND, list);
  }

  /** 新开一局, with both markers back at the centre. */
  static BoardCanvas newGame() throws InterruptedException {
    BoardCanvas canvas = canvas();
    canvas.commandAction(new Command("新开一局", Command.BACK, 1), canvas);
    // Set after the command so every game starts with both markers at (5, 5); RIGHT and DOWN then
    // give (6, 6).
    canvas.cursorX = canvas.cursorY = canvas.remoteX = canvas.remoteY = 5;
    waitFor(() -> display().getCurrent() == Five.instance.menu);
    return canvas;
  }

  /** A new game of the menu item given. */
  static BoardCanvas play(int item) throws InterruptedException {
    BoardCanvas canvas = newGame();
    pick(Five.instance.menu, item);
    waitFor(() -> display().getCurrent() == canvas);
    return canvas;
  }

  static int stones(GomokuSearcher searcher) {
    int count = 0;
    for (int[] column : searcher.board) {
      for (int stone : column) {
        // The board holds move numbers, so any nonzero cell is a stone.
        count += stone == 0 ? 0 : 1;
      }
    }
    return count;
  }

  /** Places stones at {x, y} pairs, black and white in turn, as moves 1, 2, 3... */
  static void setUp(GomokuSearcher searcher, int... points) {
    for (int i = 0; i < points.length; i += 2) {
      // Move numbers run on from getMoveCount, so odd numbers are black and even are white;
      // setUp(s, 10, 0, 0, 0) places move 1 at (10, 0) and move 2 at (0, 0).
      assertEquals(0, searcher.placeStone(searcher.getMoveCount() + 1, points[i], points[i + 1]));
    }
  }

  @Test
  public void startShowsTheBoardCanvasWithTheTitle() {
    assertTrue(titleShownAtStart);
  }

  @Test
  public void newGameClearsTheBoardAndShowsTheMenu() throws InterruptedException {
    BoardCanvas canvas = play(0);
    fire();
    newGame();
    assertEquals(0, stones(canvas.searcher));
    assertFalse(canvas.showTitle);
  }

  @Test
  public void blackAgainstTheEngine() throws InterruptedException {
    BoardCanvas canvas = play(0);
    key(Canvas.RIGHT);
    key(Canvas.DOWN);
    assertEquals(6, canvas.cursorX);
    assertEquals(6, canvas.cursorY);
    fire();
    assertEquals(1, canvas.searcher.board[6][6]);
    assertEquals(2, stones(canvas.searcher));
    assertEquals(2, canvas.searcher.board[canvas.remoteX][canvas.remoteY]);
    // FIRE on the occupied (6, 6) adds no stone, and result 0 means the game goes on.
    fire();
    assertEquals(2, stones(canvas.searcher));
    assertEquals(0, canvas.result);
  }

  @Test
  public void whiteAgainstTheEngine() throws InterruptedException {
    BoardCanvas canvas = play(1);
    // With item 1 the engine opens as black at the centre; the player's stone is move 2 and the
    // engine's reply move 3.
    assertEquals(1, canvas.searcher.board[5][5]);
    key(Canvas.RIGHT);
    fire();
    assertEquals(2, canvas.searcher.board[6][5]);
    assertEquals(3, canvas.searcher.board[canvas.remoteX][canvas.remoteY]);
  }

  @Test
  public void twoPlayersTakeTurnsUntilFive() throws InterruptedException {
    BoardCanvas canvas = play(2);
    // Black plays (5, 5) with the cursor; after DOWN, white plays (5, 6) with the remote marker,
    // and the loop fills row 5 and row 6 in turn.
    key(Canvas.FIRE);
    key(Canvas.DOWN);
    key(Canvas.FIRE);
    for (int x = 6; x <= 9; x++) {
      key(Canvas.RIGHT);
      key(Canvas.FIRE);
      assertEquals(1, canvas.searcher.board[canvas.cursorX][canvas.cursorY] % 2);
      if (x < 9) {
        key(Canvas.RIGHT);
        key(Canvas.FIRE);
        assertEquals(0, canvas.searcher.board[canvas.remoteX][canvas.remoteY] % 2);
      }
    }
    assertEquals(9, canvas.cursorX);
    assertEquals(8, canvas.remoteX);
    assertEquals(9, stones(canvas.searcher));
    // Black holds (5..9, 5) and white (5..8, 6): 9 stones, and result 1 for black's five.
    assertEquals(1, canvas.result);
    waitFor(() -> canvas.highlightColor != 0);
    key(Canvas.LEFT);
    // After the highlight appears, LEFT is expected to set result 5 and leave the cursor at 9.
    assertEquals(5, canvas.result);
    assertEquals(9, canvas.cursorX);
  }

  @Test
  public void engineCompletesItsFiveAndWins() throws InterruptedException {
    BoardCanvas canvas = play(0);
    // White holds (0, 0) to (0, 3); the player's FIRE at (5, 5) is move 9, so the engine's
    // five-making stone at (0, 4) is move 10.
    setUp(canvas.searcher, 10, 0, 0, 0, 10, 3, 0, 1, 10, 6, 0, 2, 10, 9, 0, 3);
    fire();
    assertEquals(2, canvas.result);
    assertEquals(10, canvas.searcher.board[0][4]);
  }

  @Test
  public void engineBlocksTheFour() throws InterruptedException {
    BoardCanvas canvas = play(0);
    // Black (5, 1..3) is capped by white at (5, 0); UP makes black's move 7 at (5, 4) a four,
    // which the engine must block at (5, 5) with move 8.
    setUp(canvas.searcher, 5, 1, 5, 0, 5, 2, 0, 10, 5, 3, 10, 10);
    key(Canvas.UP);
    fire();
    assertEquals(0, canvas.result);
    assertEquals(8, canvas.searcher.board[5][5]);
  }

  @Test
  public void engineMakesAFourAndAnOpenThreeAtOnce() throws InterruptedException {
    BoardCanvas canvas = play(0);
    // White at (2, 2) gets a four closed at (2, 6) and an open three; (5, 2) gives only a three.
    setUp(canvas.searcher, 2, 6, 2, 3, 0, 10, 2, 4, 10, 0, 2, 5, 10, 10, 3, 2, 8, 8, 4, 2);
    fire();
    // Ten set-up stones plus the player's move 11 make the engine's stone move 12.
    assertEquals(12, canvas.searcher.board[2][2]);
  }

  @Test
  public void takeBackRemovesTheLastTwoStones() throws InterruptedException {
    BoardCanvas canvas = play(0);
    fire();
    key(Canvas.RIGHT);
    fire();
    assertEquals(4, stones(canvas.searcher));
    // After two rounds the take-back removes the player's (6, 5) and the engine's reply, leaving
    // the first pair.
    canvas.commandAction(new Command("悔棋", Command.OK, 2), canvas);
    assertEquals(2, stones(canvas.searcher));
    assertEquals(1, canvas.searcher.board[5][5]);
    assertEquals(0, canvas.searcher.board[6][5]);
  }

  @Test
  public void optionsChangeTheBoardSize() throws InterruptedException {
    MainMenu menu = Five.instance.menu;
    newGame();
    pick(menu, 3);
    waitFor(() -> display().getCurrent() == menu.sizeList);
    assertEquals(0, menu.sizeList.getSelectedIndex());
    pick(menu.sizeList, 2);
    assertEquals(15, canvas().boardSize);
    // The searcher's size is expected to be one more than the board size chosen.
    assertEquals(16, canvas().searcher.size);
    assertFalse(canvas().showTitle);
    waitFor(() -> display().getCurrent() == menu);
    pick(menu, 3);
    menu.sizeList.setSelectedIndex(3, true);
    // Back leaves the size at 15 even though index 3 is selected, and reopening shows index 2
    // again.
    menu.commandAction(new Command("返回", Command.BACK, 1), menu.sizeList);
    waitFor(() -> display().getCurrent() == menu);
    assertEquals(15, canvas().boardSize);
    pick(menu, 3);
    assertEquals(2, menu.sizeList.getSelectedIndex());
    // Restoring index 0 puts the board back to 10 for the tests that follow.
    pick(menu.sizeList, 0);
    assertEquals(10, canvas().boardSize);
  }

  @Test
  public void helpShowsTheAlert() throws InterruptedException {
    newGame();
    pick(Five.instance.menu, 4);
    waitFor(() -> display().getCurrent() == Five.instance.menu.helpAlert);
  }

  @Test
  public void fullBoardWithoutFiveIsADraw() throws InterruptedException {
    BoardCanvas canvas = play(0);
    GomokuSearcher searcher = canvas.searcher;
    // Stripes no five fits in; black stones take odd move numbers, white ones even.
    int[] next = { 1, 2 };
    for (int x = 0; x < searcher.size; x++) {
      for (int y = 0; y < searcher.size; y++) {
        // For y = 0, x = 0, 1 are black and x = 2, 3 white; each row shifts by two, so rows hold
        // runs of at most two and columns alternate.
        int side = (x + 2 * y) % 4 < 2 ? 0 : 1;
        // (5, 5) stays empty for the player's FIRE, which fills the last point.
        if (x != 5 || y != 5) {
          assertEquals(0, searcher.placeStone(next[side], x, y));
          next[side] += 2;
        }
      }
    }
    fire();
    assertEquals(3, canvas.result);
    // Painting the full, drawn board must not throw.
    paint(canvas);
  }
}
