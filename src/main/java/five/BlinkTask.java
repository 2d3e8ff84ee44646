/*
 * Each timer run steps through seven colours, wrapping around, and sets that colour as the game
 * canvas's message highlight.
 */
package five;

import java.util.TimerTask;

/**
 * 消息文字颜色闪烁效果的TimerTask子类
 */
public class BlinkTask extends TimerTask {
	int index;
	int spare;
	int[] colors = new int[] { 0xff0000, 0x900000, 0x00ff00, 0x009000, 0x0000ff, 0x000090, 0x000000 };

	public BlinkTask() {
		index = 0;
	}

	public void run() {
		if (index++ >= 6) {
			index = 0;
		}
		Five.instance.menu.gameCanvas.setHighlight(0, 0, colors[index]);
	}
}
