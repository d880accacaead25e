/*
 * Turns one spoken phrase into a reply string by walking an ordered chain of phrase checks, where
 * the first matching branch decides the answer and later branches are never tried. Some replies
 * are plain speech, others are URLs or command texts that callers act on, and null means nothing
 * matched. The static rate flag carries state between calls: compliment branches set it, and only
 * while it is set do "yes" and "no" get their own answers; most other matching branches clear it.
 */
package unlocker.voice.war.raki.voiceunlocker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ResponseGenerator {
    /**
     * Shared by every instance, so a reply from one ResponseGenerator changes how the next phrase
     * is read by any other.
     */
    static boolean rate=false;
    public String getResponse(String data) {

        // >= 6 am && < 12 noon = Good Morning
        //>= 12 noon && < 4 pm = Good Afternoon
        // >= 4 pm && < 8 pm = Good Evening
        //>= 8 pm or < 6 am = Good Evening

        if(data.equalsIgnoreCase("hi") || data.equalsIgnoreCase("hai") || data.equalsIgnoreCase("hello")) {
            rate=false;
            Calendar calendar=Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("HH");
            // The "HH" format gives the hour from 0 to 23; at 14:30 the value is 14 and the
            // afternoon greeting is chosen.
            int time = Integer.parseInt(sdf.format(calendar.getTime()));
            if(time>=6 && time < 12)
                return "Hi. Good Morning";
            else if(time>=12 && time < 16)
                return "Hi. Good Afternoon";
            else if(time>=16 && time < 20)
                return "Hi. Good Evening";
            else if(time>=20 || time < 6)
                return "Hi. Good Evening";
        } else if(data.equalsIgnoreCase("How are you")) {
          rate=false;

                return "i'm good.. How may I help you?";
        } else if(data.contains("boring") || data.equalsIgnoreCase("tell me a fact") || data.equalsIgnoreCase("fact for me")) {
            rate=false;
            // FactFetcher is given VoiceLockScreen.info and started before this reply is returned.
            new FactFetcher(VoiceLockScreen.info).execute();
            return "Getting a fact for you";
        } else if(data.equalsIgnoreCase("what doing")) {
            rate=false;
            return "optimizing your phone";
        } else if(data.equalsIgnoreCase("i love you")) {
            rate=true;
            return "I too love you. Can you rate me 5 star";
        } else if(data.contains("beautiful") || data.contains("amazing") || data.contains("gorgeous") || data.contains("pretty")) {
            rate=true;
            return "Thank you...... You too dear. Can you rate me 5 star";
        }

        else if(data.contains("yes") && rate) {
            // Only reached while the previous reply set rate; clearing it here means a later "yes"
            // falls through to the branches below.
            rate=false;
            return "Opening Play Store";
        }

        else if(data.contains("no") && rate) {
            rate=false;
            return "Awww";
        } else if(data.toLowerCase().contains("subscribe")) {
            rate=false;
            return "subscribe";
        }

    else if(data.contains("open")) {
        if(data.contains(".")) {
            rate=false;
            String[] set=data.split(" ");
            String url="http://";
            for(int i=1;i<set.length;i++)
                url=url+set[i]+" ";
            url=url.trim();
            return url;
        }
    }

        else if(data.contains("time") && !data.startsWith("search")) {
        // Phrases starting with "search" are excluded so they reach the search branch. The "hh:mm"
        // format is 12-hour with no marker, so 14:05 is returned as "02:05".
        rate=false;
        Calendar calendar=Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");
        String time = sdf.format(calendar.getTime());
        return time;
    }

        else if(data.contains("search")) {
            rate=false;
            String[] set=data.split(" ");
            // The first word is dropped whatever it is and the rest are appended, so "search cheap
            // flights" gives a query of "cheap flights".
            String url="https://www.google.co.in/search?q=";
            for(int i=1;i<set.length;i++)
                url=url+set[i]+" ";
            url=url.trim();
            return url;
        }

        else if(data.contains("on bluetooth")) {
            rate=false;
            return "Turning on bluetooth";
        }
        else if(data.contains("off bluetooth")) {
            rate=false;
            return "Turning off bluetooth";
        }

        else if(data.contains("on wifi") || data.contains("on wi-fi")) {
            rate=false;
            return "Turning on WiFi";
        }

        else if(data.contains("off wifi") || data.contains("off wi-fi")) {
            rate=false;
            return "Turning off WiFi";
        }

        else if(data.contains("on aeroplane mode") || data.contains("on airplane mode")) {
            rate=false;
            return "Turning on aeroplane mode";
        }
        else if(data.contains("off aeroplane mode") || data.contains("off airplane mode")) {
            rate=false;
            return "Turning off aeroplane mode";
        }


        return null;
    }
}
