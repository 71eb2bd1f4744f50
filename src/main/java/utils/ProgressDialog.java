/*
 * Shows a full-screen loading dialog that cannot be cancelled, with an animated preloader image
 * and a message line, sized from AppConfig's display width and height. The constructor builds the
 * dialog once. show can be called again to change the text and restart the animation, and hide
 * dismisses the dialog but keeps it for reuse. release dismisses it and drops the dialog and view
 * references, after which show does nothing. View work in show is posted to the activity's UI
 * thread, and most failures are caught and printed rather than thrown.
 */
package utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritia.ludo.R;

import java.util.Timer;

public class ProgressDialog {
    public  Activity activity;
    Dialog dialog;
    AnimationDrawable animation;
    ImageView progressImage;
    String text;
    Timer timer;
    TextView messageView;
    ImageView spinnerView;
    /**
     * Read once per instance; its displayWidth, displayHeight and boldFont set the sizes and
     * typeface below.
     */
    AppConfig config = AppConfig.getInstance();
    public ProgressDialog(Activity activity) {
        try {
            this.activity = activity;
            System.gc();
            // The transparent theme with no title leaves only the layout's own views visible.
            dialog = new Dialog(activity, R.style.Theme_Transparent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.progress_layoutnew);
            messageView = (TextView) dialog.findViewById(R.id.progress_text);
            messageView.setTextColor(Color.WHITE);
            messageView.setTypeface(config.boldFont);
            // Size is in raw pixels (unit 0), scaled from a 1280 base; with config.displayWidth 720 this
            // gives 720*40/1280 = 22 px.
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX,config.displayWidth*40/1280);
            LinearLayout.LayoutParams messageParams;
            messageParams=(LinearLayout.LayoutParams)dialog.findViewById(R.id.progress_text).getLayoutParams();
            // Integer division: displayHeight 1280 gives 1280*10/720 = 17 px.
            messageParams.topMargin=config.displayHeight*10/720;
            progressImage= (ImageView) dialog.findViewById(R.id.progressContainer);
            progressImage.setBackgroundResource(R.drawable.preloader_animation);

            LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams) dialog.findViewById(R.id.progressContainer).getLayoutParams();
            // Square image, 100 units on a 720 base, so displayWidth 1080 gives 150 px on each side.
            lp.height=lp.width=config.displayWidth*100/720;
            // If the preloader background is not an AnimationDrawable, the failed cast lands in
            // the catch below and animation stays null.
            animation = (AnimationDrawable) progressImage.getBackground();
            // The back key cannot close it; only hide or release does.
            dialog.setCancelable(false);
        } catch (OutOfMemoryError | Exception e) {
            e.printStackTrace();
        }
    }
    public void show(String text) {
        try {
            this.text = text ;
            if (dialog != null) {
                if (!dialog.isShowing()){
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // FLAG_NOT_FOCUSABLE is set before show and cleared after, with the
                            // activity's system UI visibility copied in between. This lets the
                            // dialog open with the activity's system UI flags rather than its own.
                            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                            dialog.show();
                            dialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                        }
                    });
                }

                // The views are touched on the UI thread, whichever thread calls show.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // If animation was null, it is only fetched here and does not start until
                        // the next show.
                        if (animation == null) {
                            animation = (AnimationDrawable) progressImage.getBackground();
                        } else {
                            // Stopping first makes each show restart the preloader from its first
                            // frame.
                            if (animation.isRunning()) {
                                animation.stop();
                            }
                            animation.start();
                        }
                        // Reads the field rather than the parameter, so two show calls posted back
                        // to back both display the latest text.
                        messageView.setText(ProgressDialog.this.text);
                        messageView.invalidate();
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stops the animation before dismissing and keeps the dialog object, so a later show can open
     * it again.
     */
    public void hide(int waitTime) {
        try {
            if(timer!=null) {
                timer.cancel();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    try {
                        if (animation != null && animation.isRunning()) {
                            animation.stop();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        System.gc();
    }

    /**
     * Unlike hide, this nulls dialog and the views, so a later show finds dialog null and does
     * nothing.
     */
    public void release(){
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }catch (Exception e){

        }
        try {
            if(timer!=null)
                timer.cancel();
            timer=null;
            messageView=null;
            try{
                if(spinnerView.getAnimation()!=null)
                    spinnerView.clearAnimation();
                spinnerView.setBackgroundResource(0);
            }catch (Exception e){}
            spinnerView=null;
            animation=null;
            dialog=null;
            text=null;
        }catch (Exception e){
            e.printStackTrace();
        }
        System.gc();
    }


}
