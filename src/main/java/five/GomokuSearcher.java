/*
 * Plays gomoku on a square board for one side and checks moves for a win. placeStone records each
 * stone as its move number and asks evaluatePoint whether it completed a five. searchBestMove
 * opens with a centre stone or a diagonal reply; after that it scores every empty cell for both
 * sides with evaluatePoint and plays the highest. evaluatePoint combines four scanDirection
 * results, which count adjacent own stones and blocked ends through the ownCount and blockCount
 * fields that stoneIsSide updates. As a thread, run polls running every 100 ms and passes the
 * search result to the game canvas's onMove.
 */
package five;

import java.util.Date;
import java.util.Random;

/**
 * Game engine: board cells hold 0 for empty or the number of the move played there, odd for black
 * and even for white. As a thread it waits until running is set, then plays one move for aiSide.
 */
public class GomokuSearcher extends Thread {
  public int size = 11;
  int moveCount;

  public int[][] board;
  /**
   * Last score evaluatePoint computed for each cell, for whichever side it was last asked about.
   */
  public int[][] scores;

  final int winScore = 61000;
  final int openFourScore = 30000;
  final int doubleFourScore = 30000;
  final int fourThreeScore = 29000;
  final int openThreeScore = 2100;
  final int doubleThreeScore = 12000;
  final int blockedFourScore = 2100;
  final int twoScore = 1000;
  final int doubleTwoScore = 2000;
  final int blockedThreeScore = 1000;

  final int firstPlayer = 1;
  final int secondPlayer = 2;

  /**
   * Line values from scanDirection: ownCount * 10 for an open line (20, 30, 40), ownCount * 10 - 5
   * with one blocked end (15, 25, 35), 2 for a dead line and 50 for exactly five.
   */
  final int fiveValue = 50;
  final int pairValue = 20;
  final int deadLineValue = 2;
  final int lineLength = 5;
  final int fourValue = 40;
  final int blockedFourValue = 35;
  final int threeValue = 30;
  final int blockedThreeValue = 25;

  int lastRow;
  int lastCol;

  public boolean running;

  Random random;

  public int aiSide = secondPlayer;

  boolean searchDone;

  /**
   * Scratch counters shared by scanDirection and stoneIsSide, reset at the start of every scan.
   */
  int ownCount;
  int blockCount;

  // Returns -1 if the cell is taken or off the board, the winning side if this move wins, else 0.
  public int placeStone(int side, int row, int col) {
    // Off-board cells return -1 instead of throwing, which the diagonal fallbacks in
    // searchBestMove rely on.
    if (row >= size || row < 0 || col >= size || col < 0) {
      return -1;
    }

    if (board[row][col] != 0) {
      return -1;
    }

    // Callers pass the move number as side, so moveCount counts the moves and each stone keeps
    // its number; odd numbers are black.
    moveCount = side;
    board[row][col] = moveCount;
    lastRow = row;
    lastCol = col;

    // (side + 1) % 2 + 1 maps odd numbers to 1 and even ones to 2, so the new stone is scored for
    // its own side; only a five reaches winScore.
    if (evaluatePoint(row, col, (side + 1) % 2 + 1) >= winScore) {
      return (side + 1) % 2 + 1;
    }

    return 0;
  }

  public int getMoveCount() {
    return moveCount;
  }

  public void run() {
    while (true) {
      if (!this.running) {
        try {
          sleep(100L);
        } catch (Exception e) {
        }
      } else {
        int searchResult = searchBestMove(this.aiSide);

        Five.instance.menu.gameCanvas.onMove(searchResult);

        // Cleared after the move so the next loop pass waits for the caller to set running again.
        this.running = false;
      }
    }
  }

  public int getLastRow() {
    return this.lastRow;
  }

  public int getLastCol() {
    return this.lastCol;
  }

  public void reset() {
    moveCount = 0;

    if (random != null) {
      random = null;
    }

    System.gc();
    // Seeded from the clock so random tie-breaks differ between games.
    random = new Random(new Date().getTime());

    for (int i = 0; i < size; i++)
      for (int j = 0; j < size; j++) {
        board[i][j] = 0;
        scores[i][j] = 0;
      }
  }

  public int searchBestMove(int side) {
    // moveCount becomes the number of the move about to be played, which placeStone stores as the
    // stone's value.
    moveCount += 1;

    if (moveCount == 1) {
      // The first stone goes in the centre, e.g. (5, 5) on an 11 board.
      placeStone(moveCount, size / 2, size / 2);

      return 0;
    }

    if (moveCount == 2) {
      // Tries the cells diagonal to the last stone: down-right, down-left, up-left, then up-right.
      // The && stops at the first placement that does not return -1. Example: a last stone at (10,
      // 10) on an 11 board fails (11, 11) and (11, 9), then takes (9, 9).
      if ((placeStone(moveCount, lastRow + 1, lastCol + 1) == -1) && (placeStone(moveCount, lastRow + 1, lastCol - 1) == -1) && (placeStone(moveCount, lastRow - 1, lastCol - 1) == -1))
      {
        placeStone(moveCount, lastRow - 1, lastCol + 1);
      }

      return 0;
    }

    // Board is full: draw.
    if (moveCount >= size * size - 1) {
      return 3;
    }

    int topEval = 0;

    int bestRow = 0;
    int bestCol = 0;

    int bestScore = 0;

    // Each empty cell is scored as an attack for black and for white. The searching side gets
    // +100, and the larger value is kept. Example: own 2100 + 100 = 2200 against the opponent's
    // 12060 keeps 12060, so blocking a double three beats making an open three.
    for (int row = 0; row < size; row++)
      for (int col = 0; col < size; col++) if (board[row][col] == 0) {
          int blackEval = evaluatePoint(row, col, firstPlayer);
          topEval = evaluatePoint(row, col, secondPlayer);

          if (side == firstPlayer)
            blackEval += 100;
          else {
            topEval += 100;
          }

          topEval = Math.max(blackEval, topEval);

          // Ties are broken at random.
          if ((topEval == bestScore) && 
            (random.nextInt() % 2 == 0)) {
            bestScore = topEval;

            bestRow = row;
            bestCol = col;
          }

          if (topEval > bestScore) {
            bestScore = topEval;

            bestRow = row;
            bestCol = col;
          }
        }
    // Every empty cell scores at least 100, so the first empty cell always beats the starting
    // bestScore of 0.
    return placeStone(moveCount, bestRow, bestCol);
  }

  public void clearSearchMarks()
  {
    for (int i = 0; i < size; i++)
      for (int j = 0; j < size; j++)
        if ((board[i][j] == moveCount) || (board[i][j] == moveCount - 1))
          board[i][j] = 0;
  }

  /**
   * Scores a cell as if side played there, writing the result into scores as well as returning it.
   * Example: a single open three line (30) with the rest 0 gives 2100 + 30 = 2130. Two open threes
   * give 12000 + 60 = 12060.
   */
  int evaluatePoint(int row, int col, int side)
  {
    int[] lineScores = new int[4];
    for (int i = 0; i < 4; i++) {
      lineScores[i] = scanDirection(row, col, i, side);

      if (lineScores[i] == fiveValue) {
        this.scores[row][col] = winScore;
        // Returns at the first five, so any later directions are not scanned.
        return winScore;
      }
    }

    int bestLineScore = lineScores[0];
    int totalLineScore = 0;

    for (int i = 0; i < 4; i++) {
      bestLineScore = Math.max(bestLineScore, lineScores[i]);
      totalLineScore += lineScores[i];
    }

    int bestLineCount = 0;

    switch (bestLineScore) {
    case pairValue:
      for (int i = 0; i < 4; i++) {
        if (lineScores[i] == pairValue) {
          bestLineCount++;
        }
      }
      if (bestLineCount > 1)
        this.scores[row][col] = (doubleTwoScore + totalLineScore);
      else
        this.scores[row][col] = (twoScore + totalLineScore); break;
    // With a blocked three as the best line, the base is 1000 plus the sum of all four line
    // values.
    case blockedThreeValue:
      this.scores[row][col] = (blockedThreeScore + totalLineScore);
      break;
    case threeValue:
      for (int i = 0; i < 4; i++) {
        if (lineScores[i] == threeValue) {
          bestLineCount++;
        }
      }
      if (bestLineCount > 1)
        this.scores[row][col] = (doubleThreeScore + totalLineScore);
      else
        this.scores[row][col] = (openThreeScore + totalLineScore); break;
    case blockedFourValue:
      // A blocked four starts at 2100. Meeting an open three in another direction raises it to
      // 29000 and stops the count. Two or more blocked fours counted before that give 30000.
      this.scores[row][col] = blockedFourScore;
      for (int i = 0; i < 4; i++) {
        if (lineScores[i] == blockedFourValue) {
          bestLineCount++;
        }
        if (lineScores[i] == threeValue) {
          this.scores[row][col] = fourThreeScore;
          break;
        }
      }
      if (bestLineCount > 1)
        this.scores[row][col] = doubleFourScore;
      break;
    case fourValue:
      this.scores[row][col] = openFourScore;
      break;
    default:
      this.scores[row][col] = (bestLineScore + totalLineScore);
    }

    return this.scores[row][col];
  }

  /**
   * (board + 1) % 2 is 0 for odd move numbers and 1 for even ones, matching side - 1 for black (1)
   * and white (2). An empty cell stops the walk without counting as a block. An opponent stone
   * stops it and adds to blockCount.
   */
  boolean stoneIsSide(int row, int col, int side, int direction)
  {
    if (this.board[row][col] == 0) {
      return false;
    }
    if ((this.board[row][col] + 1) % 2 == side - 1) {
      this.ownCount += 1;
      return true;
    }
    this.blockCount += 1;

    return false;
  }

  // Scores the line through (row, col) in one of four directions by counting
  // own stones and blocked ends; 50 means five in a row.
  int scanDirection(int row, int col, int direction, int side)
  {
    int i = row;
    int j = col;
    this.blockCount = 0;
    this.ownCount = 0;
    this.searchDone = false;
    switch (direction) {
    case 0:
      i--;
      while (i >= 0) {
        if (stoneIsSide(i, j, side, 0)) i--; else break;
      }
      if (i < 0) this.blockCount += 1;
      i = row;
      // The index is advanced and checked against the edge before stoneIsSide reads the board.
      do { i++; if (i >= this.size) break; } while (stoneIsSide(i, 
        j, 
        side, 4));
      if (i >= this.size) this.blockCount += 1; break;
    case 1:
      j--;
      while (j >= 0) {
        if (stoneIsSide(i, j, side, 1)) j--; else break;
      }
      if (j < 0) this.blockCount += 1;
      j = col;
      do { j++; if (j >= this.size) break; } while (stoneIsSide(i, 
        j, 
        side, 5));
      if (j >= this.size) this.blockCount += 1; break;
    case 2:
      i--; j--;
      while ((i >= 0) & (j >= 0)) {
        if (stoneIsSide(i, j, side, 2)) { i--; j--; } else break;
      }
      if ((i < 0) || (j < 0)) this.blockCount += 1;
      i = row; j = col;
      do { i++; if (i >= this.size) break; j++; } while ((j < this.size) && 
        (stoneIsSide(i, 
        j, 
        side, 6)));
      if ((i >= this.size) || (j >= this.size)) this.blockCount += 1; break;
    case 3:
      i--; j++;
      while ((i >= 0) & (j < this.size)) {
        if (stoneIsSide(i, j, side, 3)) { i--; j++; } else break;
      }
      if ((i < 0) || (j >= this.size)) this.blockCount += 1;
      i = row; j = col;
      do {
        i++; if (i >= this.size) break; } while ((--j >= 0) && 
        (stoneIsSide(i, 
        j, 
        side, 7)));
      if ((j >= 0) && (i < this.size)) break; this.blockCount += 1;
    }

    // Adds the candidate cell itself. Example: three own stones beside it with one end blocked
    // gives ownCount 4, blockCount 1, so 35.
    this.ownCount += 1;
    switch (this.ownCount) {
    case 1:
      // A lone stone scores 0 when both ends are open and 2 otherwise.
      return this.blockCount != 0 ? deadLineValue : 0;
    case lineLength:
      return fiveValue;
    }
    if (this.blockCount == 0)
      return this.ownCount * 10;
    if (this.blockCount == 1) {
      return this.ownCount * 10 - 5;
    }
    // Both ends blocked makes a shorter line worthless; fives are returned above.
    return deadLineValue;
  }

  /**
   * Sizes outside 11 to 20 fall back to 11, so a requested 10 becomes 11.
   */
  public GomokuSearcher(int size)
  {
    if ((size > 20) || (size <= 10))
      this.size = 11;
    else {
      this.size = size;
    }
    this.board = new int[this.size][this.size];
    this.scores = new int[this.size][this.size];
    reset();
  }
}
