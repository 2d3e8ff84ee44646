package five;

// 评分板的类。用于放置及评估棋子位置
public class ScoreBoard {
	/**
	 * Fixed 15x15 board; stones and scores are sized from it.
	 */
	final int size = 15; // 棋盘的大小
	final int scoreFive = 60000; // 五打分
	final int scoreFour = 30000; // 四打分
	final int scoreOpenFour = 30000; // 冲四打分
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
		// Out-of-range or occupied points are ignored and do not advance moveCount, so stones hold
		// consecutive move numbers from 1.
		if (x >= 0 & x < size & y >= 0 & y < size) {
			if (stones[x][y] == 0) {
				stones[x][y] = moveCount;
				moveCount++;
			}
		}

	}

	// 清除
	public void clear() {

	}

	// 评估分数
	public int evaluate() {
		int score = 0, maxScore = 0;
		int x, y;
		if (moveCount == 1) {
			maxScore = 0;
			for (x = 0; x < size; x++) {
				for (y = 0; y < size; y++) {
				}
			}
		}
		return score;
	}

	// 判断是否有五个子
	public boolean isFive(int side, int x, int y) {
		return false;
	}

	// 判断是否有死四
	boolean isBlockedFour(int side, int x, int y) {
		return false;
	}

	// 判断是否有四个子
	boolean isFour(int side, int x, int y) {
		return false;
	}

	// 判断是否有活三
	boolean isOpenThree(int side, int x, int y) {
		return false;
	}

	// 判断是否有眠三
	boolean isBlockedThree(int side, int x, int y) {
		return false;
	}

	// 判断是否有跳三
	boolean isSplitThree(int side, int x, int y) {
		return false;
	}

	// 判断是否有活二
	boolean isOpenTwo(int side, int x, int y) {
		return false;
	}

	// 判断是否有单子
	boolean isSingle(int side, int x, int y) {
		return false;
	}

	// 判断是否有死二
	boolean isBlockedTwo(int side, int x, int y) {
		return false;
	}

	// 计算分数
	void computeScores() {
		int x, y;
		for (x = 0; x < size; x++) {
			for (y = 0; y < size; y++) {

				// 先为黑子打分
				int blackScore = 0;
				if (isFive(1, x, y)) {
					blackScore = scoreFive;
				} else if (isFour(1, x, y)) {
					blackScore = scoreFour;
				} else if (isBlockedFour(1, x, y)) {
					blackScore = scoreOpenFour;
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
					whiteScore = scoreOpenFour;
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
				// A point's score sums both sides' pattern scores; e.g. a black open three plus a
				// white open two gives 10000 + 1000 = 11000.
				scores[x][y] = scores[x][y] + whiteScore;
			}
		}
	}
}
