/*
 * Eight-slide introduction to the voice commands, shown without a skip button. onDonePressed
 * records completion by writing a row of type "intro" through its own Datas, which it opens and
 * closes around the insert, and then finishes the screen.
 */
package unlocker.voice.war.raki.voiceunlocker;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro2;
import com.github.paolorotolo.appintro.AppIntro2Fragment;

public class Intro extends AppIntro2 {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each slide takes a title, a description, an image and a background color, and all eight
        // use black.
        addSlide(AppIntro2Fragment.newInstance("Call 'name or number'", "Say 'call' with suffix of any number or contact name to make a call", R.drawable.phone ,getResources().getColor(android.R.color.black)));

        addSlide(AppIntro2Fragment.newInstance("open 'appname or website'", "Say 'open' with suffix of installed app or website to open that", R.drawable.open ,getResources().getColor(android.R.color.black)));

        addSlide(AppIntro2Fragment.newInstance("Track Location", "You can track your friends location if you both installed uniqtracker", R.drawable.location ,getResources().getColor(android.R.color.black)));

        addSlide(AppIntro2Fragment.newInstance("open app", "Say open app to open uniqaide(this) application", R.drawable.open ,getResources().getColor(android.R.color.black)));

        addSlide(AppIntro2Fragment.newInstance("Bluetooth", "turn on bluetooth, turn off bluetooth",R.drawable.bluetooth,getResources().getColor(android.R.color.black)));

        addSlide(AppIntro2Fragment.newInstance("Wi-Fi", "turn on wifi, turn off wifi",R.drawable.wifi,getResources().getColor(android.R.color.black)));

        addSlide(AppIntro2Fragment.newInstance("Search", "Say 'search' with suffix of what you need to search to get data from google", R.drawable.magnify ,getResources().getColor(android.R.color.black)));

        addSlide(AppIntro2Fragment.newInstance("Have fun", "Ask time, say hi, play music, set alarm, say learn to add new words, say boring to get a fact and much more",R.drawable.wechat,getResources().getColor(android.R.color.black)));


        showSkipButton(false);
        setFlowAnimation();

    }

    /**
     * Left empty so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);

        Datas data=new Datas(Intro.this);
        data.open();
        // Each press of Done inserts another "intro" row, since createEntry does not look for an
        // existing one.
        data.createEntry("intro","intro");
        data.close();

        finish();

    }
}
