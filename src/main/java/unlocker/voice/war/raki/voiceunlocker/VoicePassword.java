/*
 * Lets the user pick a new voice password from speech recognition results and toggle the
 * "closeauth" flag. The button starts the recognizer, and the results fill a list. Tapping a
 * result saves it as "voicepassword" in Datas, shows a confirming HelpMessage and closes this
 * screen. The checkbox writes or deletes "closeauth" as soon as it changes.
 */
package unlocker.voice.war.raki.voiceunlocker;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import java.util.ArrayList;

public class VoicePassword extends AppCompatActivity {
        Button setvoice;
    ListView suggestions;
    CheckBox closeBox;
    Datas datas;
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setvoicepassword);
        datas = new Datas(getApplicationContext());
        datas.open();
        setvoice = findViewById(R.id.buttonopenvoice);
        suggestions = findViewById(R.id.listViewvoicepasswordsuggestions);
        closeBox = findViewById(R.id.checkbox_close);
        // getData returns the string "null" for a missing key, so the box is checked only when an
        // entry is stored.
        if(datas.getData("closeauth").equals("null"))
            closeBox.setChecked(false);
        else
            closeBox.setChecked(true);

        closeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    // The old entry is deleted before the new one is written, the same pattern
                    // every setting here uses. Unchecking only deletes the entry.
                    datas.delete("closeauth");
                    datas.createEntry("closeauth","true");
                }
                else
                    datas.delete("closeauth");
            }
        });
        setvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                in.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                in.putExtra(RecognizerIntent.EXTRA_PROMPT, "Say your password");

                // Request code 1 is the only code onActivityResult handles.
                startActivityForResult(in, 1);
            }
        });
        suggestions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The phrase is saved exactly as the recognizer returned it. VoiceLockScreen
                // lowercases both sides when it compares.
                String pass = (String)adapterView.getItemAtPosition(i);
                Intent in = new Intent(getApplicationContext(),HelpMessage.class);
                in.putExtra("help","You have changed your password!\nYour new password is,\n"+pass);
                startActivity(in);
                // Saved after HelpMessage is started; finish then closes this screen.
                datas.delete("voicepassword");
                datas.createEntry("voicepassword",pass);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==1){
            if(resultCode==RESULT_OK){
                ArrayList<String> list = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // Each successful recognition replaces the list. A cancelled one leaves the
                // previous suggestions in place.
                suggestions.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list));
            }
        }
    }
}
