/*
 * A lock screen unlocked by tapping two stored points on a picture in order. onCreate loads the
 * image whose path is stored under "imagepath" and then calls makeFullScreen. That method inflates
 * a second copy of the layout and adds it as an overlay window, so touches land on the overlay.
 * The touch listener saves each event and feeds a gesture detector. A click or double tap near the
 * first point sets firstMark to false, and a later one near the second point unlocks. A long press
 * switches to the voice lock instead. The static context lets PhoneReceiver finish the current
 * instance.
 */
package unlocker.voice.war.raki.voiceunlocker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class PictureLockScreen extends Activity {
    Datas datas;
    /**
     * Static so PhoneReceiver can finish whichever instance was created last; set in onCreate.
     */
    static Context context;
    /**
     * The latest touch event, stored by the touch listener, because OnClickListener receives no
     * coordinates.
     */
    MotionEvent motionEvent;
    ImageView imageView;
    InterstitialAd interstitialAd;
    /**
     * True until the first point is matched; it is only ever set to false, so this instance then
     * waits for the second point.
     */
    boolean firstMark = true;
    public WindowManager winManager;
    android.view.View wrapperview;
    WindowManager.LayoutParams localLayoutParams;
    /**
     * "no" marks a normal lock launch; the intent's "test" extra replaces it.
     */
    String test = "no";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picturelockscreen);
        context = this;
        try {
            // A missing extra yields null, which is mapped back to "no".
            test = getIntent().getStringExtra("test");
            if (test == null) {
                test = "no";
            }
        } catch (Exception e) {
            test = "no";
        }

        // The interstitial is requested at start so it may be ready by unlock time; it is shown
        // only if isLoaded() reports true.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.test_device)).build();
        interstitialAd.loadAd(adRequest);

        imageView = findViewById(R.id.imageViewlockscreen);
        datas = new Datas(getApplicationContext());
        datas.open();
        // A path whose file is missing gets a message showing its absolute path. A file that
        // exists but cannot be opened triggers storage permission requests with code 10, the same
        // code MainActivity uses.
        if (datas.getData("imagepath") != null) {
            File file = new File(datas.getData("imagepath"));
            if (file.exists()) {
                try {
                    FileInputStream fstream = new FileInputStream(file);
                    BufferedInputStream framefilebuffer = new BufferedInputStream(fstream);
                    Bitmap finalframe = BitmapFactory.decodeStream(framefilebuffer);
                    imageView.setImageBitmap(finalframe);
                } catch (FileNotFoundException e) {
                    try {
                        int writePermissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        int readPermissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE);
                        if (writePermissionCheck == PackageManager.PERMISSION_DENIED) {
                            ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
                        }
                        if (readPermissionCheck == PackageManager.PERMISSION_DENIED) {
                            ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 10);
                        }
                    } catch (Exception e1) {
                        Extra.print(e1.toString(), getApplicationContext());
                    }
                }
            } else
                Extra.print("Plese check the image file in:\n\n" + file.getAbsolutePath(), getApplicationContext());
        } else
            Extra.print("image not exists", getApplicationContext());
        // Passing 1 also turns on FLAG_FULLSCREEN for the activity window.
        makeFullScreen(1);
    }

    private void makeFullScreen(final int fullScreen) {
        try {
            // Apps must use TYPE_APPLICATION_OVERLAY from Android 8.0; older versions use
            // TYPE_SYSTEM_ERROR. NOT_FOCUSABLE keeps key input away from the overlay, and
            // NOT_TOUCH_MODAL passes touches outside it to the windows behind.
            localLayoutParams = new WindowManager.LayoutParams(
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);

            localLayoutParams.gravity = Gravity.BOTTOM;

            winManager = (WindowManager) this
                    .getApplicationContext().getSystemService(
                            Context.WINDOW_SERVICE);

            // LayoutInflater instance
            LayoutInflater li = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // inflating my own xml which exted from system window.
            wrapperview = li.inflate(R.layout.picturelockscreen, null);

            // A stored "null" for xmark2 means no picture password is set, so taps are ignored. A
            // match allows 100 pixels either way on each axis. For example, with a stored point of
            // (300, 500) and a tap at (380, 420), the x range is 280 to 480 and the y range is 320
            // to 520, so it matches.
            wrapperview.setOnClickListener(new android.view.View.OnClickListener() {

                                               @Override
                                               public void onClick(View v) {
                                                   if (datas.getData("xmark2").equals("null"))
                                                       return;
                                                   if (firstMark) {
                                                       float xmarkfrom = Float.parseFloat(datas.getData("xmark1"));
                                                       float ymarkfrom = Float.parseFloat(datas.getData("ymark1"));
                                                       if (((xmarkfrom >= motionEvent.getX() - 100) && (xmarkfrom <= motionEvent.getX() + 100)) &&
                                                               ((ymarkfrom >= motionEvent.getY() - 100) && (ymarkfrom <= motionEvent.getY() + 100))) {

                                                           firstMark = false;
                                                       }
                                                   } else {
                                                       try {
                                                           float xmarkfrom = Float.parseFloat(datas.getData("xmark2"));
                                                           float ymarkfrom = Float.parseFloat(datas.getData("ymark2"));
                                                           if (((xmarkfrom >= motionEvent.getX() - 100) && (xmarkfrom <= motionEvent.getX() + 100)) &&
                                                                   ((ymarkfrom >= motionEvent.getY() - 100) && (ymarkfrom <= motionEvent.getY() + 100))) {
                                                               // Removing the overlay and nulling the field before
                                                               // finish() means onDestroy sees null and skips a
                                                               // second removeView.
                                                               if (wrapperview != null) {
                                                                   ((WindowManager) PictureLockScreen.this.getSystemService(WINDOW_SERVICE)).removeView(wrapperview);
                                                                   wrapperview = null;
                                                               }
                                                               if (interstitialAd.isLoaded()) {
                                                                   interstitialAd.show();
                                                               }
                                                               finish();
                                                           }
                                                       } catch (Exception e) {
                                                           Extra.print(e.toString(),
                                                                   getApplicationContext());
                                                       }
                                                   }
                                               }
                                           }
            );


            // Double tap applies the same two-step match to its own event. On the second match it
            // finishes without removing the overlay or showing the ad; onDestroy then removes the
            // overlay.
            final GestureDetector gestureDetector = new GestureDetector(
                    this, new GestureDetector.SimpleOnGestureListener() {

                public boolean onDoubleTap(MotionEvent e) {
                    if (datas.getData("xmark2").equals("null"))
                        return true;
                    if (firstMark) {
                        float xmarkfrom = Float.parseFloat(datas.getData("xmark1"));
                        float ymarkfrom = Float.parseFloat(datas.getData("ymark1"));
                        if (((xmarkfrom >= e.getX() - 100) && (xmarkfrom <= e.getX() + 100)) &&
                                ((ymarkfrom >= e.getY() - 100) && (ymarkfrom <= e.getY() + 100)))
                            firstMark = false;
                    } else {
                        float xmarkfrom = Float.parseFloat(datas.getData("xmark2"));
                        float ymarkfrom = Float.parseFloat(datas.getData("ymark2"));
                        if (((xmarkfrom >= e.getX() - 100) && (xmarkfrom <= e.getX() + 100)) &&
                                ((ymarkfrom >= e.getY() - 100) && (ymarkfrom <= e.getY() + 100)))
                            finish();
                    }
                    return true;
                }
            });

            // A long press opens the voice lock screen and finishes this one.
            wrapperview.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Intent in = new Intent(context, VoiceLockScreen.class);
                    startActivity(in);
                    Extra.print("changed to voice lock...\n Click anywhere", context);
                    finish();
                    return false;
                }
            });

            // The event is saved before the detector sees it, so the click handler reads this
            // touch's coordinates. Returning true from onTouch consumes the event, and the view's
            // own click and long-click handling is skipped.
            wrapperview.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    motionEvent = event;
                    return gestureDetector.onTouchEvent(event);
                }
            });


            // Any launch carrying a test value applies the overlay parameters to the activity's
            // own window and adds keyguard flags, so it shows over the lock screen and turns the
            // screen on.
            if (!test.equals("no")) {
                getWindow().setAttributes(localLayoutParams);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

            }
            // Adding the overlay fails without overlay permission. The catch reports the error and
            // opens the overlay settings screen when the permission check reports it denied.
            winManager.addView(wrapperview, localLayoutParams);
        } catch (Exception e) {
            try {
                Extra.print(e.toString(), getApplicationContext());
                if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.SYSTEM_ALERT_WINDOW) == PackageManager.PERMISSION_DENIED) {
                    Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    startActivity(myIntent);
                } else {
                    Extra.print("works", getApplicationContext());
                }
            } catch (Exception e1) {
                Extra.print("second", getApplicationContext());
            }
        }

        // This sits outside the try, so fullscreen is applied even when adding the overlay failed.
        if (fullScreen == 1) {
            this.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Navigation is hidden only below Android 4.4.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                this.getWindow()
                        .getDecorView()
                        .setSystemUiVisibility(
                                android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        }
    }


    /**
     * Removes the overlay if it is still attached, so finishing by double tap, long press or
     * PhoneReceiver does not leave it over other apps.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wrapperview != null) {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            wm.removeView(wrapperview);
            wrapperview = null;
        }
    }

    /**
     * Back does nothing unless the screen was launched with the test extra "test".
     */
    @Override
    public void onBackPressed() {
        if (test.equals("test")) {
            super.onBackPressed();
        }
    }
}
