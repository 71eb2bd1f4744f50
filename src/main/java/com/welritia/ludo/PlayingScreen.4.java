package com.welritia.ludo;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import pl.droidsonroids.gif.GifImageView;

import utils.CircularProgress;
import utils.PreferenceManager;
import utils.MusicPlayer2;
import utils.MusicPlayer;
import utils.AppConfig;

import widget.WheelView;
import widget.DiceView;
import widget.WheelChangeListener;

/**
 * The main game board and screen
 */

public class PlayingScreen extends Activity implements View.OnClickListener {
    private Button threePlayer1Button, threePlayer2Button, threePlayer3Button, threePlayer4Button,
            twoPlayer1Button, twoPlayer2Button, twoPlayer3Button, twoPlayer4Button,
            fourPlayer1Button, fourPlayer2Button, fourPlayer3Button, fourPlayer4Button,
            onePlayer1Button, onePlayer2Button, onePlayer3Button, onePlayer4Button;
    private Button rollButton;

    private final Button[] tokenButtons; // board token buttons
    private final AppConfig gameSession;
    private TextView magicTextView;
    private Button chatButton;
    int counter;

    private ImageView bottomLeftDiceImage, diceImage2, bottomLeftDiceFrame, bottomRightDiceImage,
            badgeIcon300, avatar0, avatar1, avatar2, avatar3,
            dot100A, dot100B, dot100C, dot400A, dot400B, dot400C,
            bottomLeftDot1, bottomLeftDot2, bottomLeftDot3, bottomRightDot1, bottomRightDot2, bottomRightDot3,
            avatarFrame0, avatarFrame1, avatarFrame2, avatarFrame3,
            indicatorThree, bottomLeftRing, indicatorFour, bottomRightRing, diceArrow, arrowImage1, arrowImage2,
            arrow100, arrow200, arrow300, arrow400, glowOnMoveImage;
    private ImageView slotImage5, centerBoardImage;
    private ImageView diceBottomLeft, diceTopRight, diceBottomRight, diceTopLeft;

	private LinearLayout bottomLeftDotContainer, bottomPanel2, bottomPanel0, bottomPanel3;

	private FrameLayout boardLayout, inviteFrame400, inviteFrame100, bottomLeftUserFrame,
			bottomRightUserFrame, diceBackgroundTopLeft, diceBackgroundTopRight, diceBackgroundBottomRight,
            diceBackgroundBottomLeft,dialogContainer,overlayFrame,mainLayout;
    private GifImageView finishGifView;
    private TextView chatBottomLeft, chatBottomRight, chatTopLeft, chatTopRight, userNameBottomLeft,userNameTopLeft,
            userNameBottomRight, userNameTopRight,badgeCount300,opponentName,scoreText;
    private WheelView turnWheel;
	private CircularProgress progressA, bottomLeftProgress, progressB, bottomRightProgress;
    private Button exitButton;

    private ProgressBar bottomLeftProgressBar, bottomRightProgressBar, bottomRightProgressBar2, bottomLeftProgressBar2;

    private boolean isFlipped, isOnlineGame, autoMoveEnabled, isMultiplayer;
	
	private Animation magicRingAnim, alphaTurnAnim, handPointerAnim, glowAnim, diceGlowAnim, diceAnimation;

    private final WheelChangeListener wheelChangeListener;
    private final DiceView wheelChangeListener2;

    /**
     * Builds every board view reference and sets its initial state. It reads isFlipped,
     * autoMoveEnabled, isMultiplayer and isOnlineGame, so those flags must already be set before
     * this runs; changing them afterwards does not re-bind any view. gameSession must already hold
     * its fonts, and tokenButtons must already exist with room for at least 17 entries.
     */
    private void initViews() {
        // The animations are only loaded here, not started; each one is started later on the view
        // it belongs to.
        magicRingAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.magic_ring_rotation);
        alphaTurnAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.alpha_turn_anim);
        this.handPointerAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.handpointer);
        glowAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.glow_animation);
        diceGlowAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.dice_glow_scaling);
        diceAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.dice_scale_anim);

        this.finishGifView = (GifImageView) findViewById(R.id.gifTokenFinish);
        this.mainLayout = (FrameLayout) findViewById(R.id.frmMainLayout);
        this.bottomLeftProgressBar = (ProgressBar) findViewById(R.id.ivBottomLeftProgress);
        // When autoMoveEnabled or isFlipped is set, the "top right" and "bottom right" layout ids
        // are bound the other way round, so the same field points at the opposite seat. Every
        // later block guarded by this condition repeats that swap; all of them have to change
        // together or one seat will end up with another seat's views.
        if (autoMoveEnabled || isFlipped) {
            bottomRightProgressBar2 = (ProgressBar) findViewById(R.id.ivBottomRightProgress);
            bottomRightProgressBar = (ProgressBar) findViewById(R.id.ivTopRightProgress);
        } else {
            bottomRightProgressBar2 = (ProgressBar) findViewById(R.id.ivTopRightProgress);
            bottomRightProgressBar = (ProgressBar) findViewById(R.id.ivBottomRightProgress);
        }
        this.bottomLeftProgressBar2 = (ProgressBar) findViewById(R.id.ivTopLeftProgress);
        this.bottomLeftRing = (ImageView) findViewById(R.id.ivBottomLeftRing);
        this.indicatorThree = (ImageView) findViewById(R.id.ivTopLeftRing);
        if (autoMoveEnabled || isFlipped) {
            indicatorFour = (ImageView) findViewById(R.id.ivBottomRightRing);
            bottomRightRing = (ImageView) findViewById(R.id.ivTopRightRing);
        } else {
            bottomRightRing = (ImageView) findViewById(R.id.ivBottomRightRing);
            indicatorFour = (ImageView) findViewById(R.id.ivTopRightRing);
        }

		this.turnWheel = (WheelView) findViewById(R.id.whopponentWheel);
        turnWheel.setEnabled(false);
        this.dialogContainer = (FrameLayout) findViewById(R.id.frmMagicContainer);
        // player name
        this.opponentName = (TextView) findViewById(R.id.tvUsername1);
        // The sizes are passed as COMPLEX_UNIT_PX because scaleWidth already returns pixels for
        // the current screen; a unit like SP would scale the value a second time.
        this.opponentName.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scaleWidth(26));
        this.opponentName.setTypeface(this.gameSession.regularFont);
        // Only the first token of the stored user name is shown, which keeps the label short in
        // its fixed-width slot.
        this.opponentName.setText(this.gameSession.getFirstToken(PreferenceManager.getUserName()));
        this.scoreText = (TextView) findViewById(R.id.tvUsername2);
        this.scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scaleWidth(26));
        this.scoreText.setTypeface(this.gameSession.regularFont);
        // available magic tokens counter
        this.badgeCount300 = (TextView) findViewById(R.id.tvMagicCounter);
        this.badgeCount300.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scaleWidth(24));
        this.badgeCount300.setTypeface(this.gameSession.regularFont);

        if (autoMoveEnabled || isFlipped) {
            findViewById(R.id.ivFourDiceGlow).setVisibility(View.INVISIBLE);
            findViewById(R.id.ivThreeDiceGlow).setVisibility(View.INVISIBLE);
            arrow200 = (ImageView) findViewById(R.id.ivDiceGlowThreeExtra);
            arrow100 = (ImageView) findViewById(R.id.ivDiceGlowThreeExtra);
            arrow300 = (ImageView) findViewById(R.id.ivDiceGlowOneExtra);
            arrow400 = (ImageView) findViewById(R.id.ivTwoDiceGlow);
        } else {
            arrow100 = (ImageView) findViewById(R.id.ivFourDiceGlow);
            arrow200 = (ImageView) findViewById(R.id.ivThreeDiceGlow);
            arrow300 = (ImageView) findViewById(R.id.ivOneDiceGlow);
            arrow400 = (ImageView) findViewById(R.id.ivTwoDiceGlow);
        }
        this.slotImage5 = (ImageView) findViewById(R.id.ivTimeout);
        this.centerBoardImage = (ImageView) findViewById(R.id.ivStartRound);

        TextView tvVsText = (TextView) findViewById(R.id.tvVsText);
        tvVsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scaleWidth(60));
        tvVsText.setTypeface(this.gameSession.boldFont);
        TextView tvTextMessage = (TextView) findViewById(R.id.tvTextMessage);
        tvTextMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scaleWidth(48));
        tvTextMessage.setTypeface(this.gameSession.boldFont);
        TextView tvSupport2PlayerText = (TextView) findViewById(R.id.tvSupport2PlayerText);
        tvSupport2PlayerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scaleWidth(28));
        tvSupport2PlayerText.setTypeface(this.gameSession.regularFont);
        tvSupport2PlayerText.setPadding(0, this.scaleHeight(10), 0, 0);
        arrowImage1 = (ImageView) findViewById(R.id.ivSelfUser);
        arrowImage2 = (ImageView) findViewById(R.id.ivOpponentSearch);
        diceArrow = (ImageView) findViewById(R.id.ivDiceArrow);

        overlayFrame = (FrameLayout) findViewById(R.id.frmSearchingFrame);
        overlayFrame.setOnClickListener(this);

        // In single-device play, the opponent wheel is stopped and receives no adapter or
        // listeners. It only spins in multiplayer, where the searching overlay stays visible until
        // the wheel listeners respond.
        if (!isMultiplayer) {
            turnWheel.stopScrolling();
            // Before the board music starts, the other player is paused, so both tracks never play
            // at once. The board music starts only while the music preference is on.
            MusicPlayer2.pause();
            if (PreferenceManager.isMusicEnabled())
                MusicPlayer.play(getApplicationContext());
            overlayFrame.setVisibility(View.GONE);
        } else {
            overlayFrame.setVisibility(View.VISIBLE);
            turnWheel.setViewAdapter(new ChatAdapter(this));
            // One visible item with cyclic, linear scrolling makes the wheel roll through entries
            // at a steady speed without ever reaching an end.
            turnWheel.setVisibleItems(1);
            turnWheel.setCyclic(true);
            turnWheel.setInterpolator(new LinearInterpolator());
            // Both listeners are added only in this branch. Code that depends on wheel callbacks
            // therefore never runs when isMultiplayer is false.
            turnWheel.addScrollingListener(wheelChangeListener2);
            turnWheel.addChangingListener(wheelChangeListener);
        }

		this.arrowImage1 = (ImageView) findViewById(R.id.ivSelfUser);
		this.threePlayer1Button = (Button) findViewById(R.id.threePlayer1Button);
		this.threePlayer2Button = (Button) findViewById(R.id.threePlayer2Button);
		this.threePlayer3Button = (Button) findViewById(R.id.threePlayer3Button);
		this.threePlayer4Button = (Button) findViewById(R.id.threePlayer4Button);
		this.twoPlayer1Button = (Button) findViewById(R.id.twoPlayer1Button);
		this.twoPlayer2Button = (Button) findViewById(R.id.twoPlayer2Button);
		this.twoPlayer3Button = (Button) findViewById(R.id.twoPlayer3Button);
		this.twoPlayer4Button = (Button) findViewById(R.id.twoPlayer4Button);
		this.fourPlayer1Button = (Button) findViewById(R.id.fourPlayer1Button);
		this.fourPlayer2Button = (Button) findViewById(R.id.fourPlayer2Button);
		this.fourPlayer3Button = (Button) findViewById(R.id.fourPlayer3Button);
		this.fourPlayer4Button = (Button) findViewById(R.id.fourPlayer4Button);
		this.onePlayer1Button = (Button) findViewById(R.id.onePlayer1Button);
		this.onePlayer2Button = (Button) findViewById(R.id.onePlayer2Button);
		this.onePlayer3Button = (Button) findViewById(R.id.onePlayer3Button);
		this.onePlayer4Button = (Button) findViewById(R.id.onePlayer4Button);
		this.boardLayout = (FrameLayout) findViewById(R.id.frmTable);
		this.chatButton = (Button) findViewById(R.id.btnChat);
		this.chatButton.setOnClickListener(this);

		this.rollButton = (Button) findViewById(R.id.btnMagic);
		this.rollButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scaleWidth(28));
		this.rollButton.setTypeface(this.gameSession.regularFont);
		// The magic button starts out disabled and is enabled later by game state, so a tap cannot
		// fire before a turn begins.
		this.rollButton.setEnabled(false);
		this.rollButton.setOnClickListener(this);
		// The magic container is first shown or hidden according to magicEnabled. The offline
		// check below runs afterwards and hides it in any case, so offline games never show it,
		// whatever magicEnabled says. Keep this order.
		if(gameSession.magicEnabled){
            dialogContainer.setVisibility(View.VISIBLE);
        } else {
            dialogContainer.setVisibility(View.INVISIBLE);
        }
		this.badgeIcon300 = (ImageView) findViewById(R.id.ivMagicUseRing);
		
		
		// Offline games hide the chat button as well, since there is no one to message.
		if (!isOnlineGame){
			this.dialogContainer.setVisibility(View.INVISIBLE);
			this.chatButton.setVisibility(View.INVISIBLE);
		}
        this.avatar0 = (ImageView) findViewById(R.id.ivPrfilePicUserBottomLeft);
        this.avatar0.setOnClickListener(this);
        this.avatar1 = (ImageView) findViewById(R.id.ivPrfilePicUserTopLeft);
        this.avatar1.setOnClickListener(this);

        if (autoMoveEnabled || isFlipped) {
            this.avatar2 = (ImageView) findViewById(R.id.ivPrfilePicUserBottomRight);
            this.avatar2.setOnClickListener(this);
            this.avatar3 = (ImageView) findViewById(R.id.ivPrfilePicUserTopRight);
            this.avatar3.setOnClickListener(this);
        } else {
            this.avatar2 = (ImageView) findViewById(R.id.ivPrfilePicUserTopRight);
            this.avatar2.setOnClickListener(this);
            this.avatar3 = (ImageView) findViewById(R.id.ivPrfilePicUserBottomRight);
            this.avatar3.setOnClickListener(this);
        }

        // Slot 0 is left null on purpose. Token numbers run from 1 to 16, so a token number can be
        // used directly as the index, and index 0 means "no token". Anything that indexes by token
        // number has to handle the null.
        this.tokenButtons[0] = null;
        // Slots 1-4 are the "three" group, 5-8 the "four" group, 9-12 the "one" group and 13-16
        // the "two" group. The group order differs from the field names, so use these ranges when
        // you map a token number to a button.
        this.tokenButtons[1] = this.threePlayer1Button;
        this.tokenButtons[2] = this.threePlayer2Button;
        this.tokenButtons[3] = this.threePlayer3Button;
        this.tokenButtons[4] = this.threePlayer4Button;
        this.tokenButtons[5] = this.fourPlayer1Button;
        this.tokenButtons[6] = this.fourPlayer2Button;
        this.tokenButtons[7] = this.fourPlayer3Button;
        this.tokenButtons[8] = this.fourPlayer4Button;
        this.tokenButtons[9] = this.onePlayer1Button;
        this.tokenButtons[10] = this.onePlayer2Button;
        this.tokenButtons[11] = this.onePlayer3Button;
        this.tokenButtons[12] = this.onePlayer4Button;
        this.tokenButtons[13] = this.twoPlayer1Button;
        this.tokenButtons[14] = this.twoPlayer2Button;
        this.tokenButtons[15] = this.twoPlayer3Button;
        this.tokenButtons[16] = this.twoPlayer4Button;

        this.magicTextView = (TextView) findViewById(R.id.notificationText);
        this.magicTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scaleWidth(28));
		this.magicTextView.setTypeface(this.gameSession.regularFont);
        // The notification text is laid out now but kept GONE, so it takes no space until a
        // message is shown.
        this.magicTextView.setVisibility(View.GONE);
        this.avatarFrame0 = (ImageView) findViewById(R.id.ivLeftTagBottomLeft);
        this.avatarFrame1 = (ImageView) findViewById(R.id.ivLeftTagBottomRight);
        this.avatarFrame2 = (ImageView) findViewById(R.id.ivLeftTagTopLeft);
        this.avatarFrame3 = (ImageView) findViewById(R.id.ivLeftTagTopRight);
        //
        this.inviteFrame400 = (FrameLayout) findViewById(R.id.frmUserTopLeft);
        if (autoMoveEnabled || isFlipped) {
            this.inviteFrame100 = (FrameLayout) findViewById(R.id.frmUserBottomRight);
            this.bottomRightUserFrame = (FrameLayout) findViewById(R.id.frmUserTopRight);
        } else {
            this.inviteFrame100 = (FrameLayout) findViewById(R.id.frmUserTopRight);
            this.bottomRightUserFrame = (FrameLayout) findViewById(R.id.frmUserBottomRight);
        }
        this.bottomLeftUserFrame = (FrameLayout) findViewById(R.id.frmUserBottomLeft);

        this.userNameTopLeft = (TextView) findViewById(R.id.tvUserNameTopLeft);
        this.userNameTopLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scaleWidth(24));
        this.userNameTopLeft.setTypeface(this.gameSession.regularFont);
        if (autoMoveEnabled || isFlipped) {
            this.userNameTopRight = (TextView) findViewById(R.id.tvUserNameBottomRight);
            this.userNameTopRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scaleWidth(24));
            this.userNameTopRight.setTypeface(this.gameSession.regularFont);
            this.userNameBottomRight = (TextView) findViewById(R.id.tvUserNameTopRight);
            this.userNameBottomRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scaleWidth(24));
            this.userNameBottomRight.setTypeface(this.gameSession.regularFont);
        } else {
            this.userNameTopRight = (TextView) findViewById(R.id.tvUserNameTopRight);
            this.userNameTopRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scaleWidth(24));
            this.userNameTopRight.setTypeface(this.gameSession.regularFont);
            this.userNameBottomRight = (TextView) findViewById(R.id.tvUserNameBottomRight);
            this.userNameBottomRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scaleWidth(24));
            this.userNameBottomRight.setTypeface(this.gameSession.regularFont);
        }
        this.userNameBottomLeft = (TextView) findViewById(R.id.tvUserNameBottomLeft);
        this.userNameBottomLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scaleWidth(24));
        this.userNameBottomLeft.setTypeface(this.gameSession.regularFont);
        this.diceBackgroundTopLeft = (FrameLayout) findViewById(R.id.frmDiceBackgroundTopLeft);
        if (autoMoveEnabled || isFlipped) {
            this.diceBackgroundBottomRight = (FrameLayout) findViewById(R.id.frmDiceBackgroundExtra);
            this.diceBackgroundTopRight = (FrameLayout) findViewById(R.id.frmDiceBackgroundExtra);
            this.diceBackgroundBottomLeft = (FrameLayout) findViewById(R.id.frmDiceBackgroundExtra);
            findViewById(R.id.frmDiceBackgroundBottomRight).setVisibility(View.INVISIBLE);
            findViewById(R.id.frmDiceBackgroundTopRight).setVisibility(View.INVISIBLE);
            findViewById(R.id.frmDiceBackgroundBottomLeft).setVisibility(View.INVISIBLE);
        } else {
            this.diceBackgroundTopRight = (FrameLayout) findViewById(R.id.frmDiceBackgroundTopRight);
            this.diceBackgroundBottomRight = (FrameLayout) findViewById(R.id.frmDiceBackgroundBottomRight);
            this.diceBackgroundBottomLeft = (FrameLayout) findViewById(R.id.frmDiceBackgroundBottomLeft);
        }
        // All seat frames and dice backgrounds start hidden and are shown only for seats that are
        // occupied.
        this.diceBackgroundTopLeft.setVisibility(View.INVISIBLE);
        this.inviteFrame400.setVisibility(View.INVISIBLE);
        this.diceBackgroundBottomLeft.setVisibility(View.INVISIBLE);
        this.bottomLeftUserFrame.setVisibility(View.INVISIBLE);
        this.diceBackgroundTopRight.setVisibility(View.INVISIBLE);
        this.inviteFrame100.setVisibility(View.INVISIBLE);
        this.diceBackgroundBottomRight.setVisibility(View.INVISIBLE);
        this.bottomRightUserFrame.setVisibility(View.INVISIBLE);

        this.bottomLeftProgress = (CircularProgress) findViewById(R.id.prgBottomLeftUser);
        // The colour "#9000FF00" is in ARGB form: alpha 0x90, about 56% opaque, over pure green.
        // It makes a see-through green pie. "#00000000" is fully transparent, so only the filled
        // part of each timer is drawn.
        this.bottomLeftProgress.setForegroundColor(Color.parseColor("#9000FF00"));
        this.bottomLeftProgress.setBackgroundColor(Color.parseColor("#00000000"));
        // Pie style fills the circle as a wedge, not a ring outline, so each seat's remaining turn
        // time reads as a shrinking slice.
        this.bottomLeftProgress.setPieStyle(true);
        this.progressA = (CircularProgress) findViewById(R.id.prgTopLeftUser);
        this.progressA.setForegroundColor(Color.parseColor("#9000FF00"));
        this.progressA.setBackgroundColor(Color.parseColor("#00000000"));
        this.progressA.setPieStyle(true);
        if (autoMoveEnabled || isFlipped) {
            this.progressB = (CircularProgress) findViewById(R.id.prgBottomRightUser);
            this.bottomRightProgress = (CircularProgress) findViewById(R.id.prgTopRightUser);
        } else {
            this.progressB = (CircularProgress) findViewById(R.id.prgTopRightUser);
            this.bottomRightProgress = (CircularProgress) findViewById(R.id.prgBottomRightUser);
        }
        this.progressB.setForegroundColor(Color.parseColor("#9000FF00"));
        this.progressB.setBackgroundColor(Color.parseColor("#00000000"));
        this.progressB.setPieStyle(true);
        this.bottomRightProgress.setForegroundColor(Color.parseColor("#9000FF00"));
        this.bottomRightProgress.setBackgroundColor(Color.parseColor("#00000000"));
        this.bottomRightProgress.setPieStyle(true);
        this.glowOnMoveImage = (ImageView) findViewById(R.id.ivGlowOnMove);
        this.diceBottomLeft = (ImageView) findViewById(R.id.ivDiceBottomLeft);
        // In the branch below, diceBottomLeft is re-bound to another view. The listener set here
        // stays on the first view, which is then hidden.
        this.diceBottomLeft.setOnClickListener(this);
    if (autoMoveEnabled || isFlipped) {
        findViewById(R.id.ivDiceBottomLeft).setVisibility(View.INVISIBLE);
        findViewById(R.id.ivDiceBottomRight).setVisibility(View.INVISIBLE);
        this.diceTopRight = (ImageView) findViewById(R.id.ivDiceBottomRightExtra);
        this.diceTopRight.setOnClickListener(this);
        // This re-binding replaces the view bound just above. From here on, clicks and state
        // changes act on the extra view.
        this.diceBottomLeft = (ImageView) findViewById(R.id.ivDiceBottomLeftExtra);
        this.diceBottomLeft.setOnClickListener(this);
        this.diceBottomRight = (ImageView) findViewById(R.id.ivDiceBottomRight);
        this.diceBottomRight.setOnClickListener(this);
    } else {
        this.diceTopRight = (ImageView) findViewById(R.id.ivDiceTopRight);
        this.diceTopRight.setOnClickListener(this);
        this.diceBottomRight = (ImageView) findViewById(R.id.ivDiceBottomRight);
        this.diceBottomRight.setOnClickListener(this);
    }
        this.diceTopLeft = (ImageView) findViewById(R.id.ivDiceTopLeft);
        this.diceTopLeft.setOnClickListener(this);
        // The turn highlights start hidden and are shown only for the seat whose turn it is.
        this.bottomLeftDiceImage = (ImageView) findViewById(R.id.ivBottomLeftUserTurnHL);
        this.bottomLeftDiceImage.setVisibility(View.INVISIBLE); // set invisible
        this.bottomLeftDiceFrame = (ImageView) findViewById(R.id.ivTopRightUserTurnHL);
        this.bottomLeftDiceFrame.setVisibility(View.INVISIBLE);
        this.bottomRightDiceImage = (ImageView) findViewById(R.id.ivBottomRightUserTurnHL);
        this.bottomRightDiceImage.setVisibility(View.INVISIBLE);
        this.diceImage2 = (ImageView) findViewById(R.id.ivTopLeftUserTurnHL);
        this.diceImage2.setVisibility(View.INVISIBLE);
        this.dot400A = (ImageView) findViewById(R.id.ivTLDot1);
        this.dot400B = (ImageView) findViewById(R.id.ivTLDot2);
        this.dot400C = (ImageView) findViewById(R.id.ivTLDot3);
        this.bottomLeftDot1 = (ImageView) findViewById(R.id.ivBLDot1);
        this.bottomLeftDot2 = (ImageView) findViewById(R.id.ivBLDot2);
        this.bottomLeftDot3 = (ImageView) findViewById(R.id.ivBLDot3);

        // In the swapped layout, the dot fields for both right-hand seats point at the same
        // bottom-right views. Any update through either set of fields touches the same three dots.
        if (autoMoveEnabled || isFlipped) {
            this.dot100A = (ImageView) findViewById(R.id.ivBRDot1);
            this.dot100B = (ImageView) findViewById(R.id.ivBRDot2);
            this.dot100C = (ImageView) findViewById(R.id.ivBRDot3);
            this.bottomRightDot1 = (ImageView) findViewById(R.id.ivBRDot1);
            this.bottomRightDot2 = (ImageView) findViewById(R.id.ivBRDot2);
            this.bottomRightDot3 = (ImageView) findViewById(R.id.ivBRDot3);
            this.bottomPanel2 = (LinearLayout) findViewById(R.id.llBottomRightDotContainer);
        } else {
            this.bottomRightDot1 = (ImageView) findViewById(R.id.ivBRDot1);
            this.bottomRightDot2 = (ImageView) findViewById(R.id.ivBRDot2);
            this.bottomRightDot3 = (ImageView) findViewById(R.id.ivBRDot3);
            this.dot100A = (ImageView) findViewById(R.id.ivTRDot1);
            this.dot100B = (ImageView) findViewById(R.id.ivTRDot2);
            this.dot100C = (ImageView) findViewById(R.id.ivTRDot3);
            this.bottomPanel2 = (LinearLayout) findViewById(R.id.llTopRightDotContainer);
        }

        this.bottomLeftDotContainer = (LinearLayout) findViewById(R.id.llBottomLeftDotContainer);
        this.bottomPanel0 = (LinearLayout) findViewById(R.id.llBottomRightDotContainer);
        this.bottomPanel3 = (LinearLayout) findViewById(R.id.llTopLeftDotContainer);
        // The right-hand dot container is raised above its siblings so the dots are not covered by
        // overlapping board views.
        this.bottomPanel2.bringToFront();
        this.exitButton = (Button) findViewById(R.id.btnExitGame);
        this.exitButton.setOnClickListener(this);
        // chat text

        if (autoMoveEnabled || isFlipped) {
            this.chatBottomRight = (TextView) findViewById(R.id.tvChatTopRight);
            this.chatTopRight = (TextView) findViewById(R.id.tvChatBottomRight);
        } else {
            this.chatBottomRight = (TextView) findViewById(R.id.tvChatBottomRight);
            this.chatTopRight = (TextView) findViewById(R.id.tvChatTopRight);
        }
        // Each chat bubble is capped at a scaled width of 220 so long messages wrap rather than
        // spread across the board. Bubbles start GONE until a message arrives.
        this.chatTopRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scaleWidth(28));
        this.chatTopRight.setTypeface(this.gameSession.regularFont);
        this.chatTopRight.setMaxWidth(this.scaleWidth(220));
        this.chatTopRight.setVisibility(View.GONE);
        this.chatBottomRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scaleWidth(28));
        this.chatBottomRight.setTypeface(this.gameSession.regularFont);
        this.chatBottomRight.setMaxWidth(this.scaleWidth(220));
        this.chatBottomRight.setVisibility(View.GONE);
        this.chatBottomLeft = (TextView) findViewById(R.id.tvChatBottomLeft);
        this.chatBottomLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scaleWidth(28));
        this.chatBottomLeft.setTypeface(this.gameSession.regularFont);
        this.chatBottomLeft.setMaxWidth(this.scaleWidth(220));
        this.chatBottomLeft.setVisibility(View.GONE);
        this.chatTopLeft = (TextView) findViewById(R.id.tvChatTopLeft);
        this.chatTopLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scaleWidth(28));
        this.chatTopLeft.setTypeface(this.gameSession.regularFont);
        this.chatTopLeft.setMaxWidth(this.scaleWidth(220));
        this.chatTopLeft.setVisibility(View.GONE);

        // The dice backgrounds are hidden once more at the end, so they are invisible when this
        // method returns no matter what the steps above did.
        this.diceBackgroundBottomLeft.setVisibility(View.INVISIBLE);
        this.diceBackgroundBottomRight.setVisibility(View.INVISIBLE);
        this.diceBackgroundTopLeft.setVisibility(View.INVISIBLE);
        this.diceBackgroundTopRight.setVisibility(View.INVISIBLE);
    }

    }
