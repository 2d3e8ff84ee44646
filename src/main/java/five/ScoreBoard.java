/*
 * Scores a 15 by 15 board for move choice. placeStone records each stone as its move number, so
 * odd values are black and even white, and sideAt turns that into a side. The pattern tests
 * imagine a stone at a point and measure straight runs through it; computeScores ranks each point
 * by black's strongest pattern plus white's, and evaluate returns the best score among empty
 * points.
 */
package five;

// 评分板的类。用于放置及评估棋子位置
public class ScoreBoard {
	final int size = 15; // 棋盘的大小
	final int scoreFive = 60000; // 五打分
	final int scoreFour = 30000; // 四打分
	final int scoreBlockedFour = 30000; // 冲四打分
	final int scoreOpenThree = 10000; // 活三打分
	final int scoreBlockedThree = 2000; // 眠三打分
	final int scoreSplitThree = 2000; // 跳三打分
	final int scoreOpenTwo = 1000; // 活二打分
	final int scoreSingle = 1; // 单子得分
	final int scoreBlockedTwo = 2; // 眠二得分
	final int scoreLoneSingle = 1; // 孤单单渣的得分
	final int scoreLoneTwo = 2; // 孤单双娇的得分

	// 放子记数器
	int moveCount = 1;

	// 棋盘各交叉点上棋子记录，0：空，奇数：黑子，偶数：白子
	public int[][] stones = new int[size][size];

	// 棋盘各交叉点上的得分记录
	public int scores[][] = new int[size][size];
	// 该谁放子，1：黑方，2：白方
	int turn;

	// 构造器
	public ScoreBoard() {
	}

	// 设置放子一方
	public void setTurn(int side) {
		turn = side;
	}

	// 放子
	public void placeStone(int x, int y) {
		// Out-of-range and occupied points are ignored without using up a move number; the first
		// stone is 1, so black moves first.
		if (x >= 0 & x < size & y >= 0 & y < size) {
			if (stones[x][y] == 0) {
				stones[x][y] = moveCount;
				moveCount++;
			}
		}

	}

	// 清除
	public void clear() {
		for (int x = 0; x < size; x++) {
			for (int y = 0; y < size; y++) {
				stones[x][y] = 0;
				scores[x][y] = 0;
			}
		}
		moveCount = 1;
	}

	// 评估分数
	public int evaluate() {
		// Occupied points are scored but skipped here; if no empty point scores above 0 the result
		// is 0.
		int score = 0, maxScore = 0;
		int x, y;
		computeScores();
		for (x = 0; x < size; x++) {
			for (y = 0; y < size; y++) {
				// 只在空点上放子
				if (stones[x][y] == 0) {
					score = scores[x][y];
					maxScore = Math.max(maxScore, score);
				}
			}
		}
		return maxScore;
	}

	// 横、竖和两条斜线四个方向
	final int[][] directions = { { 1, 0 }, { 0, 1 }, { 1, 1 }, { 1, -1 } };

	// 交叉点上是哪一方：0：空，1：黑，2：白，-1：棋盘外
	int sideAt(int x, int y) {
		if (x < 0 | x >= size | y < 0 | y >= size) {
			return -1;
		}
		// Odd move numbers give 2-1 = 1 (black), even give 2-0 = 2 (white); off-board returns -1,
		// so it never counts as an open end.
		return stones[x][y] == 0 ? 0 : 2 - stones[x][y] % 2;
	}

	// 从(x, y)沿(dx, dy)方向数某方相连的子，不含(x, y)
	int countRun(int side, int x, int y, int dx, int dy) {
		int count = 0;
		while (sideAt(x + (count + 1) * dx, y + (count + 1) * dy) == side) {
			count++;
		}
		return count;
	}

	// 设(x, y)有某方的子，判断是否有一条线上连成length个子、两端有openEnds个空点；openEnds为-1时不论两端
	boolean hasRun(int side, int x, int y, int length, int openEnds) {
		// For each of four directions it counts same-side stones forward and backward and whether
		// the cell past each end is empty. The run must equal length exactly, so a longer run
		// fails; e.g. three black stones to the right with both ends empty gives 3+0+1 = 4 with 2
		// open, which is a four.
		for (int d = 0; d < 4; d++) {
			int dx = directions[d][0], dy = directions[d][1];
			int forward = countRun(side, x, y, dx, dy);
			int backward = countRun(side, x, y, -dx, -dy);
			int open = 0;
			if (sideAt(x + (forward + 1) * dx, y + (forward + 1) * dy) == 0) {
				open++;
			}
			if (sideAt(x - (backward + 1) * dx, y - (backward + 1) * dy) == 0) {
				open++;
			}
			if (forward + backward + 1 == length & (openEnds == -1 | open == openEnds)) {
				return true;
			}
		}
		return false;
	}

	// 判断是否有五个子
	public boolean isFive(int side, int x, int y) {
		return hasRun(side, x, y, 5, -1);
	}

	// 判断是否有死四
	boolean isBlockedFour(int side, int x, int y) {
		return hasRun(side, x, y, 4, 1);
	}

	// 判断是否有四个子
	boolean isFour(int side, int x, int y) {
		return hasRun(side, x, y, 4, 2);
	}

	// 判断是否有活三
	boolean isOpenThree(int side, int x, int y) {
		return hasRun(side, x, y, 3, 2);
	}

	// 判断是否有眠三
	boolean isBlockedThree(int side, int x, int y) {
		return hasRun(side, x, y, 3, 1);
	}

	// 判断是否有跳三
	boolean isSplitThree(int side, int x, int y) {
		// 一条线上连续四个点中有三个某方的子，唯一的空点在中间：X_XX 或 XX_X
		for (int d = 0; d < 4; d++) {
			// Slides every 4-cell window that contains the point; only the two inner cells may
			// supply the empty gap, so a contiguous three with an empty end gives gap 0 and fails;
			// e.g. X_XX with the point first passes at start 0.
			for (int start = -3; start <= 0; start++) {
				int own = 0, gap = 0;
				for (int i = start; i < start + 4; i++) {
					int at = i == 0 ? side : sideAt(x + i * directions[d][0], y + i * directions[d][1]);
					if (at == side) {
						own++;
					} else if (at == 0 & i != start & i != start + 3) {
						gap++;
					}
				}
				if (own == 3 & gap == 1) {
					return true;
				}
			}
		}
		return false;
	}

	// 判断是否有活二
	boolean isOpenTwo(int side, int x, int y) {
		return hasRun(side, x, y, 2, 2);
	}

	// 判断是否有单子
	boolean isSingle(int side, int x, int y) {
		return hasRun(side, x, y, 1, 2);
	}

	// 判断是否有死二
	boolean isBlockedTwo(int side, int x, int y) {
		return hasRun(side, x, y, 2, 1);
	}

	// 计算分数
	void computeScores() {
		int x, y;
		for (x = 0; x < size; x++) {
			for (y = 0; y < size; y++) {

				// 先为黑子打分
				int blackScore = 0;
				// Takes the first matching pattern in this order, even for occupied points. Four
				// and blocked four both score 30000, so their order does not change the total; an
				// interior point on an empty board scores 1 per side, 2 in all.
				if (isFive(1, x, y)) {
					blackScore = scoreFive;
				} else if (isFour(1, x, y)) {
					blackScore = scoreFour;
				} else if (isBlockedFour(1, x, y)) {
					blackScore = scoreBlockedFour;
				} else if (isOpenThree(1, x, y)) {
					blackScore = scoreOpenThree;
				} else if (isBlockedThree(1, x, y)) {
					blackScore = scoreBlockedThree;
				} else if (isSplitThree(1, x, y)) {
					blackScore = scoreSplitThree;
				} else if (isOpenTwo(1, x, y)) {
					blackScore = scoreOpenTwo;
				} else if (isSingle(1, x, y)) {
					blackScore = scoreSingle;
				} else if (isBlockedTwo(1, x, y)) {
					blackScore = scoreBlockedTwo;
				}
				scores[x][y] = blackScore;
				// 再为白子打分
				int whiteScore = 0;
				if (isFive(2, x, y)) {
					whiteScore = scoreFive;
				} else if (isFour(2, x, y)) {
					whiteScore = scoreFour;
				} else if (isBlockedFour(2, x, y)) {
					whiteScore = scoreBlockedFour;
				} else if (isOpenThree(2, x, y)) {
					whiteScore = scoreOpenThree;
				} else if (isBlockedThree(2, x, y)) {
					whiteScore = scoreBlockedThree;
				} else if (isSplitThree(2, x, y)) {
					whiteScore = scoreSplitThree;
				} else if (isOpenTwo(2, x, y)) {
					whiteScore = scoreOpenTwo;
				} else if (isSingle(2, x, y)) {
					whiteScore = scoreSingle;
				} else if (isBlockedTwo(2, x, y)) {
					whiteScore = scoreBlockedTwo;
				}
				scores[x][y] = scores[x][y] + whiteScore;
			}
		}
	}
}
