/*
 * Shows the top-level menu. Its entries start a game against the engine as either colour, start a
 * two-player game, open a board-size list or show a help alert, and an exit command quits. The
 * menu and the size list share this listener, so inSizeMenu tells commandAction which list raised
 * a selection. Picking a size discards the current BoardCanvas, builds one of the new size and
 * returns to the menu.
 */
package five;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class MainMenu extends List implements CommandListener
{
  Alert helpAlert;
  static final String[] menuItems = { 
    "先手执黑", 
    "后手执白", 
    "两人对弈", 
    "选项", 
    "帮助" };

  public BoardCanvas gameCanvas;

  List sizeList;

  /**
   * One of 10, 12, 15 or 19, matching the four entries of sizeList.
   */
  int selectedSize = 10;

  boolean inSizeMenu = false;

  public MainMenu()
  {
    // An IMPLICIT list fires the select command as soon as an item is picked.
    super("菜单", List.IMPLICIT, menuItems, null);
    try {
      initUi();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void initUi() throws Exception {
    this.gameCanvas = new BoardCanvas(this.selectedSize);

    String[] sizeStrings = { "10*10", "12*12", "15*15", "19*19" };

    this.sizeList = new List("棋盘大小", List.IMPLICIT, sizeStrings, null);
    this.sizeList.setCommandListener(this);
    this.sizeList.addCommand(new Command("返回", Command.BACK, 1));

    setCommandListener(this);

    this.helpAlert = new Alert("五子棋 1.2");

    this.helpAlert.setString("选项中设置棋盘大小\n 按键说明：\n 5:下子\n 2,上:4,左:\n6,右:8,下\n有问题请联系:\nsupport@mail.example");

    addCommand(new Command("退出", Command.EXIT, 1));
  }
  public void commandAction(Command command, Displayable displayable) {
    // Only the size list carries a BACK command.
    if (command.getCommandType() == Command.BACK) {
      this.inSizeMenu = false;
      Display.getDisplay(Five.instance).setCurrent(Five.instance.menu);
    } else if (command.getCommandType() == Command.EXIT) {
      Five.quit();
    } else if (!this.inSizeMenu) {
      // The human plays black and moves first, with the engine as white (aiSide 2).
      switch (getSelectedIndex()) {
      case 0:
        Display.getDisplay(Five.instance).setCurrent(this.gameCanvas);
        this.gameCanvas.mode = 2;
        this.gameCanvas.searcher.aiSide = 2;
        break;
      case 1:
        // The engine takes black and calls searchBestMove directly, so its centre opening stone is
        // placed before the canvas appears.
        this.gameCanvas.mode = 1;
        this.gameCanvas.searcher.aiSide = 1;
        this.gameCanvas.searcher.searchBestMove(1);
        Display.getDisplay(Five.instance).setCurrent(this.gameCanvas);

        break;
      case 2:
        Display.getDisplay(Five.instance).setCurrent(this.gameCanvas);
        // aiSide 3 matches neither player value 1 nor 2.
        this.gameCanvas.mode = 3;
        this.gameCanvas.searcher.aiSide = 3;
        break;
      case 3:
        // Preselects the current size so the list opens on it.
        this.inSizeMenu = true;
        if (this.selectedSize == 10)
          this.sizeList.setSelectedIndex(0, true);
        else if (this.selectedSize == 12)
          this.sizeList.setSelectedIndex(1, true);
        else if (this.selectedSize == 15)
          this.sizeList.setSelectedIndex(2, true);
        else if (this.selectedSize == 19)
          this.sizeList.setSelectedIndex(3, true);
        Display.getDisplay(Five.instance).setCurrent(this.sizeList);
        break;
      case 4:
        Display.getDisplay(Five.instance).setCurrent(this.helpAlert);
      }
    }
    else {
      switch (this.sizeList.getSelectedIndex()) {
      case 0:
        this.selectedSize = 10;
        break;
      case 1:
        this.selectedSize = 12;
        break;
      case 2:
        this.selectedSize = 15;
        break;
      case 3:
        this.selectedSize = 19;
      }

      this.inSizeMenu = false;

      // The old canvas and its searcher are dropped and collection is requested before the new
      // board's arrays are allocated.
      this.gameCanvas.searcher = null;
      this.gameCanvas = null;
      System.gc();

      this.gameCanvas = new BoardCanvas(this.selectedSize);
      this.gameCanvas.showTitle = false;
      Display.getDisplay(Five.instance).setCurrent(Five.instance.menu);
    }
  }
}
