package com.welritia.ludo;

import app.game.BoardCell;
import model.KukriMapping;
import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import java.util.ArrayList;
import utils.Logger;

/**
 * Renders the board; this part lays out tokens that share one board cell so each stays visible and
 * tappable.
 */
public class PlayingScreen extends Activity implements View.OnClickListener {
	/**
	 * Team codes used by setMoreKukriAtSamePlace to choose which cell list to read. They are plain
	 * tags and do not follow the order of the team lists.
	 */
	private static final int teamFirst = 100;
	private static final int teamSecond = 200;
	private static final int teamThird = 400;
	private static final int teamFourth = 300;
	private int tokenWidth;
	private int tokenHeight;

	private final Button[] tokenButtons;

	private ArrayList<BoardCell> firstTeamPieces;
	private ArrayList<BoardCell> blueTokens;
	private ArrayList<BoardCell> blueHomeNodes;
	private ArrayList<BoardCell> fourthTeamPieces;

	private final KukriMapping[] blueTeamTokens;
	private final KukriMapping[] firstTeamMappings;
	private final KukriMapping[] fourthTeamMappings;
	private final KukriMapping[] bluePaths;
	private final boolean[] playerActive;
	private int blueHomePlayer;
	private int firstTeamIndex;
	private int firstPlayer;
	private int bluePlayerId;
	FrameLayout.LayoutParams boardLayoutParams;
	int mP1;
	private FrameLayout boardLayout;;
	private Button actionButton2;

	/**
	 * Resizes and offsets every token standing on the same cell as the given team's cell at
	 * currentPos. With 2 or more tokens they are shrunk and spread around the cell. With exactly 1
	 * token it is reset to full size only if isResizeOnlyOneKukri is set. With 0 tokens nothing
	 * changes. Offsets are token size divided by a divisor: with tokenWidth 70, divisor 3.0 moves
	 * right by about 23 px and -7.0 moves left by 10 px.
	 */
	private void setMoreKukriAtSamePlace(int team, int currentPos,
			boolean isResizeOnlyOneKukri) {

		Logger.logMessage("AAA setMoreKukriAtSamePlace " + team + " " + currentPos
				+ " isResizeOnlyOneKukri " + isResizeOnlyOneKukri);

		BoardCell piece;
		ArrayList<Integer> lisOfKukri = new ArrayList<Integer>();

		ArrayList<Integer> one = new ArrayList<Integer>();
		ArrayList<Integer> three = new ArrayList<Integer>();
		ArrayList<Integer> two = new ArrayList<Integer>();
		ArrayList<Integer> green = new ArrayList<Integer>();

		// An unknown team code leaves piece null. Then none of the contains checks below match
		// unless a list holds null, so the method only logs.
		if (team == teamFirst) {
			piece = firstTeamPieces.get(currentPos);
		} else if (team == teamSecond) {
			piece = blueTokens.get(currentPos);
		} else if (team == teamThird) {
			piece = blueHomeNodes.get(currentPos);
		} else if (team == teamFourth) {
			piece = fourthTeamPieces.get(currentPos);
		} else {
			piece = null;
		}

		// The same cell object can sit in several team lists, for example a shared track cell.
		// Each list is checked so tokens of every team on that cell are gathered. The per-team
		// lists keep track of which team each id came from for the more-than-5 branch.
		if (firstTeamPieces.contains(piece)) {
			int index = firstTeamPieces.indexOf(piece);
			lisOfKukri.addAll(firstTeamPieces.get(index).getKukriIds());
			three.addAll(firstTeamPieces.get(index).getKukriIds());
		}

		if (fourthTeamPieces.contains(piece)) {
			int index = fourthTeamPieces.indexOf(piece);
			lisOfKukri.addAll(fourthTeamPieces.get(index).getKukriIds());
			one.addAll(fourthTeamPieces.get(index).getKukriIds());
		}

		if (blueHomeNodes.contains(piece)) {
			int index = blueHomeNodes.indexOf(piece);
			lisOfKukri.addAll(blueHomeNodes.get(index).getKukriIds());
			two.addAll(blueHomeNodes.get(index).getKukriIds());
		}

		if (blueTokens.contains(piece)) {
			int index = blueTokens.indexOf(piece);
			lisOfKukri.addAll(blueTokens.get(index).getKukriIds());
			green.addAll(blueTokens.get(index).getKukriIds());
		}

		Logger.logMessage("List Of Kukri :::::::::::::::   team : " + team
				+ " currentPos : " + currentPos + " lisOfKukri : "
				+ lisOfKukri.toString());

		int width;
		int height;

		// The token count picks the layout. Sizes 2 to 5 use fixed slots by list order. Beyond 5,
		// tokens are grouped into one slot per team.
		if (lisOfKukri.size() > 1) {
			if (lisOfKukri.size() == 2) {

				Button tokenView1 = tokenButtons[lisOfKukri.get(0)];
				Button tokenView2 = tokenButtons[lisOfKukri.get(1)];

				// A running animation would keep drawing the token at its animated offset, so it
				// is cleared before setX/setY.
				if (tokenView1.getAnimation() != null) {
					tokenView1.clearAnimation();
				}
				if (tokenView2.getAnimation() != null) {
					tokenView2.clearAnimation();
				}

				// The cell is looked up from the token's own mapping, not from piece. A null
				// result skips the move but still applies the resize.
				BoardCell cell1 = findKukriById(lisOfKukri.get(0));
				BoardCell cell2 = findKukriById(lisOfKukri.get(1));

				// With tokenWidth 70: 70 / 1.4 = 50 px. The cast truncates toward zero.
				width = (int) ((float) (this.tokenWidth) / 1.4f);
				height = (int) ((float) (this.tokenHeight) / 1.4f);
				FrameLayout.LayoutParams kukriLayout = (FrameLayout.LayoutParams) tokenView1
						.getLayoutParams();
				kukriLayout.width = width;
				kukriLayout.height = height;
				tokenView1.setLayoutParams(kukriLayout);

				if (cell1 != null) {
					float x = cell1.getX()
							+ (float) (this.tokenWidth) / 3.0f;
					float y = cell1.getY()
							+ (float) (this.tokenHeight) / 3.5f;
					tokenView1.setX(x);
					tokenView1.setY(y);
				}

				kukriLayout = (FrameLayout.LayoutParams) tokenView2
						.getLayoutParams();
				kukriLayout.width = width;
				kukriLayout.height = height;
				tokenView2.setLayoutParams(kukriLayout);

				if (cell2 != null) {
					float x = cell2.getX()
							- (float) (this.tokenWidth) / 7.0f;
					float y = cell2.getY()
							+ (float) (this.tokenHeight) / 3.5f;
					tokenView2.setX(x);
					tokenView2.setY(y);
				}

				// Brought to front in list order, so the last token in the list draws on top.
				tokenView1.bringToFront();
				tokenView2.bringToFront();

			} else if (lisOfKukri.size() == 3) {

				Button tokenView1 = tokenButtons[lisOfKukri.get(0)];
				Button tokenView2 = tokenButtons[lisOfKukri.get(1)];
				Button tokenView3 = tokenButtons[lisOfKukri.get(2)];

				BoardCell cell1 = findKukriById(lisOfKukri.get(0));
				BoardCell cell2 = findKukriById(lisOfKukri.get(1));
				BoardCell cell3 = findKukriById(lisOfKukri.get(2));

				if (tokenView1.getAnimation() != null) {
					tokenView1.clearAnimation();
				}
				if (tokenView2.getAnimation() != null) {
					tokenView2.clearAnimation();
				}
				if (tokenView3.getAnimation() != null) {
					tokenView3.clearAnimation();
				}

				// This logs the 1.5 divisor, while the sizes applied below use 1.4.
				Logger.logMessage("AAA setMoreKukriAtSamePlace size of kukri " + lisOfKukri.size() + " " + (float) (this.tokenWidth) / 1.5f + " " + (float) (this.tokenHeight) / 1.5f);

				width = (int) ((float) (this.tokenWidth) / 1.4f);
				height = (int) ((float) (this.tokenHeight) / 1.4f);
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tokenView1
						.getLayoutParams();
				layoutParams.width = width;
				layoutParams.height = height;
				tokenView1.setLayoutParams(layoutParams);

				if (cell1 != null) {
					float x = cell1.getX()
							+ (float) (this.tokenWidth) / 3.0f;
					float y = cell1.getY()
							+ (float) (this.tokenHeight) / 5.5f;
					tokenView1.setX(x);
					tokenView1.setY(y);
				}

				layoutParams = (FrameLayout.LayoutParams) tokenView2
						.getLayoutParams();
				layoutParams.width = width;
				layoutParams.height = height;
				tokenView2.setLayoutParams(layoutParams);

				if (cell2 != null) {
					float x = cell2.getX()
							- (float) (this.tokenWidth) / 7.0f;
					float y = cell2.getY()
							+ (float) (this.tokenHeight) / 5.5f;
					tokenView2.setX(x);
					tokenView2.setY(y);
				}

				layoutParams = (FrameLayout.LayoutParams) tokenView3
						.getLayoutParams();
				layoutParams.width = width;
				layoutParams.height = height;
				tokenView3.setLayoutParams(layoutParams);

				if (cell3 != null) {
					float x = cell3.getX()
							+ (float) (this.tokenWidth) / 10.0f;
					float y = cell3.getY()
							+ (float) (this.tokenHeight) / 2.5f;
					tokenView3.setX(x);
					tokenView3.setY(y);
				}

				tokenView1.bringToFront();
				tokenView2.bringToFront();
				tokenView3.bringToFront();

			} else if (lisOfKukri.size() == 4) {

				Button tokenView1 = tokenButtons[lisOfKukri.get(0)];
				Button tokenView2 = tokenButtons[lisOfKukri.get(1)];
				Button tokenView3 = tokenButtons[lisOfKukri.get(2)];
				Button tokenView4 = tokenButtons[lisOfKukri.get(3)];

				BoardCell cell1 = findKukriById(lisOfKukri.get(0));
				BoardCell cell2 = findKukriById(lisOfKukri.get(1));
				BoardCell cell3 = findKukriById(lisOfKukri.get(2));
				BoardCell cell4 = findKukriById(lisOfKukri.get(3));

				if (tokenView1.getAnimation() != null) {
					tokenView1.clearAnimation();
				}
				if (tokenView2.getAnimation() != null) {
					tokenView2.clearAnimation();
				}
				if (tokenView3.getAnimation() != null) {
					tokenView3.clearAnimation();
				}

				Logger.logMessage("AAA setMoreKukriAtSamePlace size of kukri " + lisOfKukri.size() + " " + (float) (this.tokenWidth) / 1.5f + " " + (float) (this.tokenHeight) / 1.5f);

				// Four or more tokens use the smaller 1.6 divisor. With 70 that gives 43 px after
				// truncation.
				width = (int) ((float) (this.tokenWidth) / 1.6f);
				height = (int) ((float) (this.tokenHeight) / 1.6f);
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tokenView1
						.getLayoutParams();
				layoutParams.width = width;
				layoutParams.height = height;
				tokenView1.setLayoutParams(layoutParams);

				if (cell1 != null) {

					float x = cell1.getX()
							+ (float) (this.tokenWidth) / 8.5f;
					float y = cell1.getY()
							+ (float) (this.tokenHeight) / 4.0f;
					tokenView1.setX(x);
					tokenView1.setY(y);
				}

				layoutParams = (FrameLayout.LayoutParams) tokenView2
						.getLayoutParams();
				layoutParams.width = width;
				layoutParams.height = height;
				tokenView2.setLayoutParams(layoutParams);

				if (cell2 != null) {
					float x = cell2.getX()
							+ (float) (this.tokenWidth) / 2.5f;
					float y = cell2.getY()
							+ (float) (this.tokenHeight) / 3.0f;
					tokenView2.setX(x);
					tokenView2.setY(y);
				}

				layoutParams = (FrameLayout.LayoutParams) tokenView3
						.getLayoutParams();
				layoutParams.width = width;
				layoutParams.height = height;
				tokenView3.setLayoutParams(layoutParams);

				if (cell3 != null) {
					float x = cell3.getX()
							- (float) (this.tokenWidth) / 7.0f;
					float y = cell3.getY()
							+ (float) (this.tokenHeight) / 3.0f;
					tokenView3.setX(x);
					tokenView3.setY(y);
				}

				layoutParams = (FrameLayout.LayoutParams) tokenView4
						.getLayoutParams();
				layoutParams.width = width;
				layoutParams.height = height;
				tokenView4.setLayoutParams(layoutParams);

				if (cell4 != null) {
					float x = cell4.getX()
							+ (float) (this.tokenWidth) / 9.0f;
					float y = cell4.getY()
							+ (float) (this.tokenHeight) / 2.0f;
					tokenView4.setX(x);
					tokenView4.setY(y);
				}

				tokenView1.bringToFront();
				tokenView2.bringToFront();
				tokenView3.bringToFront();
				tokenView4.bringToFront();

			} else if (lisOfKukri.size() == 5) {

				Button tokenView1 = tokenButtons[lisOfKukri.get(0)];
				Button tokenView2 = tokenButtons[lisOfKukri.get(1)];
				Button tokenView3 = tokenButtons[lisOfKukri.get(2)];
				Button tokenView4 = tokenButtons[lisOfKukri.get(3)];
				Button tokenView5 = tokenButtons[lisOfKukri.get(4)];

				BoardCell cell1 = findKukriById(lisOfKukri.get(0));
				BoardCell cell2 = findKukriById(lisOfKukri.get(1));
				BoardCell cell3 = findKukriById(lisOfKukri.get(2));
				BoardCell cell4 = findKukriById(lisOfKukri.get(3));
				BoardCell cell5 = findKukriById(lisOfKukri.get(4));

				if (tokenView1.getAnimation() != null) {
					tokenView1.clearAnimation();
				}
				if (tokenView2.getAnimation() != null) {
					tokenView2.clearAnimation();
				}
				if (tokenView3.getAnimation() != null) {
					tokenView3.clearAnimation();
				}
				if (tokenView4.getAnimation() != null) {
					tokenView4.clearAnimation();
				}
				if (tokenView5.getAnimation() != null) {
					tokenView5.clearAnimation();
				}

				Logger.logMessage("AAA ALL KUKRI FOR 5  ::::: " + lisOfKukri.toString());
				Logger.logMessage("AAA setMoreKukriAtSamePlace size of kukri " + lisOfKukri.size() + " " + (float) (this.tokenWidth) / 1.5f + " " + (float) (this.tokenHeight) / 1.5f);

				width = (int) ((float) (this.tokenWidth) / 1.6f);
				height = (int) ((float) (this.tokenHeight) / 1.6f);
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tokenView1
						.getLayoutParams();
				layoutParams.width = width;
				layoutParams.height = height;
				tokenView1.setLayoutParams(layoutParams);

				if (cell1 != null) {
					float x = cell1.getX()
							+ (float) (this.tokenWidth) / 8.5f;
					float y = cell1.getY()
							+ (float) (this.tokenHeight) / 4.0f;
					tokenView1.setX(x);
					tokenView1.setY(y);
				}

				layoutParams = (FrameLayout.LayoutParams) tokenView2
						.getLayoutParams();
				layoutParams.width = width;
				layoutParams.height = height;
				tokenView2.setLayoutParams(layoutParams);

				if (cell2 != null) {
					float x = cell2.getX()
							+ (float) (this.tokenWidth) / 2.5f;
					float y = cell2.getY()
							+ (float) (this.tokenHeight) / 3.0f;
					tokenView2.setX(x);
					tokenView2.setY(y);
				}

				layoutParams = (FrameLayout.LayoutParams) tokenView3
						.getLayoutParams();
				layoutParams.width = width;
				layoutParams.height = height;
				tokenView3.setLayoutParams(layoutParams);

				if (cell3 != null) {
					float x = cell3.getX()
							- (float) (this.tokenWidth) / 7.0f;
					float y = cell3.getY()
							+ (float) (this.tokenHeight) / 3.0f;
					tokenView3.setX(x);
					tokenView3.setY(y);
				}

				// The fifth token takes the fourth-token slot of the 4-token layout. The fourth
				// token gets its own slot (divisors 7.0, 2.8).
				layoutParams = (FrameLayout.LayoutParams) tokenView5
						.getLayoutParams();
				layoutParams.width = width;
				layoutParams.height = height;
				tokenView5.setLayoutParams(layoutParams);

				if (cell5 != null) {

					float x = cell5.getX()
							+ (float) (this.tokenWidth) / 9.0f;
					float y = cell5.getY()
							+ (float) (this.tokenHeight) / 2.0f;
					tokenView5.setX(x);
					tokenView5.setY(y);
				}

				layoutParams = (FrameLayout.LayoutParams) tokenView4
						.getLayoutParams();
				layoutParams.width = width;
				layoutParams.height = height;
				tokenView4.setLayoutParams(layoutParams);

				if (cell4 != null) {
					float x = cell4.getX()
							+ (float) (this.tokenWidth) / 7.0f;
					float y = cell4.getY()
							+ (float) (this.tokenHeight) / 2.8f;
					tokenView4.setX(x);
					tokenView4.setY(y);
				}

				tokenView1.bringToFront();
				tokenView2.bringToFront();
				tokenView3.bringToFront();
				tokenView4.bringToFront();
				tokenView5.bringToFront();

			} else if (lisOfKukri.size() > 5) {

				int totalSameTeamKukri = 0;

				boolean isFourthTeamPresent = false;
				boolean isBlueHomeTeamPresent = false;
				boolean isGreenTeamPresent = false;
				boolean isFirstTeamPresent = false;

				// Counts how many distinct teams have tokens on the cell, not how many tokens
				// there are.
				if (one.size() > 0) {
					totalSameTeamKukri += 1;
					isFourthTeamPresent = true;
				}

				if (two.size() > 0) {
					totalSameTeamKukri += 1;
					isBlueHomeTeamPresent = true;
				}

				if (green.size() > 0) {
					totalSameTeamKukri += 1;
					isGreenTeamPresent = true;
				}

				if (three.size() > 0) {
					totalSameTeamKukri += 1;
					isFirstTeamPresent = true;
				}

				Logger.logMessage("AAAA SAME COLOR KOOKRY SETTING ::::: " + totalSameTeamKukri + " one : " + one.toString() + " three : " + three.toString() + " two : " + two.toString() + " green " + green.toString());

				// The layout tables are indexed by teamCount - 2. Index 0 is 2 teams, 1 is 3
				// teams, 2 is 4 teams. All tokens of one team stack in that team's slot.
				if (totalSameTeamKukri >= 2) {

					// Size divisors per team count. With 70: 2 or 3 teams give 50 px and 4 teams
					// give 43 px.
					float[] resizeW = {1.4f, 1.4f, 1.6f};
					float[] resizeH = {1.4f, 1.4f, 1.6f};

					// per number of teams on the cell: x and y divisors for each team's slot
					float[][][] position = {{{3.0f, 3.5f}, {-7.0f, 3.5f}},
											{{3.0f, 5.5f}, {10.0f, 2.5f}, {-7.0f, 5.5f}},
											{{8.5f, 4.0f}, {2.5f, 3.0f}, {9.0f, 2.0f}, {-7.0f, 3.0f}}};

					// k becomes the slot index of the next present team. Slots are handed out in a
					// fixed order: fourth, green, blue home, first. So an absent team shifts later
					// teams into earlier slots.
					int k = -1;
					// z stays 0, so [z] and [z+1] read the x and y divisors.
					int z = 0;

					if (isFourthTeamPresent) {
						k = k + 1;
						for (int j = 0; j < one.size(); ++j) {
							Button tokenView = tokenButtons[one.get(j)];
							if (tokenView.getAnimation() != null) {
								tokenView.clearAnimation();
							}
							BoardCell cell = findKukriById(one.get(j));
							width = (int) ((float) (this.tokenWidth) / resizeW[totalSameTeamKukri - 2]);
							height = (int) ((float) (this.tokenHeight) / resizeH[totalSameTeamKukri - 2]);
							FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tokenView.getLayoutParams();
							layoutParams.width = width;
							layoutParams.height = height;
							tokenView.setLayoutParams(layoutParams);
							if (cell != null) {
								float x = cell.getX() + (float) (this.tokenWidth)
										/ position[totalSameTeamKukri - 2][k][0];
								float y = cell.getY() + (float) (this.tokenHeight)
										/ position[totalSameTeamKukri - 2][k][1];
								tokenView.setX(x);
								tokenView.setY(y);
							}
							tokenView.bringToFront();
						}
					}

					if (isGreenTeamPresent) {
						k = k + 1;
						for (int j = 0; j < green.size(); ++j) {
							Button tokenView = tokenButtons[green.get(j)];
							if (tokenView.getAnimation() != null) {
								tokenView.clearAnimation();
							}
							BoardCell cell = findKukriById(green.get(j));
							width = (int) ((float) (this.tokenWidth) / resizeW[totalSameTeamKukri - 2]);
							height = (int) ((float) (this.tokenHeight) / resizeH[totalSameTeamKukri - 2]);
							FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tokenView.getLayoutParams();
							layoutParams.width = width;
							layoutParams.height = height;
							tokenView.setLayoutParams(layoutParams);
							if (cell != null) {
								float x = cell.getX() + (float) (this.tokenWidth)
										/ position[totalSameTeamKukri - 2][k][z];
								float y = cell.getY() + (float) (this.tokenHeight)
										/ position[totalSameTeamKukri - 2][k][z+1];
								tokenView.setX(x);
								tokenView.setY(y);
							}
							tokenView.bringToFront();
						}
					}

					if (isBlueHomeTeamPresent) {
						k = k + 1;
						for (int j = 0; j < two.size(); ++j) {
							Button tokenView = tokenButtons[two.get(j)];
							if (tokenView.getAnimation() != null) {
								tokenView.clearAnimation();
							}
							BoardCell cell = findKukriById(two.get(j));
							width = (int) ((float) (this.tokenWidth) / resizeW[totalSameTeamKukri - 2]);
							height = (int) ((float) (this.tokenHeight) / resizeH[totalSameTeamKukri - 2]);
							FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tokenView.getLayoutParams();
							layoutParams.width = width;
							layoutParams.height = height;
							tokenView.setLayoutParams(layoutParams);
							if (cell != null) {
								float x = cell.getX() + (float) (this.tokenWidth)
										/ position[totalSameTeamKukri - 2][k][z];
								float y = cell.getY() + (float) (this.tokenHeight)
										/ position[totalSameTeamKukri - 2][k][z+1];
								tokenView.setX(x);
								tokenView.setY(y);
							}
							tokenView.bringToFront();
						}
					}

					if (isFirstTeamPresent) {
						k = k + 1;
						for (int j = 0; j < three.size(); ++j) {
							Button tokenView = tokenButtons[three.get(j)];
							if (tokenView.getAnimation() != null) {
								tokenView.clearAnimation();
							}
							BoardCell cell = findKukriById(three.get(j));
							width = (int) ((float) (this.tokenWidth) / resizeW[totalSameTeamKukri - 2]);
							height = (int) ((float) (this.tokenHeight) / resizeH[totalSameTeamKukri - 2]);
							FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tokenView.getLayoutParams();
							layoutParams.width = width;
							layoutParams.height = height;
							tokenView.setLayoutParams(layoutParams);
							if (cell != null) {
								float x = cell.getX() + (float) (this.tokenWidth)
										/ position[totalSameTeamKukri - 2][k][z];
								float y = cell.getY() + (float) (this.tokenHeight)
										/ position[totalSameTeamKukri - 2][k][z+1];
								tokenView.setX(x);
								tokenView.setY(y);
							}
							tokenView.bringToFront();
						}
					}
					// Forces a redraw after the bulk move.
					this.boardLayout.invalidate();
				}
			}
		} else if (lisOfKukri.size() == 1) {

			// A lone token is restored to full size and placed at the cell origin, undoing an
			// earlier shrink once others have left.
			if (isResizeOnlyOneKukri) {

				Button tokenView = tokenButtons[lisOfKukri.get(0)];
				BoardCell cell = findKukriById(lisOfKukri.get(0));

				if (tokenView.getAnimation() != null) {
					tokenView.clearAnimation();
				}

				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tokenView
						.getLayoutParams();

				layoutParams.width = this.tokenWidth;
				layoutParams.height = this.tokenHeight;
				tokenView.setLayoutParams(layoutParams);

				if (cell != null) {
					float x = cell.getX();
					float y = cell.getY();
					tokenView.setX(x);
					tokenView.setY(y);
				}
			}
		}

		Logger.logMessage("AAA List Of kukri at current place => "
				+ lisOfKukri.toString());
	}

	/**
	 * Finds the cell a token id stands on by scanning each active team's mappings in turn. The
	 * order is first team, blue home, fourth, blue; the first match wins. Mappings of inactive
	 * players are skipped. Returns null when no mapping matches or when any exception occurs, such
	 * as an index out of range; the exception is printed, not thrown.
	 */
	private BoardCell findKukriById(int id) {

		try {

			boolean active = this.playerActive[firstTeamIndex];
			// if player is active check his kukri id
			if (active) {
				for (KukriMapping mapping : firstTeamMappings) {
					// getLastRoll is compared with the token id here; the matching mapping's
					// getPosition indexes that team's cell list.
					if (mapping.getLastRoll() == id) {
						return firstTeamPieces.get(mapping.getPosition());
					}
				}
			}

			active = this.playerActive[blueHomePlayer];
			// if player is active check his kukri id
			if (active) {
				for (KukriMapping mapping : blueTeamTokens) {
					if (mapping.getLastRoll() == id) {
						return blueHomeNodes.get(mapping.getPosition());
					}
				}
			}

			active = this.playerActive[firstPlayer];
			// if player is active check his kukri id
			if (active) {
				for (KukriMapping mapping : fourthTeamMappings) {
					if (mapping.getLastRoll() == id) {
						return fourthTeamPieces.get(mapping.getPosition());
					}
				}
			}

			active = this.playerActive[bluePlayerId];
			// if player is active check his kukri id
			if (active) {
				for (KukriMapping mapping : bluePaths) {
					if (mapping.getLastRoll() == id) {
						return blueTokens.get(mapping.getPosition());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
