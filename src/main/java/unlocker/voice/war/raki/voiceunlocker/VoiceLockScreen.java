/*
 * Shows a lock screen that unlocks either by a spoken password or by tapping two saved points on a
 * picture. onCreate loads the picture named in the Datas key "imagepath" and starts loading an
 * interstitial ad. makeFullScreen then adds an overlay view to the window manager. Any touch
 * starts speech recognition with request code 1, and onActivityResult compares the results with
 * the stored "voicepassword". A match removes the overlay, shows the ad if it is loaded and
 * finishes. After a match, the phrase may launch an app whose label it contains, or pass its
 * remaining words to VoiceCommandHandler2. The static context, info and auth fields are shared
 * with other classes, such as lockscreenReceiver through closeAll.
 */
package unlocker.voice.war.raki.voiceunlocker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class VoiceLockScreen extends Activity {

    /**
     * Set in onCreate. speak and closeAll cast it, and lockscreenReceiver checks it for null
     * before closing this screen.
     */
    static Context context;
    /**
     * The text view that VoiceCommandHandler2 receives for showing its output.
     */
    static TextView info;
    /**
     * Tells VoiceCommandHandler2 whether the phrase it handles held the voice password.
     */
    static boolean auth;
    TextToSpeech textToSpeech;
    Datas datas;
    PackageManager packageManager;
    /**
     * Stops a second recognizer from starting while one is open. The touch handlers clear it, and
     * onActivityResult sets it again for request code 1.
     */
    boolean readyToListen=true;
    /**
     * True while the next tap on the picture must be near the first marker.
     */
    boolean firstMark=true;
    /**
     * Holds "no" unless the launching intent carried a "test" extra. Any other value also adds
     * keyguard flags to the activity window, and exactly "test" lets the back key close the
     * screen.
     */
    String test="no";
    /**
     * pause is set to 100 on every path that dismisses the screen.
     */
    int pause=0,resume=0;
    WindowManager.LayoutParams localLayoutParams;
    public WindowManager winManager;
    View wrapperview;
    /**
     * The last event seen by the overlay's touch listener. The click listener reads its
     * coordinates because onClick receives no position.
     */
    MotionEvent motionEvent;
    InterstitialAd interstitialAd;
    ImageView imageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.voicelockscreen);

        // getStringExtra returns null when the extra is absent. That null is replaced with "no" so
        // the later equals calls cannot throw.
        try {
            test = getIntent().getStringExtra("test");
            if(test==null)
                test  ="no";
        }catch(Exception e){
            test="no";
        }

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequest1 = new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build();
        interstitialAd.loadAd(adRequest1);


        context=this;
        info = findViewById(R.id.textViewinfo);
        textToSpeech = new TextToSpeech(this, null);
        datas = new Datas(getApplicationContext());
        datas.open();
        packageManager=getPackageManager();
        imageView = findViewById(R.id.imageViewvoice);

        datas = new Datas(getApplicationContext());
        datas.open();
        // The picture is decoded only when the stored path points to a file that exists. Otherwise
        // a message reports the path, or reports that no image is set.
        if(datas.getData("imagepath")!=null) {
            File imgFile = new  File(datas.getData("imagepath"));

            if(imgFile.exists()){
                try{
                    FileInputStream fis = new FileInputStream(imgFile);
                    BufferedInputStream bis = new BufferedInputStream(fis);
                    Bitmap myBitmap = BitmapFactory.decodeStream(bis);
                    imageView.setImageBitmap(myBitmap);
                }catch (FileNotFoundException e){
                    try{
                        int writePermissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        int readPermissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(),
                                Manifest.permission.READ_EXTERNAL_STORAGE);
                        if(writePermissionCheck == PackageManager.PERMISSION_DENIED) {
                            ActivityCompat.requestPermissions((Activity)context,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
                        }
                        if(readPermissionCheck == PackageManager.PERMISSION_DENIED) {
                            ActivityCompat.requestPermissions((Activity)context,
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 10);
                        }
                    }catch (Exception p){
                        Extra.print(p.toString(),getApplicationContext());
                    }
                }
            }
            else{
                Extra.print("Plese check the image file in:\n\n"+imgFile.getAbsolutePath(),getApplicationContext());
            }
        }else {
            Extra.print("image not exists",getApplicationContext());
        }
        // Passing 1 also hides the status bar; see the end of makeFullScreen.
        makeFullScreen(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the speech recognizer started by the touch handlers. Other codes, such
        // as the permission code 10, are ignored here.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                boolean passwordFound = false;
                String matched = null;
                // Listening is re-enabled first so the next touch can start another try, whatever
                // the outcome.
                this.readyToListen=true;
                ArrayList<String> list = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // The match is a case-insensitive substring test on each candidate. For example,
                // the password "open sesame" matches the result "Open Sesame camera". The first
                // candidate that matches wins, and the loop breaks.
                String password = datas.getData("voicepassword").toLowerCase();
                for(String string : list) {
                    if(string.toLowerCase().contains(password)){
                        passwordFound=true;
                        matched=string;
                        if (wrapperview != null) {
                            ((WindowManager)getSystemService(WINDOW_SERVICE)).removeView(wrapperview);
                            wrapperview = null;
                        }
                        if (interstitialAd.isLoaded())
                            interstitialAd.show();
                        finish();
                        pause=100;
                        break;
                    }
                }
                if(passwordFound){
                    // Searches the launcher apps for one whose lowercased label appears in any
                    // candidate phrase. For example, "open sesame camera" launches an app labelled
                    // "Camera". The first matching app of the first matching phrase is started,
                    // and both loops stop there.
                    PackageManager pm = getPackageManager();
                Intent in = new Intent(Intent.ACTION_MAIN, null);
                    in.addCategory(Intent.CATEGORY_LAUNCHER);
                    List<ResolveInfo> apps = pm.queryIntentActivities(in, 0);
                    boolean appOpened = false;
                    for (String string : list) {
                        for (ResolveInfo ri : apps) {
                            if (string.toLowerCase().contains(ri.loadLabel(pm).toString().toLowerCase())) {
                                Intent inn = pm.getLaunchIntentForPackage(ri.activityInfo.packageName);
                                startActivity(inn);
                                appOpened = true;
                                break;
                            }
                        }
                        if (appOpened) {
                            break;
                        }
                    }
                    // What is left once the password is taken out is a command.
                    String command = matched.toLowerCase().replace(password, "").trim();
                    // With password "open sesame", the phrase "open sesame call mom" leaves the
                    // command "call mom", which runs with auth true. A phrase that holds only the
                    // password leaves an empty command, so nothing more runs.
                    if (!appOpened && !command.isEmpty()) {
                        auth = true;
                        new VoiceCommandHandler2(this, command, info, list, datas).execute();
                    }
                }else {
                    // No candidate held the password, so auth is false, and the top-ranked
                    // candidate is passed whole to VoiceCommandHandler2.
                    Extra.print("password not identified\nLong click for picture password", context);
                    auth = false;
                    new VoiceCommandHandler2(this, list.get(0), info, list, datas).execute();
                }
            }
        else{
                // The recognizer was cancelled or failed. Listening is re-enabled so a new touch
                // can retry.
                readyToListen=true;
                Extra.print("failed to process\nLong click for picture password",getApplicationContext());
            }
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches on the activity's own window start the same recognizer as the overlay does,
        // still guarded by readyToListen.
        Intent in = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        in.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        in.putExtra(RecognizerIntent.EXTRA_PROMPT, "Say your password");
        if(readyToListen) {
            readyToListen = false;
            startActivityForResult(in, 1);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Builds the overlay that covers the screen. From Android O onward, TYPE_APPLICATION_OVERLAY
     * is the type used for such windows; older versions use TYPE_APPLICATION. The flags keep the
     * screen on, show the window over the lock screen, turn the screen on and dismiss the
     * keyguard.
     */
    private void makeFullScreen(int fullScreen) {
        try {
            int layoutParamsType;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParamsType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParamsType = WindowManager.LayoutParams.TYPE_APPLICATION;
            }
            localLayoutParams = (new WindowManager.LayoutParams(
                    layoutParamsType,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                    PixelFormat.TRANSLUCENT)
            );
            localLayoutParams.gravity = Gravity.BOTTOM;
            winManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
            // The overlay is inflated with no parent and is attached to the window manager near
            // the end of this method.
            wrapperview = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.picturelockscreen, null);

            wrapperview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The string "null" means no picture password is saved, so taps are ignored.
                    if (datas.getData("xmark2").equals("null"))
                        return;
                    // Unlocking by picture takes two steps. A tap within 100 px of mark 1 on both
                    // axes clears firstMark, and a later tap within 100 px of mark 2 unlocks. For
                    // example, with mark 1 at (300,500), a tap at (380,440) is 80 and 60 away and
                    // is accepted. A tap at (420,500) is 120 away and is ignored. A wrong second
                    // tap leaves firstMark false, so only mark 2 has to be retried.
                    if (firstMark) {
                        float x = Float.parseFloat(datas.getData("xmark1"));
                        float y = Float.parseFloat(datas.getData("ymark1"));
                        if (x >= (motionEvent.getX() - 100) && x <= (motionEvent.getX() + 100)) {
                            if (y >= (motionEvent.getY() - 100) && y <= (motionEvent.getY() + 100)) {
                                firstMark = false;
                            }
                        }
                    } else {
                        try {
                            float x = Float.parseFloat(datas.getData("xmark2"));
                            float y = Float.parseFloat(datas.getData("ymark2"));
                            if (x >= (motionEvent.getX() - 100) && x <= (motionEvent.getX() + 100)) {
                                if (y >= (motionEvent.getY() - 100) && y <= (motionEvent.getY() + 100)) {
                                    if (wrapperview != null) {
                                        ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(wrapperview);
                                        wrapperview = null;
                                    }
                                    finish();
                                    pause = 100;
                                }
                            }
                        } catch (Exception e) {
                            Extra.print(e.toString(), getApplicationContext());
                        }
                    }
                }

            });

            // A double tap runs the same two-step check, using the double tap's own coordinates.
            // On success it finishes, and onDestroy then removes the overlay.
            final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener(
            ) {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (datas.getData("xmark2").equals("null"))
                        return true;
                    if (firstMark) {
                        float x = Float.parseFloat(datas.getData("xmark1"));
                        float y = Float.parseFloat(datas.getData("ymark1"));
                        if (x >= (e.getX() - 100) && x <= (e.getX() + 100)) {
                            if (y >= (e.getY() - 100) && y <= (e.getY() + 100)) {
                                firstMark = false;
                            }
                        }
                    } else {
                        float x = Float.parseFloat(datas.getData("xmark2"));
                        float y = Float.parseFloat(datas.getData("ymark2"));
                        if (x >= (e.getX() - 100) && x <= (e.getX() + 100)) {
                            if (y >= (e.getY() - 100) && y <= (e.getY() + 100)) {
                                finish();
                                pause = 100;
                            }
                        }
                    }
                    return true;
                }
            });
            // A long click opens PictureLockScreen and finishes this screen. It returns false, so
            // the long press is not marked as consumed.
            wrapperview.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    try {
                        Intent in = new Intent(context, PictureLockScreen.class);
                        startActivity(in);
                        Extra.print("changed to picture lock",context);
                        finish();
                        pause=100;
                    } catch (Exception e) {
                        Extra.print(e.toString(),context);
                    }
                    return false;
                }
            });
            // Stores each event for the click listener and starts recognition when allowed. It
            // then passes every event to the gesture detector, whose return value is returned.
            wrapperview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    motionEvent = event;
                    Intent in = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    in.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    in.putExtra(RecognizerIntent.EXTRA_PROMPT, "Say your password");
                    if(readyToListen) {
                        readyToListen = false;
                        startActivityForResult(in, 1);
                    }
                    return gestureDetector.onTouchEvent(event);
                }
            });
            // The keyguard flags are copied onto the activity's own window only when the screen
            // was launched with a test extra other than "no".
            if (!test.equals("no")) {
                getWindow().setAttributes(localLayoutParams);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

            }
            // Adding the overlay can throw when the app may not draw over other apps. The catch
            // below handles that case.
            winManager.addView(wrapperview, localLayoutParams);
        } catch (Exception e) {
            // If SYSTEM_ALERT_WINDOW is reported as denied, the overlay permission settings screen
            // is opened so the user can grant it.
            try {
                Extra.print(e.toString(), getApplicationContext());
                int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.SYSTEM_ALERT_WINDOW);
                if (permissionCheck == PackageManager.PERMISSION_DENIED) {
                    Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    startActivity(myIntent);
                } else
                Extra.print("works", getApplicationContext());
            } catch (Exception e1) {
                Extra.print("second", getApplicationContext());
            }
        }
        // Hides the status bar. Below KitKat, it also hides the navigation bar through the decor
        // view.
        if (fullScreen == 1) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { //View.SYSTEM_UI_FLAG_IMMERSIVE is only on API 19+
                this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the overlay if an unlock path has not already done so. Those paths set
        // wrapperview to null, which is why it is checked here.
        if (wrapperview != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(wrapperview);
            wrapperview = null;
        }
        textToSpeech.shutdown();
    }

    /**
     * Works only while a VoiceLockScreen instance is held in context. QUEUE_FLUSH cuts off any
     * speech already playing.
     */
    public static void speak(String text) {
        ((VoiceLockScreen) context).textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    /**
     * Lets lockscreenReceiver close the current screen without holding a reference to it.
     */
    public static void closeAll() {
        ((Activity) context).finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Back presses do nothing unless the test extra is exactly "test", so in normal use the lock
     * screen cannot be left with the back key.
     */
    @Override
    public void onBackPressed() {
        if(test.equals("test"))
            super.onBackPressed();
    }
}
