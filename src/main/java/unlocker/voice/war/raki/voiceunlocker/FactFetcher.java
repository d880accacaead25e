package unlocker.voice.war.raki.voiceunlocker;

import android.os.AsyncTask;
import android.widget.TextView;

import java.util.Random;

/**
 * Picks one fact at random from the app's facts array and shows it in the given TextView.
 */
public class FactFetcher extends AsyncTask<Void, Void, String> {
    TextView info;

    public FactFetcher(TextView info) {
        this.info = info;
    }

    @Override
    protected String doInBackground(Void... voids) {
        String[] facts = info.getResources().getStringArray(R.array.facts);
        return facts[new Random().nextInt(facts.length)];
    }

    @Override
    protected void onPostExecute(String fact) {
        info.setText(fact);
    }
}
