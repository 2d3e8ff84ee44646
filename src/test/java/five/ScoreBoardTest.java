package five;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ScoreBoardTest {
  /** Places stones at {x, y} pairs; the moves go black, white, black... */
  static ScoreBoard place(int... points) {
    ScoreBoard board = new ScoreBoard();
    for (int i = 0; i < points.length; i += 2) {
      board.placeStone(points[i], points[i + 1]);
    }
    return board;
  }

  @Test
  public void scoresEachPointForBothSides() {
    // Black: four on an anti-diagonal, an open three on the diagonal, two on x = 12; white stands
    // apart on y = 14.
    ScoreBoard board = place(0, 4, 0, 14, 1, 3, 2, 14, 2, 2, 4, 14, 3, 1, 6, 14, 5, 5, 8, 14, 6, 6, 10, 14, 7, 7, 12,
        14, 12, 5, 14, 14, 12, 6);
    assertEquals(board.scoreFive + board.scoreSingle, board.evaluate());
    assertEquals(board.scoreFive + board.scoreSingle, board.scores[4][0]);
    assertEquals(board.scoreFour + board.scoreSingle, board.scores[8][8]);
    assertEquals(board.scoreSplitThree + board.scoreSingle, board.scores[12][8]);
  }

  @Test
  public void runsAreClosedByTheEdgeAndTheOtherSide() {
    // Black: two at the edge on x = 9, two on y = 3 against white (7, 3), and 3 + 2 on y = 10.
    ScoreBoard board = place(9, 0, 7, 3, 9, 1, 14, 0, 5, 3, 14, 2, 6, 3, 14, 4, 0, 10, 14, 6, 1, 10, 14, 8, 2, 10, 14,
        10, 4, 10, 14, 12, 5, 10);
    assertTrue(board.isBlockedThree(1, 9, 2));
    assertFalse(board.isOpenThree(1, 9, 2));
    assertFalse(board.isSplitThree(1, 9, 2));
    assertTrue(board.isBlockedThree(1, 4, 3));
    assertFalse(board.isBlockedThree(2, 4, 3));
    assertFalse(board.isBlockedThree(1, 6, 10));
    assertFalse(board.isFive(1, 3, 10));
  }

  @Test
  public void evaluatePassesOverTakenPoints() {
    // White (2, 0) stands where black would make five.
    ScoreBoard board = place(0, 0, 2, 0, 1, 0, 14, 14, 3, 0, 14, 12, 4, 0);
    assertTrue(board.evaluate() < board.scoreFive);
    assertEquals(board.scoreFive, board.scores[2][0]);
  }

  @Test
  public void clearEmptiesTheBoard() {
    ScoreBoard board = place(7, 7, 8, 8);
    board.evaluate();
    board.clear();
    for (int x = 0; x < board.size; x++) {
      for (int y = 0; y < board.size; y++) {
        assertEquals(0, board.stones[x][y]);
        assertEquals(0, board.scores[x][y]);
      }
    }
    board.placeStone(8, 8);
    assertEquals(1, board.stones[8][8]);
  }
}
