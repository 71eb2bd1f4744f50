package com.welritia.ludo;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import utils.AppConfig;
import utils.CircularProgress;
import utils.Logger;

public class PlayingScreen extends Activity implements View.OnClickListener
{
	private final AppConfig gameSession;
	private boolean isFlipped;
	private boolean autoMoveEnabled;
	
	private FrameLayout inviteFrame400;
	private FrameLayout inviteFrame100;
	private FrameLayout bottomLeftUserFrame;
	private FrameLayout bottomRightUserFrame;
	
	private ImageView avatar0;
	private ImageView avatar1;
	private ImageView avatar100;
	private ImageView avatar200;
	private ImageView indicatorFour;
	private ImageView arrowDot100;
	private ImageView indicatorThree;
	private ImageView arrowDot400;
	private ImageView bottomRightRing;
	private ImageView arrow200;
	private ImageView bottomLeftRing;
	private ImageView arrow400;
	private ProgressBar bottomRightProgressBar;
	private ProgressBar bottomRightProgressBar2;
	private ProgressBar bottomLeftProgressBar2;
	private ProgressBar bottomLeftProgressBar;

	private TextView chatTopRight;
	private TextView chatTopLeft;
	private TextView bottomLeftDotTimer;
	private TextView chatBottomRight;
	private LinearLayout bottomPanel3;
	private LinearLayout bottomPanel0;
	private LinearLayout bottomPanel2;
	private LinearLayout bottomLeftDotContainer;
	private ImageView bottomLeftDot2;
	private ImageView avatarFrame3;
	private ImageView bottomLeftDot1;
	private ImageView avatarFrame2;
	private ImageView avatarFrame1;
	private ImageView avatarFrame0;
	private ImageView dot400A;
	private ImageView dot400B;
	private ImageView dot400C;
	private ImageView dot100A;
	private ImageView dot100B;
	private ImageView dot100C;
	private FrameLayout diceBackgroundTopLeft;
	private FrameLayout diceBackgroundTopRight;
	private FrameLayout diceBackgroundBottomLeft;
	private FrameLayout diceBackgroundBottomRight;
	private ImageView diceTopLeft;
	private ImageView diceTopRight;
	private ImageView diceBottomRight;
	private ImageView diceBottomLeft;
	private TextView userNameTopLeft;
	private TextView userNameTopRight;
	private TextView userNameBottomRight;
	private TextView userNameBottomLeft;
	private CircularProgress bottomLeftProgress;
	private CircularProgress bottomRightProgress;
	private CircularProgress progressB;
	private CircularProgress progressA;
	
	// In the flipped layouts the right-side views swap places and the extra views are used.
	private void initViews2() {
		Logger.log("isCalled true>.....................");
		
		// Bar
		bottomLeftProgressBar = (ProgressBar) findViewById(R.id.ivBottomLeftProgress);
		// Every swap below keys on the same condition, so the flipped layout applies when either
		// auto-move or the flipped flag is set, and the normal layout only when both are false.
		// The two flags must be set before this runs.
		if(!autoMoveEnabled && !isFlipped) {
			bottomRightProgressBar2 = (ProgressBar) findViewById(R.id.ivTopRightProgress);
			bottomRightProgressBar = (ProgressBar) findViewById(R.id.ivBottomRightProgress);
		} else {
			// When flipped, the field names keep their roles but are bound to the opposite
			// right-side view ids, so callers never need to check the flip state.
			bottomRightProgressBar2 = (ProgressBar) findViewById(R.id.ivBottomRightProgress);
			bottomRightProgressBar = (ProgressBar) findViewById(R.id.ivTopRightProgress);
		}
		bottomLeftProgressBar2 = (ProgressBar) findViewById(R.id.ivTopLeftProgress);
		
		// Ring
		bottomLeftRing = (ImageView) findViewById(R.id.ivBottomLeftRing);
		indicatorThree = (ImageView) findViewById(R.id.ivTopLeftRing);
		if(!autoMoveEnabled && !isFlipped) {
			bottomRightRing = (ImageView) findViewById(R.id.ivBottomRightRing);
			indicatorFour = (ImageView) findViewById(R.id.ivTopRightRing);
		} else {
			indicatorFour = (ImageView) findViewById(R.id.ivBottomRightRing);
			bottomRightRing = (ImageView) findViewById(R.id.ivTopRightRing);
		}
		
		// Arrow
		if(!autoMoveEnabled && !isFlipped) {
			arrow200 = (ImageView) findViewById(R.id.ivFourDiceGlow);
			arrowDot100 = (ImageView) findViewById(R.id.ivThreeDiceGlow);
			arrow400 = (ImageView) findViewById(R.id.ivOneDiceGlow);
			arrowDot400 = (ImageView) findViewById(R.id.ivTwoDiceGlow);
		} else {
			// The original glows are hidden because the extra glow views take their place in this
			// layout.
			findViewById(R.id.ivFourDiceGlow).setVisibility(View.INVISIBLE);
			findViewById(R.id.ivThreeDiceGlow).setVisibility(View.INVISIBLE);
			arrowDot100 = (ImageView) findViewById(R.id.ivDiceGlowThreeExtra);
			// In the flipped layout arrow200 and arrowDot100 point to the same extra glow view, so
			// any change to one shows on the other.
			arrow200 = (ImageView) findViewById(R.id.ivDiceGlowThreeExtra);
			arrow400 = (ImageView) findViewById(R.id.ivDiceGlowOneExtra);
			arrowDot400 = (ImageView) findViewById(R.id.ivTwoDiceGlow);
		}
		
		// User Profile Picture
		avatar0 = (ImageView) findViewById(R.id.ivPrfilePicUserBottomLeft);
		// Avatars share this activity's click listener, so onClick must tell them apart by view.
		avatar0.setOnClickListener(this);
		avatar1 = (ImageView) findViewById(R.id.ivPrfilePicUserTopLeft);
		avatar1.setOnClickListener(this);
		if(!autoMoveEnabled && !isFlipped) {
			avatar100 = (ImageView) findViewById(R.id.ivPrfilePicUserTopRight);
			avatar100.setOnClickListener(this);
			avatar200 = (ImageView) findViewById(R.id.ivPrfilePicUserBottomRight);
			avatar200.setOnClickListener(this);
		} else {
			avatar100 = (ImageView) findViewById(R.id.ivPrfilePicUserBottomRight);
			avatar100.setOnClickListener(this);
			avatar200 = (ImageView) findViewById(R.id.ivPrfilePicUserTopRight);
			avatar200.setOnClickListener(this);
		}
		
		// User frame
		inviteFrame400 = (FrameLayout) findViewById(R.id.frmUserTopLeft);
		if(!autoMoveEnabled && !isFlipped) {
			inviteFrame100 = (FrameLayout) findViewById(R.id.frmUserTopRight);
			bottomRightUserFrame = (FrameLayout) findViewById(R.id.frmUserBottomRight);
		} else {
			inviteFrame100 = (FrameLayout) findViewById(R.id.frmUserBottomRight);
			bottomRightUserFrame = (FrameLayout) findViewById(R.id.frmUserTopRight);
		}
		// The bottom-left and top-left frames never swap. Only the right-hand side changes with
		// the flip.
		bottomLeftUserFrame = (FrameLayout) findViewById(R.id.frmUserBottomLeft);

		// User Name
		userNameTopLeft = (TextView) findViewById(R.id.tvUserNameTopLeft);
		// COMPLEX_UNIT_PX takes the size as raw pixels, so scaleWidth must already return screen
		// pixels. No sp or density scaling is applied on top.
		userNameTopLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
		userNameTopLeft.setTypeface(gameSession.regularFont);
		if(!autoMoveEnabled && !isFlipped) {
			userNameTopRight = (TextView) findViewById(R.id.tvUserNameTopRight);
			userNameTopRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
			userNameTopRight.setTypeface(gameSession.regularFont);
			userNameBottomRight = (TextView) findViewById(R.id.tvUserNameBottomRight);
			userNameBottomRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
			userNameBottomRight.setTypeface(gameSession.regularFont);
		} else {
			userNameTopRight = (TextView) findViewById(R.id.tvUserNameBottomRight);
			userNameTopRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
			userNameTopRight.setTypeface(gameSession.regularFont);
			userNameBottomRight = (TextView) findViewById(R.id.tvUserNameTopRight);
			userNameBottomRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
			userNameBottomRight.setTypeface(gameSession.regularFont);
		}
		userNameBottomLeft = (TextView) findViewById(R.id.tvUserNameBottomLeft);
		userNameBottomLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
		userNameBottomLeft.setTypeface(gameSession.regularFont);

		// Table Background
		diceBackgroundTopLeft = (FrameLayout) findViewById(R.id.frmDiceBackgroundTopLeft);
		if(!autoMoveEnabled && !isFlipped) {
			diceBackgroundTopRight = (FrameLayout) findViewById(R.id.frmDiceBackgroundTopRight);
			diceBackgroundBottomRight = (FrameLayout) findViewById(R.id.frmDiceBackgroundBottomRight);
			diceBackgroundBottomLeft = (FrameLayout) findViewById(R.id.frmDiceBackgroundBottomLeft);
		} else {
			findViewById(R.id.frmDiceBackgroundBottomRight).setVisibility(View.INVISIBLE);
			findViewById(R.id.frmDiceBackgroundTopRight).setVisibility(View.INVISIBLE);
			findViewById(R.id.frmDiceBackgroundBottomLeft).setVisibility(View.INVISIBLE);
			// All three backgrounds alias the single extra frame once the originals are hidden, so
			// showing or hiding any of them affects the same view.
			diceBackgroundTopRight = (FrameLayout) findViewById(R.id.frmDiceBackgroundExtra);
			diceBackgroundBottomRight = (FrameLayout) findViewById(R.id.frmDiceBackgroundExtra);
			diceBackgroundBottomLeft = (FrameLayout) findViewById(R.id.frmDiceBackgroundExtra);
		}
		
		// Progress
		bottomLeftProgress = (CircularProgress) findViewById(R.id.prgBottomLeftUser);
		// The foreground is a semi-transparent green in ARGB form and the background is fully
		// transparent, so only the pie sweep is drawn over the avatar.
		bottomLeftProgress.setForegroundColor(Color.parseColor("#9000FF00"));
		bottomLeftProgress.setBackgroundColor(Color.parseColor("#00000000"));
		// Pie style draws the timer as a filled sector rather than a ring.
		bottomLeftProgress.setPieStyle(true);
		
		progressA = (CircularProgress) findViewById(R.id.prgTopLeftUser);
		progressA.setForegroundColor(Color.parseColor("#9000FF00"));
		progressA.setBackgroundColor(Color.parseColor("#00000000"));
		progressA.setPieStyle(true);
		
		if(!autoMoveEnabled && !isFlipped) {
			progressB = (CircularProgress) findViewById(R.id.prgTopRightUser);
			bottomRightProgress = (CircularProgress) findViewById(R.id.prgBottomRightUser);
		} else {
			progressB = (CircularProgress) findViewById(R.id.prgBottomRightUser);
			bottomRightProgress = (CircularProgress) findViewById(R.id.prgTopRightUser);
		}
        // Styling comes after the branch so it applies to whichever view was bound, and the two
        // branches cannot drift apart.
        progressB.setForegroundColor(Color.parseColor("#9000FF00"));
        progressB.setBackgroundColor(Color.parseColor("#00000000"));
        progressB.setPieStyle(true);
        
        bottomRightProgress.setForegroundColor(Color.parseColor("#9000FF00"));
        bottomRightProgress.setBackgroundColor(Color.parseColor("#00000000"));
        bottomRightProgress.setPieStyle(true);

		// Dice
		if(!autoMoveEnabled && !isFlipped) {
			diceTopRight = (ImageView) findViewById(R.id.ivDiceTopRight);
			diceTopRight.setOnClickListener(this);
			diceBottomRight = (ImageView) findViewById(R.id.ivDiceBottomRight);
			diceBottomRight.setOnClickListener(this);
		} else {
			// The original bottom dice are hidden. Clicks then come from the extra dice views and
			// from ivDiceBottomRight, which is still wired even though it is invisible.
			findViewById(R.id.ivDiceBottomLeft).setVisibility(View.INVISIBLE);
			findViewById(R.id.ivDiceBottomRight).setVisibility(View.INVISIBLE);
			diceTopRight = (ImageView) findViewById(R.id.ivDiceBottomRightExtra);
			diceTopRight.setOnClickListener(this);
			diceBottomLeft = (ImageView) findViewById(R.id.ivDiceBottomLeftExtra);
			diceBottomLeft.setOnClickListener(this);
			diceBottomRight = (ImageView) findViewById(R.id.ivDiceBottomRight);
			diceBottomRight.setOnClickListener(this);
		}
		diceTopLeft = (ImageView) findViewById(R.id.ivDiceTopLeft);
		diceTopLeft.setOnClickListener(this);

		// Dots
		dot400A = (ImageView )findViewById(R.id.ivTLDot1);
		dot400B = (ImageView) findViewById(R.id.ivTLDot2);
		dot400C = (ImageView) findViewById(R.id.ivTLDot3);

		bottomLeftDot1 = (ImageView) findViewById(R.id.ivBLDot1);
		bottomLeftDot2 = (ImageView) findViewById(R.id.ivBLDot2);
		avatarFrame3 = (ImageView) findViewById(R.id.ivBLDot3);

		if(!autoMoveEnabled && !isFlipped) {
			avatarFrame0 = (ImageView) findViewById(R.id.ivBRDot1);
			avatarFrame1 = (ImageView) findViewById(R.id.ivBRDot2);
			avatarFrame2 = (ImageView) findViewById(R.id.ivBRDot3);
			dot100A = (ImageView) findViewById(R.id.ivTRDot1);
			dot100B = (ImageView) findViewById(R.id.ivTRDot2);
			dot100C = (ImageView) findViewById(R.id.ivTRDot3);
			bottomPanel2 = (LinearLayout) findViewById(R.id.llTopRightDotContainer);
		} else {
			// The bottom-right dots are assigned to both the dot100 and avatarFrame fields, so in
			// this layout the two sets name the same three views.
			dot100A = (ImageView) findViewById(R.id.ivBRDot1);
			dot100B = (ImageView) findViewById(R.id.ivBRDot2);
			dot100C = (ImageView) findViewById(R.id.ivBRDot3);
			avatarFrame0 = (ImageView) findViewById(R.id.ivBRDot1);
			avatarFrame1 = (ImageView) findViewById(R.id.ivBRDot2);
			avatarFrame2 = (ImageView) findViewById(R.id.ivBRDot3);
			bottomPanel2 = (LinearLayout) findViewById(R.id.llBottomRightDotContainer);
		}
		
		bottomLeftDotContainer = (LinearLayout) findViewById(R.id.llBottomLeftDotContainer);
		// bottomPanel0 always refers to the bottom-right container, whatever the flip state. In
		// the flipped layout it is the same view as bottomPanel2.
		bottomPanel0 = (LinearLayout) findViewById(R.id.llBottomRightDotContainer);
		bottomPanel3 = (LinearLayout) findViewById(R.id.llTopLeftDotContainer);

		// Text
		if(!autoMoveEnabled && !isFlipped) {
			chatBottomRight = (TextView) findViewById(R.id.tvChatBottomRight);
			chatTopRight = (TextView) findViewById(R.id.tvChatTopRight);
		} else {
			chatBottomRight = (TextView) findViewById(R.id.tvChatTopRight);
			chatTopRight = (TextView) findViewById(R.id.tvChatBottomRight);
		}
		chatTopRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
		chatTopRight.setTypeface(gameSession.regularFont);
		// Long messages wrap within about 220 scaled units instead of stretching across the board.
		chatTopRight.setMaxWidth(scaleWidth(220));
		// 8 is View.GONE. Chat bubbles start hidden and take up no space until a message is shown.
		chatTopRight.setVisibility(8);
		
		chatBottomRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
		chatBottomRight.setTypeface(gameSession.regularFont);
		chatBottomRight.setMaxWidth(scaleWidth(220));
		chatBottomRight.setVisibility(8);
		
		bottomLeftDotTimer = (TextView) findViewById(R.id.tvChatBottomLeft);
		bottomLeftDotTimer.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
		bottomLeftDotTimer.setTypeface(gameSession.regularFont);
		bottomLeftDotTimer.setMaxWidth(scaleWidth(220));
		bottomLeftDotTimer.setVisibility(8);
		
		chatTopLeft = (TextView) findViewById(R.id.tvChatTopLeft);
		chatTopLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
		chatTopLeft.setTypeface(gameSession.regularFont);
		chatTopLeft.setMaxWidth(scaleWidth(220));
		chatTopLeft.setVisibility(8);

		// Only the size is changed on the existing layout params, so gravity and margins from the
		// layout file are kept. The views pick up the new size at their next layout pass.
		FrameLayout.LayoutParams params42 = (FrameLayout.LayoutParams) arrow400.getLayoutParams();
		// Each glow is sized as a square, 90 units scaled by screen width.
		params42.width = params42.height =  scaleWidth(90);
		params42 = (FrameLayout.LayoutParams) arrowDot100.getLayoutParams();
		params42.width = params42.height =  scaleWidth(90);
		params42 = (FrameLayout.LayoutParams) arrow200.getLayoutParams();
		params42.width = params42.height =  scaleWidth(90);
		params42 = (FrameLayout.LayoutParams) arrowDot400.getLayoutParams();
		params42.width = params42.height =  scaleWidth(90);

		// Each die is sized as a square, 75 units scaled, which is smaller than the 90-unit glow
		// so the glow shows around it.
		params42 = (FrameLayout.LayoutParams) diceBottomRight.getLayoutParams();
		params42.width = params42.height =  scaleWidth(75);
		params42 = (FrameLayout.LayoutParams) diceBottomLeft.getLayoutParams();
		params42.width = params42.height =  scaleWidth(75);
		params42 = (FrameLayout.LayoutParams) diceTopRight.getLayoutParams();
		params42.width = params42.height =  scaleWidth(75);
		params42 = (FrameLayout.LayoutParams) diceTopLeft.getLayoutParams();
		params42.width = params42.height =  scaleWidth(75);
	}
}
