package com.welritia.ludo;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pl.droidsonroids.gif.GifImageView;

import utils.CircularProgress;

import widget.WheelView;

public class PlayingScreen extends Activity implements View.OnClickListener{

	private Button topLeftToken3, topLeftToken4, bottomRightToken1, bottomRightToken2, bottomRightToken3, bottomRightToken4, bottomLeftToken1, bottomLeftToken2, bottomLeftToken3, bottomLeftToken4;
	private ImageView avatar0, avatar200, avatar1, avatar100;
	private TextView magicTextView;
	private Button rollButton, chatButton2;
	private ImageView badgeIcon300;
	private ImageView bottomLeftDiceImage, bottomLeftDiceFrame, diceImage2, bottomRightDiceImage, dot400A, dot400B, dot400C, dot100A, dot100B, dot100C, bottomLeftDot1, bottomLeftDot2;
	private CircularProgress bottomRightProgress, bottomLeftProgress, progressB, progressA;
	private FrameLayout boardLayout;
	private TextView userNameTopLeft, userNameTopRight, userNameBottomLeft, userNameBottomRight;
	private FrameLayout diceBackgroundTopLeft, diceBackgroundTopRight, diceBackgroundBottomLeft, diceBackgroundBottomRight;
	private Button exitButton;
	private ImageView diceBottomRight, diceTopLeft, diceTopRight;
	private WheelView turnWheel;
	private ImageView arrowImage1, arrowImage2, diceArrow;
	private TextView opponentName, scoreText;
	private ImageView bannerImage;
	private TextView chatTopRight, bottomRightDotTimer, chatTopLeft;
	private ImageView avatarFrame0, avatarFrame1, avatarFrame2, avatarFrame3;
	private boolean isFlipped;
	private ImageView arrowC, arrowD, arrowB, arrowA, centerBoardImage;
	private GifImageView finishGifView;
	private FrameLayout inviteFrame400, inviteFrame100, bottomLeftUserFrame, bottomRightUserFrame;
	private TextView badgeCount300;
	private ImageView diceBottomLeft, arrow400, arrow200, arrowDot400, arrowDot100;
	private ProgressBar bottomRightProgressBar, bottomLeftProgressBar, bottomRightProgressBar2, bottomLeftProgressBar2;
	private Button topRightToken1, topRightToken2, topRightToken3, topRightToken4, topLeftToken1, topLeftToken2;
	private int topRightToken2X = 498, topRightToken2Y = 72, topRightToken3X = 576, topRightToken3Y = 72, topRightToken1X = 498, topRightToken1Y = 148, topRightToken4X = 576, topRightToken4Y = 148;
	private int bottomRightToken2X = 498, bottomRightToken2Y = 470, bottomRightToken3X = 576, bottomRightToken3Y = 470, bottomRightToken1X = 498, bottomRightToken1Y = 546, bottomRightToken4X = 576, bottomRightToken4Y = 546;
	private int bottomLeftToken2X = 104, bottomLeftToken2Y = 470, bottomLeftToken3X = 180, bottomLeftToken3Y = 470, bottomLeftToken1X = 104, bottomLeftToken1Y = 546, bottomLeftToken4X = 180, bottomLeftToken4Y = 546;
	private int topLeftToken2X = 104, topLeftToken2Y = 72, topLeftToken3X = 180, topLeftToken3Y = 72, topLeftToken1X = 104, topLeftToken1Y = 150, topLeftToken4X = 180, topLeftToken4Y = 150;
	private int tokenWidth, tokenHeight;
	private boolean autoMoveEnabled;

	/**
	 * Sizes and positions every board, avatar, dice and dialog view from design-pixel constants
	 * via scaleWidth and scaleHeight. Every view looked up here must already be inflated and bound
	 * to its field, or the getLayoutParams calls throw NullPointerException. Each cast must match
	 * the view's actual parent layout type, or it throws ClassCastException. autoMoveEnabled and
	 * isFlipped must be set before this runs, because they pick the chatTopRight margin.
	 */
	private void scaleLayouts(){
		tokenWidth = scaleWidth(40);
		// Keeps the 40:70 token aspect from width alone. For example, if scaleWidth(40) returned
		// 60, the height would be 60 * 70 / 40 = 105.
		tokenHeight = tokenWidth * 70/40;

		// token home positions are scaled by width, keeping the original x/y ratio
		topRightToken2X = scaleWidth(498);
		// Multiplying before dividing matters in integer arithmetic. Writing 72/498 first would
		// give 0 and pin every token to the top edge. For example, if scaleWidth(498) were 747,
		// then Y = 747 * 72 / 498 = 108, truncated toward zero.
		topRightToken2Y = topRightToken2X * 72/498;
		topRightToken3X = scaleWidth(576);
		topRightToken3Y = topRightToken3X * 72/576;
		// Tokens 1 and 2 share a column, so their X values match. The Y values differ only by the
		// design row, 148 against 72.
		topRightToken1X = scaleWidth(498);
		topRightToken1Y = topRightToken1X * 148/498;
		topRightToken4X = scaleWidth(576);
		topRightToken4Y = topRightToken4X * 148/576;

		bottomRightToken2X = scaleWidth(498);
		bottomRightToken2Y = bottomRightToken2X * 470/498;
		bottomRightToken3X = scaleWidth(576);
		bottomRightToken3Y = bottomRightToken3X * 470/576;
		bottomRightToken1X = scaleWidth(498);
		bottomRightToken1Y = bottomRightToken1X * 546/498;
		bottomRightToken4X = scaleWidth(576);
		bottomRightToken4Y = bottomRightToken4X * 546/576;

		bottomLeftToken2X = scaleWidth(104);
		// Y is derived from X here, not from scaleHeight. The whole board therefore scales
		// uniformly with width, matching the square board set at 267.
		bottomLeftToken2Y = bottomLeftToken2X * 470/104;
		bottomLeftToken3X = scaleWidth(180);
		bottomLeftToken3Y = bottomLeftToken3X * 470/180;
		bottomLeftToken1X = scaleWidth(104);
		bottomLeftToken1Y = bottomLeftToken1X * 546/104;
		bottomLeftToken4X = scaleWidth(180);
		bottomLeftToken4Y = bottomLeftToken4X * 546/180;

		topLeftToken2X = scaleWidth(104);
		topLeftToken2Y = topLeftToken2X * 72/104;
		topLeftToken3X = scaleWidth(180);
		topLeftToken3Y = topLeftToken3X * 72/180;
		topLeftToken1X = scaleWidth(104);
		// The top-left lower row uses 150 where the top-right uses 148. These constants are
		// applied as given.
		topLeftToken1Y = topLeftToken1X * 150/104;
		topLeftToken4X = scaleWidth(180);
		topLeftToken4Y = topLeftToken4X * 150/180;

		int finishViewWidth = scaleWidth(500);
		// The finish animation is kept square at the scaled 500-unit size.
		FrameLayout.LayoutParams fgParams = (FrameLayout.LayoutParams) finishGifView.getLayoutParams();
		fgParams.width = finishViewWidth;
		fgParams.height = finishViewWidth;

		int circularProgressWidth = scaleWidth(80);

		FrameLayout.LayoutParams cParams = (FrameLayout.LayoutParams) bottomLeftProgressBar.getLayoutParams();
		cParams.width = circularProgressWidth;
		cParams.height = circularProgressWidth;

		cParams = (FrameLayout.LayoutParams) bottomRightProgressBar.getLayoutParams();
		cParams.width = circularProgressWidth;
		cParams.height = circularProgressWidth;

		cParams = (FrameLayout.LayoutParams) bottomLeftProgressBar2.getLayoutParams();
		cParams.width = circularProgressWidth;
		cParams.height = circularProgressWidth;

		cParams = (FrameLayout.LayoutParams) bottomRightProgressBar2.getLayoutParams();
		cParams.width = circularProgressWidth;
		cParams.height = circularProgressWidth;

		int exitBtnWidth = scaleWidth(80);

		FrameLayout.LayoutParams exitParams = (FrameLayout.LayoutParams) exitButton.getLayoutParams();
		exitParams.width = exitBtnWidth;
		exitParams.height = exitBtnWidth;
		// Both margins follow the scaled button width, so the offsets keep their design
		// proportion. For example, a width of 120 gives leftMargin 120 * 4 / 80 = 6 and topMargin
		// 120 * 100 / 80 = 150.
		exitParams.leftMargin = 4 * exitBtnWidth/80;
		exitParams.topMargin = 100 * exitBtnWidth/80;

		// This vertical gap uses scaleHeight while almost everything else uses scaleWidth. It
		// therefore tracks screen height rather than board size.
		LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) findViewById(R.id.topUsersContainer).getLayoutParams();
		containerParams.bottomMargin = scaleHeight(30);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inviteFrame400.getLayoutParams();
		params.leftMargin = scaleWidth(90);
		params.rightMargin = scaleWidth(20);

		int topLeftUserProgWidth = scaleWidth(128);

		FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) findViewById(R.id.ivTopLeftRing).getLayoutParams();
		params2.width = topLeftUserProgWidth;
		params2.height = topLeftUserProgWidth;

		int avatarHeight = scaleWidth(120);

		FrameLayout.LayoutParams pavatarParams = (FrameLayout.LayoutParams) avatar1.getLayoutParams();
		pavatarParams.width = avatarHeight;
		pavatarParams.height = avatarHeight;

		pavatarParams = (FrameLayout.LayoutParams) progressA.getLayoutParams();
		pavatarParams.width = avatarHeight;
		pavatarParams.height = avatarHeight;

		pavatarParams = (FrameLayout.LayoutParams) arrowA.getLayoutParams();
		pavatarParams.width = avatarHeight;
		pavatarParams.height = avatarHeight;

		int nameWidth = scaleWidth(125);
		// Name labels keep a 125:33 aspect. For example, a width of 250 gives a height of 250 * 33
		// / 125 = 66.
		int nameHeight = nameWidth * 33/125;

		params2 = (FrameLayout.LayoutParams) userNameTopLeft.getLayoutParams();
		params2.width = nameWidth;
		params2.height = nameHeight;
		// The label sits below the avatar by about three label heights, since nameHeight * 100 /
		// 33 is roughly 100 design units.
		params2.topMargin = nameHeight * 100/33;

		params2 = (FrameLayout.LayoutParams) findViewById(R.id.llTopLeftDotContainer).getLayoutParams();
		// This margin is negative, which pulls the dot row down over the name label. Java division
		// truncates toward zero, so a nameHeight of 66 gives 66 * -30 / 38 = -52, not -53.
		params2.bottomMargin = nameHeight * -30/38;
		params2 = (FrameLayout.LayoutParams) chatTopLeft.getLayoutParams();
		// The offsets use 38 and 135 as divisors rather than 33 and 125, so they are not exact
		// multiples of the label size. They are kept as written.
		params2.topMargin = nameHeight * 200/38;
		params2.leftMargin = nameWidth * 80/135;

		int dotWidth = scaleWidth(27);

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dot400A.getLayoutParams();
		lp.width = dotWidth;
		lp.height = dotWidth;

		lp = (LinearLayout.LayoutParams) dot400B.getLayoutParams();
		lp.width = dotWidth;
		lp.height = dotWidth;

		lp = (LinearLayout.LayoutParams) dot400C.getLayoutParams();
		lp.width = dotWidth;
		lp.height = dotWidth;

		RelativeLayout.LayoutParams diceBackgroundParams = (RelativeLayout.LayoutParams) diceBackgroundTopLeft.getLayoutParams();
		diceBackgroundParams.width = diceBackgroundParams.height = scaleWidth(98);

		FrameLayout.LayoutParams diceParams = (FrameLayout.LayoutParams) diceTopLeft.getLayoutParams();
		diceParams.width = diceParams.height = scaleWidth(75);

		diceParams = (FrameLayout.LayoutParams) arrowDot400.getLayoutParams();
		diceParams.width = diceParams.height = scaleWidth(90);

		params = (RelativeLayout.LayoutParams) inviteFrame100.getLayoutParams();
		params.rightMargin = scaleWidth(90);
		params.leftMargin = scaleWidth(20);

		int topRightUserProgWidth = scaleWidth(128);

		params2 = (FrameLayout.LayoutParams) findViewById(R.id.ivTopRightRing).getLayoutParams();
		params2.width = topRightUserProgWidth;
		params2.height = topRightUserProgWidth;

		avatarHeight = scaleWidth(120);

		pavatarParams = (FrameLayout.LayoutParams) avatar100.getLayoutParams();
		pavatarParams.width = avatarHeight;
		pavatarParams.height = avatarHeight;

		pavatarParams = (FrameLayout.LayoutParams) progressB.getLayoutParams();
		pavatarParams.width = avatarHeight;
		pavatarParams.height = avatarHeight;

		pavatarParams = (FrameLayout.LayoutParams) arrowB.getLayoutParams();
		pavatarParams.width = avatarHeight;
		pavatarParams.height = avatarHeight;

		nameWidth = scaleWidth(125);
		nameHeight = nameWidth * 33/125;

		params2 = (FrameLayout.LayoutParams) userNameTopRight.getLayoutParams();
		params2.width = nameWidth;
		params2.height = nameHeight;
		params2.topMargin = nameHeight * 100/33;

		params2 = (FrameLayout.LayoutParams) findViewById(R.id.llTopRightDotContainer).getLayoutParams();
		params2.bottomMargin = nameHeight * -30/38;
		
		// When either flag is set, the top-right chat bubble goes far lower, at 1000/38 of the
		// name height instead of 200/38. For example, a nameHeight of 66 gives 1736 instead of
		// 347. This only reflects the flags at the moment this method runs. It is not updated if
		// they change later.
		if(autoMoveEnabled || isFlipped){

			params2 = (FrameLayout.LayoutParams) chatTopRight.getLayoutParams();
			params2.topMargin = nameHeight * 1000/38;
			params2.rightMargin = nameWidth * 80/135;

		}else{

			params2 = (FrameLayout.LayoutParams) chatTopRight.getLayoutParams();
			params2.topMargin = nameHeight * 200/38;
			params2.rightMargin = nameWidth * 80/135;

		}

		dotWidth = scaleWidth(27);

		lp = (LinearLayout.LayoutParams) dot100A.getLayoutParams();
		lp.width = dotWidth;
		lp.height = dotWidth;

		lp = (LinearLayout.LayoutParams) dot100B.getLayoutParams();
		lp.width = dotWidth;
		lp.height = dotWidth;

		lp = (LinearLayout.LayoutParams) dot100C.getLayoutParams();
		lp.width = dotWidth;
		lp.height = dotWidth;

		int diceBackgroundWidth = scaleWidth(98);

		diceBackgroundParams = (RelativeLayout.LayoutParams) diceBackgroundTopRight.getLayoutParams();
		diceBackgroundParams.height = diceBackgroundWidth;
		diceBackgroundParams.width = diceBackgroundWidth;

		diceParams = (FrameLayout.LayoutParams) diceTopRight.getLayoutParams();
		diceParams.width = diceParams.height = scaleWidth(75);

		diceParams = (FrameLayout.LayoutParams) arrowDot100.getLayoutParams();
		diceParams.width = diceParams.height = scaleWidth(90);

		LinearLayout.LayoutParams bParams = (LinearLayout.LayoutParams) boardLayout.getLayoutParams();
		// The board is a square scaled from 720 design units. All the token X and Y values above
		// assume this same width scale, so changing one without the other misplaces the tokens.
		bParams.width = bParams.height = scaleWidth(720);

		// This repeats the token size math from the top of the method. It must stay equal to
		// tokenWidth and tokenHeight, or the buttons and any logic using those fields will
		// disagree.
		int dice_button_width = scaleWidth(40);
		int dice_button_height = dice_button_width * 70/40;

		// Token margins are read from the fields assigned at the top of this method. That
		// computation must therefore stay above this point, or the unscaled initial values would
		// be used.
		FrameLayout.LayoutParams dParams = (FrameLayout.LayoutParams) topRightToken1.getLayoutParams();
		dParams.width = dice_button_width;
		dParams.height = dice_button_height;
		dParams.leftMargin = topRightToken1X;
		dParams.topMargin = topRightToken1Y;

		dParams = (FrameLayout.LayoutParams) topRightToken2.getLayoutParams();
		dParams.width = dice_button_width;
		dParams.height = dice_button_height;
		dParams.leftMargin = topRightToken2X;
		dParams.topMargin = topRightToken2Y;

		dParams = (FrameLayout.LayoutParams) topRightToken3.getLayoutParams();
		dParams.width = dice_button_width;
		dParams.height = dice_button_height;
		dParams.leftMargin = topRightToken3X;
		dParams.topMargin = topRightToken3Y;

		dParams = (FrameLayout.LayoutParams) topRightToken4.getLayoutParams();
		dParams.width = dice_button_width;
		dParams.height = dice_button_height;
		dParams.leftMargin = topRightToken4X;
		dParams.topMargin = topRightToken4Y;

		dParams = (FrameLayout.LayoutParams) bottomLeftToken1.getLayoutParams();
		dParams.width = dice_button_width;
		dParams.height = dice_button_height;
		dParams.leftMargin = bottomLeftToken1X;
		dParams.topMargin = bottomLeftToken1Y;

		dParams = (FrameLayout.LayoutParams) bottomLeftToken2.getLayoutParams();
		dParams.width = dice_button_width;
		dParams.height = dice_button_height;
		dParams.leftMargin = bottomLeftToken2X;
		dParams.topMargin = bottomLeftToken2Y;

		dParams = (FrameLayout.LayoutParams) bottomLeftToken3.getLayoutParams();
		dParams.width = dice_button_width;
		dParams.height = dice_button_height;
		dParams.leftMargin = bottomLeftToken3X;
		dParams.topMargin = bottomLeftToken3Y;

		dParams = (FrameLayout.LayoutParams) bottomLeftToken4.getLayoutParams();
		dParams.width = dice_button_width;
		dParams.height = dice_button_height;
		dParams.leftMargin = bottomLeftToken4X;
		dParams.topMargin = bottomLeftToken4Y;

		dParams = (FrameLayout.LayoutParams) bottomRightToken1.getLayoutParams();
		dParams.width = dice_button_width;
		dParams.height = dice_button_height;
		dParams.leftMargin = bottomRightToken1X;
		dParams.topMargin = bottomRightToken1Y;

		dParams = (FrameLayout.LayoutParams) bottomRightToken2.getLayoutParams();
		dParams.width = dice_button_width;
		dParams.height = dice_button_height;
		dParams.leftMargin = bottomRightToken2X;
		dParams.topMargin = bottomRightToken2Y;

		dParams = (FrameLayout.LayoutParams) bottomRightToken3.getLayoutParams();
		dParams.width = dice_button_width;
		dParams.height = dice_button_height;
		dParams.leftMargin = bottomRightToken3X;
		dParams.topMargin = bottomRightToken3Y;

		dParams = (FrameLayout.LayoutParams) bottomRightToken4.getLayoutParams();
		dParams.width = dice_button_width;
		dParams.height = dice_button_height;
		dParams.leftMargin = bottomRightToken4X;
		dParams.topMargin = bottomRightToken4Y;

		dParams = (FrameLayout.LayoutParams) topLeftToken1.getLayoutParams();
		dParams.width = dice_button_width;
		dParams.height = dice_button_height;
		dParams.leftMargin = topLeftToken1X;
		dParams.topMargin = topLeftToken1Y;

		dParams = (FrameLayout.LayoutParams) topLeftToken2.getLayoutParams();
		dParams.width = dice_button_width;
		dParams.height = dice_button_height;
		dParams.leftMargin = topLeftToken2X;
		dParams.topMargin = topLeftToken2Y;

		dParams = (FrameLayout.LayoutParams) topLeftToken3.getLayoutParams();
		dParams.width = dice_button_width;
		dParams.height = dice_button_height;
		dParams.leftMargin = topLeftToken3X;
		dParams.topMargin = topLeftToken3Y;

		dParams = (FrameLayout.LayoutParams) topLeftToken4.getLayoutParams();
		dParams.width = dice_button_width;
		dParams.height = dice_button_height;
		dParams.leftMargin = topLeftToken4X;
		dParams.topMargin = topLeftToken4Y;

		// The bottom container gap also scales with height.
		LinearLayout.LayoutParams params3  = (LinearLayout.LayoutParams) findViewById(R.id.bottomUsersContainer).getLayoutParams();
		params3.bottomMargin = scaleHeight(10);

		int diceFrameWidth = scaleWidth(265);

		FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) bottomLeftDiceFrame.getLayoutParams();
		layoutParams2.height = diceFrameWidth;
		layoutParams2.width = diceFrameWidth;
		// Both margins are 30/265 of the frame size, so the frame keeps its inset proportional.
		// For example, a size of 530 gives 530 * 30 / 265 = 60.
		layoutParams2.leftMargin = diceFrameWidth * 30/265;
		layoutParams2.topMargin = diceFrameWidth * 30/265;

		RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) bottomLeftUserFrame.getLayoutParams();
		params4.leftMargin = scaleWidth(90);
		params4.rightMargin = scaleWidth(20);

		int bottomLeftUserProgWidth = scaleWidth(128);

		layoutParams2 = (FrameLayout.LayoutParams) findViewById(R.id.ivBottomLeftRing).getLayoutParams();
		layoutParams2.width = bottomLeftUserProgWidth;
		layoutParams2.height = bottomLeftUserProgWidth;

		avatarHeight = scaleWidth(120);

		layoutParams2 = (FrameLayout.LayoutParams) avatar0.getLayoutParams();
		layoutParams2.width = avatarHeight;
		layoutParams2.height = avatarHeight;

		layoutParams2 = (FrameLayout.LayoutParams) bottomLeftProgress.getLayoutParams();
		layoutParams2.width = avatarHeight;
		layoutParams2.height = avatarHeight;

		layoutParams2 = (FrameLayout.LayoutParams) arrowD.getLayoutParams();
		layoutParams2.width = avatarHeight;
		layoutParams2.height = avatarHeight;

		nameWidth = scaleWidth(125);
		nameHeight = nameWidth * 33/125;

		layoutParams2 = (FrameLayout.LayoutParams) userNameBottomLeft.getLayoutParams();
		layoutParams2.width = nameWidth;
		layoutParams2.height = nameHeight;
		layoutParams2.topMargin = nameHeight * 100/33;

		// This block sizes the container whose id names the bottom right, inside the bottom-left
		// user section. The field names and ids are applied as they stand.
		layoutParams2 = (FrameLayout.LayoutParams) findViewById(R.id.llBottomRightDotContainer).getLayoutParams();
		layoutParams2.bottomMargin = nameHeight * -30/38;
		layoutParams2 = (FrameLayout.LayoutParams) bottomRightDotTimer.getLayoutParams();
		// This always uses the larger 1000/38 offset, regardless of the flags checked for the
		// top-right chat.
		layoutParams2.topMargin = nameHeight * 1000/38;
		layoutParams2.leftMargin = nameWidth * 80/135;

		dotWidth = scaleWidth(27);

		lp = (LinearLayout.LayoutParams) avatarFrame1.getLayoutParams();
		lp.width = dotWidth;
		lp.height = dotWidth;

		lp = (LinearLayout.LayoutParams) avatarFrame2.getLayoutParams();
		lp.width = dotWidth;
		lp.height = dotWidth;

		lp = (LinearLayout.LayoutParams) avatarFrame3.getLayoutParams();
		lp.width = dotWidth;
		lp.height = dotWidth;

		diceBackgroundWidth = scaleWidth(98);

		diceBackgroundParams = (RelativeLayout.LayoutParams) diceBackgroundBottomLeft.getLayoutParams();
		diceBackgroundParams.height = diceBackgroundWidth;
		diceBackgroundParams.width = diceBackgroundWidth;

		diceParams = (FrameLayout.LayoutParams) diceBottomLeft.getLayoutParams();
		diceParams.width = diceParams.height = scaleWidth(75);

		diceParams = (FrameLayout.LayoutParams) arrow400.getLayoutParams();
		diceParams.width = diceParams.height = scaleWidth(90);

		diceFrameWidth = scaleWidth(265);

		// This frame is inset from the left and bottom edges. The one at 373 is inset from the
		// left and top. Each corner frame offsets from its own two edges.
		layoutParams2 = (FrameLayout.LayoutParams) bottomLeftDiceImage.getLayoutParams();
		layoutParams2.height = diceFrameWidth;
		layoutParams2.width = diceFrameWidth;
		layoutParams2.leftMargin = diceFrameWidth * 30/265;
		layoutParams2.bottomMargin = diceFrameWidth * 30/265;

		params4 = (RelativeLayout.LayoutParams) bottomRightUserFrame.getLayoutParams();
		params4.rightMargin = scaleWidth(90);
		params4.leftMargin = scaleWidth(20);

		bottomLeftUserProgWidth = scaleWidth(128);

		layoutParams2 = (FrameLayout.LayoutParams) findViewById(R.id.ivBottomRightRing).getLayoutParams();
		layoutParams2.width = bottomLeftUserProgWidth;
		layoutParams2.height = bottomLeftUserProgWidth;

		avatarHeight = scaleWidth(120);

		layoutParams2 = (FrameLayout.LayoutParams) avatar200.getLayoutParams();
		layoutParams2.width = avatarHeight;
		layoutParams2.height = avatarHeight;

		layoutParams2 = (FrameLayout.LayoutParams) bottomRightProgress.getLayoutParams();
		layoutParams2.width = avatarHeight;
		layoutParams2.height = avatarHeight;

		layoutParams2 = (FrameLayout.LayoutParams) arrowC.getLayoutParams();
		layoutParams2.width = avatarHeight;
		layoutParams2.height = avatarHeight;

		nameWidth = scaleWidth(125);
		nameHeight = nameWidth * 33/125;

		layoutParams2 = (FrameLayout.LayoutParams) userNameBottomRight.getLayoutParams();
		layoutParams2.width = nameWidth;
		layoutParams2.height = nameHeight;
		layoutParams2.topMargin = nameHeight * 100/33;

		layoutParams2 = (FrameLayout.LayoutParams) findViewById(R.id.llBottomLeftDotContainer).getLayoutParams();
		layoutParams2.bottomMargin = nameHeight * -30/38;

		dotWidth = scaleWidth(27);

		lp = (LinearLayout.LayoutParams) bottomLeftDot1.getLayoutParams();
		lp.width = dotWidth;
		lp.height = dotWidth;

		lp = (LinearLayout.LayoutParams) bottomLeftDot2.getLayoutParams();
		lp.width = dotWidth;
		lp.height = dotWidth;

		lp = (LinearLayout.LayoutParams) avatarFrame0.getLayoutParams();
		lp.width = dotWidth;
		lp.height = dotWidth;

		diceBackgroundParams = (RelativeLayout.LayoutParams) diceBackgroundBottomRight.getLayoutParams();
		diceBackgroundParams.width = diceBackgroundParams.height = scaleWidth(98);

		diceParams = (FrameLayout.LayoutParams) diceBottomRight.getLayoutParams();
		diceParams.width = diceParams.height = scaleWidth(75);

		diceParams = (FrameLayout.LayoutParams) arrow200.getLayoutParams();
		diceParams.width = diceParams.height = scaleWidth(90);

		// The value is recomputed, but it yields the same size as before. Each corner block stands
		// on its own, so it can be moved or removed without depending on earlier locals.
		diceFrameWidth = scaleWidth(265);

		layoutParams2 = (FrameLayout.LayoutParams) diceImage2.getLayoutParams();
		layoutParams2.height = diceFrameWidth;
		layoutParams2.width = diceFrameWidth;
		layoutParams2.rightMargin = diceFrameWidth * 30/265;
		layoutParams2.topMargin = diceFrameWidth * 30/265;

		diceFrameWidth = scaleWidth(265);

		layoutParams2 = (FrameLayout.LayoutParams) bottomRightDiceImage.getLayoutParams();
		layoutParams2.height = diceFrameWidth;
		layoutParams2.width = diceFrameWidth;
		layoutParams2.rightMargin = diceFrameWidth * 30/265;
		layoutParams2.bottomMargin = diceFrameWidth * 30/265;

		int bottomRightBadgeWidth = scaleWidth(32);

		layoutParams2 = (FrameLayout.LayoutParams) badgeCount300.getLayoutParams();
		layoutParams2.height = bottomRightBadgeWidth;
		layoutParams2.width = bottomRightBadgeWidth;

		int rollBtnWidth = scaleWidth(75);

		layoutParams2 = (FrameLayout.LayoutParams) rollButton.getLayoutParams();
		layoutParams2.width = rollBtnWidth;
		layoutParams2.height = rollBtnWidth;

		int dieIconWidth = scaleWidth(70);

		layoutParams2 = (FrameLayout.LayoutParams) badgeIcon300.getLayoutParams();
		layoutParams2.width = dieIconWidth;
		layoutParams2.height = dieIconWidth;

		RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) findViewById(R.id.frmMagicContainer).getLayoutParams();
		rParams.topMargin = scaleHeight(10);

		int chatBtnWidth = scaleWidth(80);

		rParams = (RelativeLayout.LayoutParams) chatButton2.getLayoutParams();
		rParams.width = chatBtnWidth;
		rParams.height = chatBtnWidth;
		// The left margin keeps the design ratio 12/80 of the button width.
		rParams.leftMargin = chatBtnWidth * 12/80;

		int magicTextWidth = scaleWidth(563);
		// The text area keeps a 563:90 aspect so its background is not stretched.
		int magicTextHeight = magicTextWidth * 90/563;

		layoutParams2 = (FrameLayout.LayoutParams) magicTextView.getLayoutParams();
		layoutParams2.width = magicTextWidth;
		layoutParams2.height = magicTextHeight;

		int logoWidth = scaleWidth(573);
		// The logo keeps a 573:300 aspect.
		int logoHeight = logoWidth * 300/573;

		LinearLayout.LayoutParams alp = (LinearLayout.LayoutParams) findViewById(R.id.ivLogo).getLayoutParams();
		alp.width = logoWidth;
		alp.height = logoHeight;

		alp = (LinearLayout.LayoutParams) findViewById(R.id.frmTableContainer).getLayoutParams();
		// A negative height-scaled margin pulls the table container up under the logo.
		alp.topMargin = scaleHeight(-100);

		int tableFoundWidth = scaleWidth(640);
		int tableFoundHeight = tableFoundWidth * 176/640;

		layoutParams2 = (FrameLayout.LayoutParams) findViewById(R.id.frmSearchingTable).getLayoutParams();
		layoutParams2.width = tableFoundWidth;
		layoutParams2.height = tableFoundHeight;
		// The table panel is pushed down by about 330 design units, derived from its own height:
		// 176 * 330 / 176.
		layoutParams2.topMargin = tableFoundHeight * 330/176;

		tableFoundWidth = scaleWidth(160);
		// tableFoundWidth and tableFoundHeight are reused for several unrelated views. Each pair
		// is recomputed right before its use, so a block can only be reordered together with its
		// two assignment lines.
		tableFoundHeight = tableFoundWidth * 190/160;

		alp = (LinearLayout.LayoutParams) findViewById(R.id.frmUserContainer).getLayoutParams();
		alp.width = tableFoundWidth;
		alp.height = tableFoundHeight;

		tableFoundWidth = scaleWidth(150);
		tableFoundHeight = tableFoundWidth * 185/150;

		layoutParams2 = (FrameLayout.LayoutParams) arrowImage1.getLayoutParams();
		layoutParams2.width = tableFoundWidth;
		layoutParams2.height = tableFoundHeight;

		tableFoundWidth = scaleWidth(157);
		tableFoundHeight = tableFoundWidth * 45/157;

		layoutParams2 = (FrameLayout.LayoutParams) opponentName.getLayoutParams();
		layoutParams2.width = tableFoundWidth;
		layoutParams2.height = tableFoundHeight;

		alp = (LinearLayout.LayoutParams) findViewById(R.id.tvVsText).getLayoutParams();
		// A single scaled value sets the equal spacing on both sides of the versus label.
		alp.leftMargin = alp.rightMargin = scaleWidth(40);

		tableFoundWidth = scaleWidth(160);
		tableFoundHeight = tableFoundWidth * 190/160;

		alp = (LinearLayout.LayoutParams) findViewById(R.id.frmUser2Container).getLayoutParams();
		alp.width = tableFoundWidth;
		alp.height = tableFoundHeight;

		tableFoundWidth = scaleWidth(150);
		tableFoundHeight = tableFoundWidth * 185/150;

		layoutParams2 = (FrameLayout.LayoutParams) arrowImage2.getLayoutParams();
		layoutParams2.width = tableFoundWidth;
		layoutParams2.height = tableFoundHeight;

		tableFoundWidth = scaleWidth(170);
		// The wheel keeps a 170:185 aspect. For example, a width of 340 gives a height of 340 *
		// 185 / 170 = 370.
		tableFoundHeight = tableFoundWidth * 185/170;

		layoutParams2 = (FrameLayout.LayoutParams) turnWheel.getLayoutParams();
		layoutParams2.width = tableFoundWidth;
		layoutParams2.height = tableFoundHeight;

		int diceArrowWidth = scaleWidth(69);
		// The arrow keeps a 69:63 aspect.
		int diceArrowHeight = diceArrowWidth * 63/69;

		layoutParams2 = (FrameLayout.LayoutParams) diceArrow.getLayoutParams();
		layoutParams2.width = diceArrowWidth;
		layoutParams2.height = diceArrowHeight;

		tableFoundWidth = scaleWidth(157);
		tableFoundHeight = tableFoundWidth * 45/157;

		layoutParams2 = (FrameLayout.LayoutParams) scoreText.getLayoutParams();
		layoutParams2.width = tableFoundWidth;
		layoutParams2.height = tableFoundHeight;

		int bannerImageWidth = scaleWidth(45);

		layoutParams2 = (FrameLayout.LayoutParams) bannerImage.getLayoutParams();
		layoutParams2.height = bannerImageWidth;
		layoutParams2.width = bannerImageWidth;

		params3 = (LinearLayout.LayoutParams) findViewById(R.id.tvTextMessage).getLayoutParams();
		params3.topMargin = scaleHeight(80);

		int centerImageWidth = scaleWidth(395);
		// The center image keeps a 395:163 aspect.
		int centerImageHeight = centerImageWidth * 163/395;

		layoutParams2 = (FrameLayout.LayoutParams) centerBoardImage.getLayoutParams();
		layoutParams2.width = centerImageWidth;
		layoutParams2.height = centerImageHeight;

		int extraWidth = scaleWidth(98);

		rParams = (RelativeLayout.LayoutParams) findViewById(R.id.frmDiceBackgroundExtra).getLayoutParams();
		rParams.width = extraWidth;
		rParams.height = extraWidth;
		// The left margin is a width-scaled 310 units, which places this extra dice background
		// horizontally within its RelativeLayout parent.
		rParams.leftMargin = scaleWidth(310);
	}
}
