/*
 * Shows the text a caller passes in the "help" extra and closes itself when Ok is pressed. The
 * layout is set before the views are looked up, because findViewById searches the content view
 * that setContentView installs.
 */
package unlocker.voice.war.raki.voiceunlocker;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows the text of the "help" extra until the user presses Ok.
 */
public class HelpMessage extends AppCompatActivity {
    TextView help;
    Button ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.helpmessage);
        help = findViewById(R.id.textViewhelp);
        ok = findViewById(R.id.buttonok);
        help.setText(getIntent().getStringExtra("help"));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
