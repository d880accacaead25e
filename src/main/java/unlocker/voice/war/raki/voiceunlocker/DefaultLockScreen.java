/*
 * Screen with two radio buttons that choose the default lock screen, stored in Datas under type
 * "defaultlockscreen" as "voice" or "picture". It opens Datas in onCreate, keeps it for the click
 * handlers and closes it in onDestroy.
 */
package unlocker.voice.war.raki.voiceunlocker;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioButton;

public class DefaultLockScreen extends AppCompatActivity {
    Datas datas;
    RadioButton voice;
    RadioButton picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.defaultlockscreen);

        datas = new Datas(getApplicationContext());
        datas.open();

        voice = findViewById(R.id.radioButtonvoice);
        picture = findViewById(R.id.radioButtonpicture);

        // Any stored value other than "picture", including the "null" returned when nothing is
        // stored, selects voice.
        if(datas.getData("defaultlockscreen").equals("picture")){
            voice.setChecked(false);
            picture.setChecked(true);
        }else{
            voice.setChecked(true);
            picture.setChecked(false);
        }

        voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The other button is unchecked here, and the old row is deleted before the insert
                // so the type keeps a single value.
                picture.setChecked(false);
                datas.delete("defaultlockscreen");
                datas.createEntry("defaultlockscreen","voice");
            }
        });

        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voice.setChecked(false);
                datas.delete("defaultlockscreen");
                datas.createEntry("defaultlockscreen","picture");
            }
        });
    }

    @Override
    protected void onDestroy() {
        datas.close();
        super.onDestroy();
    }
}
