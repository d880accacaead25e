/*
 * The app's home screen: on Android 6.0 and later it checks storage, phone-state and audio
 * permissions, and then overlay permission, one at a time before doing anything else. Each missing
 * permission is requested and onCreate returns early. onRequestPermissionsResult then finishes the
 * screen on denial, or restarts it on grant so the next check runs. Once all checks pass, it
 * starts the lock-screen and ad services and wires the buttons to the password, default-screen and
 * status screens. Every read through Datas is bracketed by open() and close(), including early
 * returns and exception paths.
 */
package unlocker.voice.war.raki.voiceunlocker;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

public class MainActivity extends AppCompatActivity
{

    /**
     * Opened and closed around each read rather than held open; onBackPressed replaces it with a
     * fresh instance.
     */
    Datas datas;
    /**
     * This activity itself, stored so anonymous listeners can pass it as a Context or cast it to
     * Activity.
     */
    Context context;
    Button setvoice, setpic, setdefault, test, lockscreen;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        datas = new Datas(this);
        // Runtime permissions exist only from Android 6.0; older versions skip straight to
        // starting the services.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Any exception thrown by these checks is swallowed, and execution continues to start
            // the services below.
            try {
                int writePermissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // Only one permission is requested per pass, and the return leaves the buttons
                // unwired; the relaunch from onRequestPermissionsResult runs the next check. For
                // example, write granted but read denied: read is requested, and on grant the
                // activity restarts and moves on to phone state.
                if (writePermissionCheck == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
                    return;
                }
                int readPermissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE);
                if (readPermissionCheck == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 10);
                    return;
                }
                int phoneStatePermissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_PHONE_STATE);
                if (phoneStatePermissionCheck == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission.READ_PHONE_STATE}, 10);
                    return;
                }
                int audioPermissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.RECORD_AUDIO);
                if (audioPermissionCheck == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission.RECORD_AUDIO}, 10);
                    return;
                }
                // Overlay access has no runtime dialog, so the settings screen is opened and this
                // activity finishes; the user must reopen the app after granting it.
                if (!Settings.canDrawOverlays(this)) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                    finish();
                    return;
                }
            } catch (Exception e) {
            }
        }
        // Reached only when every check passed, or below Android 6.0; both services are started on
        // every create of this screen.
        startService(new Intent(getApplicationContext(), LockScreenService.class));
        startService(new Intent(getApplicationContext(), AdService.class));
        lockscreen = findViewById(R.id.buttondisplaylockscreen);
        setvoice = findViewById(R.id.buttonsetvoicepassword);
        setpic = findViewById(R.id.buttonsetpicturepassword);
        setdefault = findViewById(R.id.buttondefaultlockscreen);
        test = findViewById(R.id.buttontest);
        // Each button only launches another screen; a failure to start it is reported through
        // Extra.print instead of crashing.
        setvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent in = new Intent(getApplicationContext(), VoicePassword.class);
                    startActivity(in);
                } catch (Exception e) {
                    Extra.print(e.toString(), getApplicationContext());
                }
            }
        });

        setpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent in = new Intent(getApplicationContext(), PicturePassword.class);
                    startActivity(in);
                } catch (Exception e) {
                    Extra.print(e.toString(), getApplicationContext());
                }
            }
        });
        setdefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Intent in = new Intent(getApplicationContext(), DefaultLockScreen.class);
                    startActivity(in);

                } catch (Exception e) {
                    Extra.print(e.toString(), getApplicationContext());
                }
            }
        });
        lockscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Intent in = new Intent(getApplicationContext(), VoiceUnlockerStatus.class);
                    startActivity(in);
                } catch (Exception e) {
                    Extra.print(e.toString(), getApplicationContext());
                }
            }
        });

        test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A stored value of the string "null" is taken to mean no voice password is
                    // set. The database is closed on the early return, after launching and in the
                    // catch, so no path leaves it open.
                    datas.open();
                    if (datas.getData("voicepassword").equals("null")) {
                        Extra.print("Please set voice password", context);
                        datas.close();
                        return;
                    }
                    // VoiceLockScreen is started with the extra "test" set to "test".
                    startActivity(new Intent(context, VoiceLockScreen.class).putExtra("test", "test"));
                    datas.close();
                } catch (Exception e) {
                    datas.close();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returning true makes the inflated menu visible.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_rate) {
            // Opens the store listing for this package through a market: URI.
            String appPackageName = getPackageName();
            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            startActivity(in);
            return true;
        } else if (id == R.id.action_test) {
            // Same check as the Test button; with no password it returns false so the item is not
            // consumed, and after launching it falls through to super instead of returning true.
            try {
                datas.open();
                if (datas.getData("voicepassword").equals("null")) {
                    Extra.print("Please set voice password", context);
                    datas.close();
                    return false;
                }
                startActivity(new Intent(context, VoiceLockScreen.class).putExtra("test", "test"));
                datas.close();
            } catch (Exception e) {
                datas.close();
                e.printStackTrace();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens HelpMessage with the text passed under the "help" key.
     */
    private void startHelp(String str) {
        Intent in = new Intent(context, HelpMessage.class);
        in.putExtra("help", str);
        startActivity(in);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 10 is the request code onCreate uses for every request, and each request asks for a
        // single permission, so only grantResults[0] is inspected. A denial closes this screen; a
        // grant restarts it so onCreate checks the next permission. An empty result array does
        // nothing.
        if (requestCode == 10) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                finish();
            } else if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                finish();
                startActivity(new Intent(context, MainActivity.class));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The database is closed at the end, right after show() returns, because the dialog does
        // not block; its buttons do not touch datas.
        datas = new Datas(this);
        datas.open();
        // Back exits normally only when "lockscreen" is stored as "enable"; otherwise a dialog
        // offers the status screen or closing anyway.
        if (datas.getData("lockscreen").equals("enable")) {
            super.onBackPressed();
        }
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Lock screen is not turned on. Please turn it on in settings");
            builder.setPositiveButton("Show settings", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(MainActivity.this, VoiceUnlockerStatus.class);
                    startActivity(intent);
                }
            });

            builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    // Qualified with MainActivity because a plain super here would refer to the
                    // anonymous listener, not the activity.
                    MainActivity.super.onBackPressed();
                }
            });

            final AlertDialog dialog = builder.create();

            dialog.show();
        }
        datas.close();
    }
}
