/*
 * Prompts the user to reconnect, with one visible button that restarts the socket when the device
 * is online. The prompt lives in a static field shared by every constructor call, isDialogShowing
 * and dismiss. A constructor call made while a prompt is showing does nothing, and the dismiss
 * listener clears the field once the prompt closes. Sizes are scaled from a 720-wide, 1280-high
 * design through scaleWidth and scaleHeight, and each box's height is derived from its width to
 * keep the design ratio. A window token error while showing is swallowed.
 */
package utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritia.ludo.PlayingScreen;
import com.welritia.ludo.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ReconnectDialog {
    /**
     * Static, so only one prompt exists across activities; the dismiss listener below sets it back
     * to null.
     */
    public static Dialog prompt;
    Button btnYes,btnNo;
    AppConfig config = AppConfig.getInstance();

    public ReconnectDialog(final Activity activity,String message){
        try {
            // A second constructor call while a prompt is showing is a no-op and does not send
            // message 71.
            if (!isDialogShowing()) {

                // Sent before the dialog is built, even when the final check below ends up not
                // showing it.
                config.network.sendMessage(71, "", false);

                prompt = new Dialog(activity, R.style.Theme_Transparent);
                prompt.requestWindowFeature(Window.FEATURE_NO_TITLE);
                prompt.setCancelable(false);
                // Once dismissed, the prompt is let go, so it no longer keeps its activity.
                prompt.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Comparing with the dismissed dialog keeps an older prompt from clearing
                        // a newer one stored in the field.
                        if (prompt == dialog)
                            prompt = null;
                    }
                });
                WindowManager.LayoutParams windowParams = prompt.getWindow().getAttributes();
                windowParams.windowAnimations = R.style.DialogAnimation;
                prompt.setContentView(R.layout.dialogreconnect);

                ((FrameLayout) prompt.findViewById(R.id.frmTopFrame)).setPadding(
                        scaleWidth(20),
                        scaleHeight(20),
                        scaleWidth(20),
                        scaleHeight(20)
                );

                int pWidth, pHeight;

                TextView tvDialogTitle = (TextView) prompt.findViewById(R.id.tvDialogTitle);
                tvDialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(36));
                tvDialogTitle.setTypeface(config.boldFont);

                pWidth = scaleWidth(368);
                // The title box keeps a 368 by 108 ratio. With displayWidth 1080, pWidth is 552,
                // pHeight is 552*108/368 = 162, and topMargin is -30*162/108 = -45, which lifts
                // the title above the frame.
                pHeight = (pWidth * 108) / 368;

                FrameLayout.LayoutParams lpFrmLabel;
                lpFrmLabel = (FrameLayout.LayoutParams) tvDialogTitle.getLayoutParams();
                lpFrmLabel.width = pWidth;
                lpFrmLabel.height = pHeight;
                lpFrmLabel.topMargin = -30 * pHeight / 108;

                pWidth = scaleWidth(663);
                // The main frame keeps a 663 by 513 ratio. The button row's bottom margin below
                // reuses this pHeight, so it must be set before pWidth and pHeight are reassigned
                // for the buttons.
                pHeight = (pWidth * 513) / 663;

                FrameLayout.LayoutParams lpFrmMain;
                lpFrmMain = (FrameLayout.LayoutParams) prompt.findViewById(R.id.frmMainFrame).getLayoutParams();
                lpFrmMain.width = pWidth;
                lpFrmMain.height = pHeight;


                TextView tvDesc = (TextView) prompt.findViewById(R.id.tvDesc);
                tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(36));
                tvDesc.setTypeface(config.regularFont);
                tvDesc.setText(message);

                ((FrameLayout.LayoutParams) prompt.findViewById(R.id.llButtonContainer).getLayoutParams()).bottomMargin = 60 * pHeight / 513;

                btnYes = (Button) prompt.findViewById(R.id.btnYes);
                btnYes.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
                btnYes.setTypeface(config.regularFont);

                btnNo = (Button) prompt.findViewById(R.id.btnNo);
                btnNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
                btnNo.setTypeface(config.regularFont);
                // btnNo is hidden but still sized and given a click handler, so showing it needs
                // only a visibility change.
                btnNo.setVisibility(View.GONE);

                pWidth = scaleWidth(150);
                pHeight = (pWidth * 55) / 150;

                LinearLayout.LayoutParams lpBtnYes, lpBtnNo;
                lpBtnYes = (LinearLayout.LayoutParams) btnYes.getLayoutParams();
                lpBtnYes.width = pWidth;
                lpBtnYes.height = pHeight;

                lpBtnNo = (LinearLayout.LayoutParams) btnNo.getLayoutParams();
                lpBtnNo.width = pWidth;
                lpBtnNo.height = pHeight;
                // With displayWidth 720, each button is 150 by 55 px and btnNo sits 20 px right of
                // btnYes.
                lpBtnNo.leftMargin = 20 * pWidth / 150;

                // prompt was just created, so it is never showing here.
                if (prompt != null && prompt.isShowing())
                    prompt.dismiss();

                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Logger.logMessage("??????????????????????????????????????????????????????????????????? 1 " + PreferenceManager.isNetworkConnected());
                        // Online with the socket down, this sends message 70 with a wait text,
                        // starts a reconnect, sets reconnectRequested and clears connectionLost.
                        // Once the device is online, the prompt closes whether or not the socket
                        // was up.
                        if (PreferenceManager.isNetworkConnected()) {
                            if (!config.network.isSocketConnected()) {
                                JSONObject obj = new JSONObject();
                                try {
                                    obj.put("message", "Please wait..");
                                    config.network.sendMessage(70, obj.toString(), true);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                config.network.connectSocket();
                                config.network.reconnectRequested = true;
                                config.network.connectionLost=false;
                            }
                            prompt.dismiss();
                        } else {
                            Logger.logMessage("??????????????????????????????????????????????????????????????????? 2 " + PreferenceManager.playingScreenOpen+" "+(PlayingScreen.mainHandler != null));
                            // Offline, the prompt stays open while the playing screen is open or
                            // its handler exists, so the user must press again once connectivity
                            // returns.
                            if (!PreferenceManager.playingScreenOpen && PlayingScreen.mainHandler == null)
                                prompt.dismiss();
                        }
                    }
                });

                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        prompt.dismiss();
                    }
                });

                // The prompt is shown only if the activity is not finishing and the socket is
                // still down, so a connection restored while the dialog was being built leaves it
                // unshown.
                if (prompt != null && !activity.isFinishing() && !prompt.isShowing() && !config.network.isSocketConnected()) {
                    prompt.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    prompt.show();
                    prompt.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                    prompt.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }

            }
        }catch (WindowManager.BadTokenException bdE){
        }
    }

    /**
     * A prompt that was created but never shown counts as not showing, so the next constructor
     * call replaces it.
     */
    private static boolean isDialogShowing(){
        return prompt!=null && prompt.isShowing();
    }

    public static void dismiss(){
        if(isDialogShowing())
            prompt.dismiss();
    }

    private int scaleHeight(int value) {
        // displayHeight and displayWidth are the screen height (1280 base) and width (720 base).
        return config.displayHeight * value / 1280;
    }

    /**
     * Integer math: with displayWidth 1080 and value 20, this gives 30 px.
     */
    private int scaleWidth(int value) {
        return config.displayWidth * value / 720;
    }
}
