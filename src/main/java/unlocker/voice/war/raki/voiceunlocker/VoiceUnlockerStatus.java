/*
 * Turns the lock screen on or off by writing the Datas key "lockscreen", which lockscreenReceiver
 * reads. Enabling needs a stored voice password. Without one, a help message is shown and the
 * enable button is unchecked again. Enabling also sets "defaultlockscreen" to "voice". Disabling
 * deletes "lockscreen", so the receiver treats the lock screen as off. Any exception in onCreate
 * is shown through Extra.print.
 */
package unlocker.voice.war.raki.voiceunlocker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioButton;

public class VoiceUnlockerStatus extends AppCompatActivity {
    Datas dt;
    RadioButton enable,disable;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);
            setContentView(R.layout.voiceunlockerstatus);

            dt = new Datas(getApplicationContext());
            dt.open();
            enable = findViewById(R.id.radioButtonenable);
            disable = findViewById(R.id.radioButtondisable);
            // Any value other than "enable", including a missing key, shows the lock screen as
            // disabled.
            if(dt.getData("lockscreen").equals("enable")){
                enable.setChecked(true);
                disable.setChecked(false);
            }
            else{
                enable.setChecked(false);
                disable.setChecked(true);
            }

            enable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The string "null" means no voice password has been set yet.
                    if(dt.getData("voicepassword").equals("null")){
                        startHelp("Please set Voice Password to enable lock Screen");
                        enable.setChecked(false);
                    }
                    else {
                        disable.setChecked(false);
                        dt.delete("lockscreen");
                        dt.createEntry("lockscreen","enable");
                        // Enabling here always makes the voice screen the default, replacing a
                        // "picture" choice.
                        dt.delete("defaultlockscreen");
                        dt.createEntry("defaultlockscreen","voice");
                    }
                }
            });
            disable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting the key is enough to disable, because the receiver checks only for
                    // the value "enable".
                    enable.setChecked(false);

                    dt.delete("lockscreen");

                }
            });
        }catch (Exception e){
            Extra.print(e.toString(),getApplicationContext());
            e.printStackTrace();
        }
    }
    /**
     * Shows the message on the HelpMessage screen through its "help" extra.
     */
    private void startHelp(String message) {
        Intent in = new Intent(this,HelpMessage.class);
        in.putExtra("help",message);
        startActivity(in);
    }
}
