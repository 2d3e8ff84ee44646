/*
 * Draws and drives the gomoku board: a title screen until the first new-game command, then a grid
 * of boardSize+1 lines whose pixel origin boardX/boardY scrolls when the board is larger than the
 * screen. Keys move a red cursor, and in mode 3 a green remote marker chosen by the parity of
 * searcher.moveCount, and place stones through the shared GomokuSearcher, whose board array paint
 * reads back. onMove takes an outcome code and re-centres the view on the searcher's last move.
 * Once the game is won or drawn, a BlinkTask timer recolours the result message.
 */
package five;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏棋盘画布类
 */
public class BoardCanvas extends Canvas implements CommandListener {

	// 背景图片
	Image background;

	// 信息栏图片
	Image noticeImage;

	// 消息显示区图
	Image messageImage;

	// 标题图片
	Image titleImage;
	Graphics messageGraphics;
	boolean colorDisplay;
	/**
	 * Centring offset set in initResources; a negative value means the board is wider than the
	 * canvas, and only then does horizontal scrolling happen.
	 */
	int marginX;
	int tempX;
	int marginY;
	int tempY;

	// 消息文字属性
	int highlightX = 0;
	int highlightY = 50;
	int highlightColor = 0x000000;

	// 游戏模式
	int mode = 2;
	/**
	 * Created only by startBlink, so it exists only after a positive result.
	 */
	Timer timer;
	BlinkTask blinkTask;
	int canvasWidth = this.getWidth();
	int canvasHeight = this.getHeight();
	int boardSize = 14;
	int padding = 3;
	int cellSize = 7;
	/**
	 * Whole cells that fit inside the padded canvas, e.g. (96-6)/7 = 12 on a 96-pixel canvas; half
	 * of this is the scroll target.
	 */
	int visibleCols = (canvasWidth - padding * 2) / cellSize;
	int visibleRows = (canvasHeight - padding * 2) / cellSize;
	int lastMove = -1;
	public int thinking = 0;
	/**
	 * 0 while playing; paint shows 1, 2 and 3 as black win, white win and draw; above 0 keys no
	 * longer move or place.
	 */
	public int result = 0;
	int remoteX = boardSize / 2, remoteY = boardSize / 2;
	int cursorX = boardSize / 2, cursorY = boardSize / 2;
	public int boardX;
	public int boardY;
	GomokuSearcher searcher;
	public boolean showTitle = true;

	/**
	 * The searcher gets boardSize+1 per side because boardSize cells have boardSize+1 lines,
	 * indexed 0..boardSize. Resource failures are only printed, so later images stay unset.
	 */
	public BoardCanvas(int size) {
		boardSize = size;
		remoteX = boardSize / 2;
		remoteY = boardSize / 2;
		cursorX = boardSize / 2;
		cursorY = boardSize / 2;

		searcher = new GomokuSearcher(boardSize + 1);
		searcher.start();
		try {
			initResources();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	// 初始化资源
	private void initResources() throws Exception {
		this.setCommandListener(this);
		background = Image.createImage("/five/backgroud.PNG");
		// With 14 cells of 7 pixels plus 3 padding each side the frame is 104 wide: a 128 canvas
		// gives 12, a 96 canvas gives -4 and enables scrolling.
		marginX = (canvasWidth - boardSize * cellSize - 2 * padding) / 2;
		boardX = marginX;
		marginY = (canvasHeight - boardSize * cellSize - 2 * padding) / 2;
		boardY = marginY;
		noticeImage = Image.createImage("/five/Notice.PNG");
		titleImage = Image.createImage("/five/title.png");
		messageImage = Image.createImage(80, 20);
		messageGraphics = messageImage.getGraphics();
		colorDisplay = Display.getDisplay(Five.instance).isColor();
		this.addCommand(new Command("新开一局", Command.BACK, 1));
		this.addCommand(new Command("悔棋", Command.OK, 2));
		this.addCommand(new Command("退出游戏", Command.EXIT, 3));
	}

	// 判断某列是否可见
	boolean isColVisible(int col) {
		// Otherwise start is the number of whole columns scrolled off the left, and a column
		// counts only strictly between start and start plus the columns that fit; e.g. boardX -14,
		// cell 7, 96-pixel canvas gives start 2 and visible columns 3 to 14.
		if (marginX >= 0) {
			return true;
		} else {
			int start = boardX <= 0 ? -boardX / cellSize : 0;
			return col < (boardX < 0 ? start + canvasWidth / cellSize : canvasWidth / cellSize - boardX / cellSize) & col > start;
		}
	}

	// 判断某行是否可见
	boolean isRowVisible(int row) {
		if (marginY >= 0) {
			return true;
		} else {
			int start = boardY <= 0 ? -boardY / cellSize : 0;
			return row < (boardY < 0 ? start + canvasHeight / cellSize : canvasHeight / cellSize - boardY / cellSize) & row > start;
		}
	}

	// 落子后更新结果和棋盘位置
	public void onMove(int outcome) {
		result = outcome;
		thinking = 0;
		if (result >= 0) {
			// 更新遥控器位置
			remoteX = searcher.getLastRow();
			remoteY = searcher.getLastCol();
			// 检查某列是否可见
			if (!isColVisible(remoteX)) {
				// Puts the marker about half the visible columns from the left, then clamps
				// between 0 and canvasWidth minus frame width; e.g. column 12 with 12 visible
				// columns gives -87+42 = -45, clamped up to 96-104 = -8.
				boardX = -(remoteX * cellSize + padding) + (visibleCols / 2) * cellSize;
				if (boardX > 0) {
					boardX = 0;
				}
				if (boardX < canvasWidth - (boardSize * cellSize + 2 * padding)) {
					boardX = Math.min(0, canvasWidth - (boardSize * cellSize + 2 * padding));
				}
			}
			// 检查某行是否可见
			if (!isRowVisible(remoteY)) {
				boardY = -(remoteY * cellSize + padding) + (visibleRows / 2) * cellSize;
				if (boardY > 0) {
					boardY = 0;
				}
				if (boardY < canvasHeight - (boardSize * cellSize + 2 * padding)) {
					boardY = Math.min(0, canvasHeight - (boardSize * cellSize + 2 * padding));
				}
			}
		}
		if (result > 0) {
			startBlink();
		}
		this.repaint();
	}

	// 设置消息文字的位置和颜色
	public void setHighlight(int x, int y, int color) {
		highlightX = x;
		highlightY = y;
		highlightColor = color;
		this.repaint();
	}

	// 各种功能键事件
	public void commandAction(Command command, Displayable displayable) {
		if (command.getCommandType() == Command.EXIT) {
			Five.quit();
		} else if (command.getCommandType() == Command.OK) {
			searcher.clearSearchMarks();
			this.repaint();
		} else {
			showTitle = false;
			searcher.reset();
			highlightColor = 0x000000;
			// Only positive results start the blink timer, so it exists only in this case.
			if (result > 0) {
				timer.cancel();
			}
			result = 0;
			thinking = 0;
			Display.getDisplay(Five.instance).setCurrent(Five.instance.menu);
		}
	}

	// 画出棋盘，带有边框
	void drawBoard(Graphics graphics) {
		// Tiles a 101 by 80 background with one extra tile each way so partial tiles reach the
		// canvas edge.
		int cols = (canvasWidth / 101) + 1;
		int rows = (canvasHeight / 80) + 1;
		for (int x = 0; x < cols; x++) {
			for (int y = 0; y < rows; y++) {
				graphics.drawImage(background, x * 101, y * 80, Graphics.LEFT | Graphics.TOP);
			}
		}
		if (padding > 2) {
			graphics.setColor(0x000000);
			graphics.drawRect(boardX + 0, boardY + 0, padding * 2 + boardSize * cellSize, padding * 2 + boardSize * cellSize);
			graphics.drawRect(boardX + 1, boardY + 1, padding * 2 + boardSize * cellSize - 2, padding * 2 + boardSize * cellSize - 2);
		}
		for (int x = 0; x <= boardSize; x++) {
			graphics.drawLine(boardX + padding + x * cellSize, boardY + padding + 0, boardX + padding + x * cellSize, boardY + padding + boardSize * cellSize);
		}
		for (int x = 0; x <= boardSize; x++) {
			graphics.drawLine(boardX + padding + 0, boardY + padding + x * cellSize, boardX + padding + boardSize * cellSize, boardY + padding + x * cellSize);
		}
	}

	protected void keyRepeated(int keyCode) {
		keyPressed(keyCode);
	}

	// 方向键事件
	protected void keyPressed(int keyCode) {
		if ((thinking == 1) && (mode == 3)) {
			thinking = 0;
		}
		if (result <= 0) {
			// A reported game action replaces the raw code, so each case accepts an action, a
			// number key or listed raw codes.
			int keyAction = this.getGameAction(keyCode);
			if (keyAction != 0) {
				keyCode = keyAction;
			}
			switch (keyCode) {
			case Canvas.RIGHT:
			case Canvas.KEY_NUM6:
			case -4:
			case -62:
				int tempX;
				// In mode 3 an odd move count steers the green marker; otherwise the red cursor
				// moves.
				if ((mode == 3) && (searcher.moveCount % 2 == 1)) {
					tempX = remoteX;
				} else {
					tempX = cursorX;
				}
				// Scrolls one cell before stepping when the right edge is still off screen and the
				// position is past half the visible columns.
				if (marginX < 0 && (boardX > canvasWidth - (boardSize * cellSize + 2 * padding) & tempX > visibleCols / 2)) {
					boardX -= cellSize;
				}
				tempX++;
				// Stepping past the last line wraps to 0 and snaps the view to the left edge if
				// that column is hidden.
				if (tempX > boardSize) {
					tempX = 0;
					if (!isColVisible(tempX)) {
						boardX = 0;
					}
				}
				if ((mode == 3) && (searcher.moveCount % 2 == 1)) {
					remoteX = tempX;
				} else {
					cursorX = tempX;
				}
				break;
			case Canvas.LEFT:
			case Canvas.KEY_NUM4:
			case -3:
			case -61:
				if ((mode == 3) && (searcher.moveCount % 2 == 1)) {
					tempX = remoteX;
				} else {
					tempX = cursorX;
				}
				if (marginX < 0 && (boardX < 1 & tempX <= boardSize - visibleCols / 2)) {
					boardX = Math.min(0, boardX + cellSize);
				}
				tempX--;
				if (tempX < 0) {
					tempX = boardSize;
					if (!isColVisible(tempX)) {
						boardX = canvasWidth - (boardSize * cellSize + 2 * padding);
					}
				}
				if ((mode == 3) && (searcher.moveCount % 2 == 1)) {
					remoteX = tempX;
				} else {
					cursorX = tempX;
				}
				break;
			case Canvas.DOWN:
			case Canvas.KEY_NUM8:
			case -2:
			case -60:
				if ((mode == 3) && (searcher.moveCount % 2 == 1)) {
					tempY = remoteY;
				} else {
					tempY = cursorY;
				}
				if (marginY < 0 && (boardY > canvasHeight - (boardSize * cellSize + 2 * padding) & tempY > visibleRows / 2)) {
					boardY -= cellSize;
				}
				tempY++;
				if (tempY > boardSize) {
					tempY = 0;
					if (!isRowVisible(tempY)) {
						boardY = 0;
					}
				}
				if ((mode == 3) && (searcher.moveCount % 2 == 1)) {
					remoteY = tempY;
				} else {
					cursorY = tempY;
				}
				break;
			case Canvas.UP:
			case Canvas.KEY_NUM2:
			case -1:
			case -59:
				if ((mode == 3) && (searcher.moveCount % 2 == 1)) {
					tempY = remoteY;
				} else {
					tempY = cursorY;
				}
				// Unlike the other directions, this case steps and wraps first, so the scroll test
				// below uses the new row.
				tempY--;
				if (tempY < 0) {
					tempY = boardSize;
					if (!isRowVisible(tempY)) {
						boardY = canvasHeight - (boardSize * cellSize + 2 * padding);
					}
				}
				if (marginY < 0 && (boardY < 1 & tempY < boardSize - visibleRows / 2)) {
					boardY = Math.min(0, boardY + cellSize);
				}
				if ((mode == 3) && (searcher.moveCount % 2 == 1)) {
					remoteY = tempY;
				} else {
					cursorY = tempY;
				}
				break;
			case Canvas.FIRE:
			case Canvas.KEY_NUM5:
			case -5:
			case -11:
				// Two players share the device: even move counts place at the cursor, odd ones at
				// the green marker, numbered moveCount+1 so parity gives the colour.
				if (mode == 3) {
					if (searcher.moveCount % 2 == 0) {
						if (searcher.board[cursorX][cursorY] == 0) {
							result = searcher.placeStone(searcher.getMoveCount() + 1, cursorX, cursorY);
						}
					} else {
						if (searcher.board[remoteX][remoteY] == 0) {
							result = searcher.placeStone(searcher.getMoveCount() + 1, remoteX, remoteY);
						}
					}
					if (result > 0) {
						startBlink();
					} else {
						thinking = 1;
					}
				} else {
					if (thinking == 0) {
						if (searcher.board[cursorX][cursorY] == 0) {
							result = searcher.placeStone(searcher.getMoveCount() + 1, cursorX, cursorY);
							// Result 0 means play continues: the searcher's running flag is set
							// and thinking stays 1 until onMove or a new game clears it.
							if (result == 0) {
								thinking = 1;
								searcher.running = true;
							} else if (result > 0) {
								startBlink();
							}
						}
					}
				}
				break;
			}
			this.repaint();
		} else {
			// After the game ends any key sets result to 5, for which paint draws no banner, and
			// moves stay blocked.
			result = 5;
		}
	}

	// 画出指示器
	void drawCursor(Graphics graphics) {
		// Green square for the remote marker, then red for the cursor so the cursor shows where
		// they overlap; each square is centred on its intersection.
		graphics.setColor(255 << 8);
		graphics.drawRect(boardX + padding + remoteX * cellSize - cellSize / 2, boardY + padding + remoteY * cellSize - cellSize / 2, cellSize, cellSize);

		graphics.setColor(255 << 16);
		graphics.drawRect(boardX + padding + cursorX * cellSize - cellSize / 2, boardY + padding + cursorY * cellSize - cellSize / 2, cellSize, cellSize);
	}

	// 画出棋子
	void drawPiece(Graphics graphics, int col, int row, int kind) {
		// Kind 1 is black, a square on monochrome displays; any other kind is white with a black
		// outline. With cell 7 each stone is 6 pixels wide, starting 2 pixels before its line.
		if (kind == 1) {
			graphics.setColor(0x000000);
			if (colorDisplay) {
				graphics.fillArc(boardX + padding + col * cellSize + 1 - cellSize / 2, boardY + padding + row * cellSize + 1 - cellSize / 2, cellSize - 1, cellSize - 1, 0, 360);
			} else {
				graphics.fillRect(boardX + padding + col * cellSize + 1 - cellSize / 2, boardY + padding + row * cellSize + 1 - cellSize / 2, cellSize - 1, cellSize - 1);
			}
		} else {
			graphics.setColor(0xffffff);
			graphics.fillArc(boardX + padding + col * cellSize + 1 - cellSize / 2, boardY + padding + row * cellSize + 1 - cellSize / 2, cellSize - 1, cellSize - 1, 0, 360);
			graphics.setColor(0x000000);
			graphics.drawArc(boardX + padding + col * cellSize + 1 - cellSize / 2, boardY + padding + row * cellSize + 1 - cellSize / 2, cellSize - 1, cellSize - 1, 0, 360);
		}
	}

	// 启动消息文字颜色闪烁效果
	void startBlink() {
		timer = new Timer();
		timer.scheduleAtFixedRate(new BlinkTask(), 0L, 400L);
	}

	// 在消息区显示消息
	void drawMessage(Graphics aGraphics, String aMessage) {
		// A red copy one pixel right and down, then the highlight colour on top, gives shadowed
		// text whose front colour BlinkTask cycles.
		aGraphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
		aGraphics.setColor(0xff0000);
		aGraphics.drawString(aMessage, 13, 4, Graphics.LEFT | Graphics.TOP);
		aGraphics.setColor(highlightColor);
		aGraphics.drawString(aMessage, 12, 3, Graphics.LEFT | Graphics.TOP);
	}

	protected void paint(Graphics graphics) {
		System.gc();
		if (showTitle) {
			graphics.setColor(0xFFFF00); // setColor为底色
			graphics.fillRect(0, 0, canvasWidth, canvasHeight); // 填充整个画布
			graphics.drawImage(titleImage, (canvasWidth - 101) / 2, (canvasHeight - 80) / 2, Graphics.LEFT | Graphics.TOP);
		} else {
			drawBoard(graphics);
			for (int x = 0; x <= boardSize; x++) {
				int y;
				for (y = 0; y <= boardSize; y++) {
					if (searcher.board[x][y] != 0) {
						// Stone values are move numbers: even means white, odd means black.
						if (searcher.board[x][y] % 2 == 0) {
							drawPiece(graphics, x, y, 2);
						} else {
							drawPiece(graphics, x, y, 1);
						}
					}
				}
				drawCursor(graphics);
				if (thinking == 1) {
					if (mode == 3) {
						if (searcher.moveCount % 2 == 0) {
							showMessage("轮到黑棋");
						} else {
							showMessage("轮到白棋");
						}
					} else {
						showMessage("思考中!");
					}
					graphics.drawImage(messageImage, 10, 50, Graphics.LEFT | Graphics.TOP);
				}
			}
			if (result == 1) {
				showMessage("  黑胜！");
				graphics.drawImage(messageImage, 10, 50, Graphics.LEFT | Graphics.TOP);
			} else if (result == 2) {
				showMessage("  白胜！");
				graphics.drawImage(messageImage, 10, 50, Graphics.LEFT | Graphics.TOP);
			} else if (result == 3) {
				showMessage("  和局！");
				graphics.drawImage(messageImage, 10, 50, Graphics.LEFT | Graphics.TOP);
			}
		}
	}

	// 显示消息
	void showMessage(String aMessage) {
		// Rebuilds the 80 by 20 off-screen message each time: notice background, an edge frame,
		// then the text; paint copies it to (10,50).
		messageGraphics.drawImage(noticeImage, 0, 0, Graphics.LEFT | Graphics.TOP);
		messageGraphics.setColor(0x000000);
		messageGraphics.drawRect(0, 0, 78, 19);
		drawMessage(messageGraphics, aMessage);
	}
}
