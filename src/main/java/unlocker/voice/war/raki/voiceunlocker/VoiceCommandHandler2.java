/*
 * Carries out one recognized voice phrase by matching it against an ordered chain of command
 * checks in process, where the first match wins. The constructor lower-cases the phrase and makes
 * sure allData, the list of alternative recognitions, holds at least that phrase. Before
 * VoiceLockScreen.auth is set, only small-talk replies from getOther are spoken. Afterwards
 * phrases start apps, alarms, calls, searches or web pages, with ResponseGenerator supplying URLs
 * and VoiceCommandHandler taking whatever is left. Many completed commands are recorded under
 * "searchdata" through putData in the static Datas store.
 */
package unlocker.voice.war.raki.voiceunlocker;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class VoiceCommandHandler2 {
    Context context;
    String data;
    ArrayList<String> allData;
    TextView info;
    /**
     * Static, so each new handler replaces the store that the static putData uses for every
     * instance.
     */
    static Datas datas;

    public VoiceCommandHandler2(Context context, String data, TextView info, ArrayList<String> allData,Datas datas) {

        this.context = context;
        // Lower-casing here makes the contains checks in process and getOther independent of case;
        // the allData entries are kept as passed in.
        this.data = data.toLowerCase();
        this.info = info;
        this.allData = allData;

        this.datas = datas;
        checkForNull();
    }

    private void checkForNull() {

        // A null or empty list is replaced by one holding only the lower-cased phrase, so the
        // app-label loop in process always has a candidate.
        if (allData == null || allData.size() <= 0) {
            allData = new ArrayList<>();
            allData.add(data);

        }
    }

    public void execute() {
        process();

    }

    public void execute(ProgressBar progressBar) {

        process();
    }


    private void process() {

        // if not in password authentication module then do

        if (!VoiceLockScreen.auth) {
            // Until the user is authenticated none of the commands below can run; only the
            // getOther reply is spoken.
            VoiceLockScreen.speak(getOther());

        }
        else if (data.equalsIgnoreCase("learn")) {

            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", "support@mail.example", null));
            intent.putExtra(Intent.EXTRA_SUBJECT,
                    "Text suggestion for Voice Dialer");
            context.startActivity(Intent.createChooser(intent,
                    "Choose Mail Sender..."));
        }

        else if(data.contains("play") && data.contains("music")) {
            // The music player is started before this activity finishes, and the phrase is
            // recorded afterwards.
            playMusic();
            ((Activity)context).finish();
            putData(data);
        }

        else if(data.contains("lock phone")) {
            new DeviceLocker(context).done();
            putData(data);
        }
        else if(data.trim().equals("help")) {
            context.startActivity(new Intent(context,Intro.class));
            putData(data);
        }
        else if(data.trim().equals("close yourself")) {
            ((Activity)context).finish();
            VoiceLockScreen.speak("Bye");
            putData(data);
        }

        else if(data.contains("open app")) {
            // Checked before the general "open" branch, so "open app" always launches MainActivity
            // instead of being matched against app labels.
            Intent i = new Intent(context, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            ((Activity)context).finish();
            putData(data);
        }
        else if (data.startsWith("open")) {
            
            // A phrase naming both words also opens MainActivity, and the return skips the label
            // search below.
            if(data.contains("uniq") && data.contains("aide")) {
                Intent i = new Intent(context, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
                ((Activity)context).finish();

                putData(data);
                return;
            }
            boolean opened = false;
            String packageName = "";
            String match = "";
            // Each alternative recognition is tried in order, and the first whose text after
            // "open" equals an installed launcher label wins; with ["open maps", "open mops"],
            // "open maps" is tried first.
            for (String s : allData) {
                packageName = openApp(s);

                if (packageName != null) {
                    opened = true;
                    match = s;

                    break;
                }
            }

            if (opened) {
               ((Activity)context).finish();

                Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

                // The matching alternative, not the lower-cased phrase, is what gets recorded.
                putData(match);

            } else {
                // For websites
                ResponseGenerator responseGenerator=new ResponseGenerator();
                // The fallback only yields a URL when the phrase contains a dot and no chat word
                // that ResponseGenerator answers first. Otherwise it returns null or a reply.
                String response=responseGenerator.getResponse(data);
                // Only a reply beginning with "http" is opened with ACTION_VIEW; any other reply,
                // or null, ends in the "App not found" notice.
                if (response!=null && response.startsWith("http")) {
                    Intent i=new Intent(Intent.ACTION_VIEW, Uri.parse(response));
                    context.startActivity(i);
                } else {

                    Extra.print("App not found", context);
                }
            }
        }

        else if(data.trim().startsWith("search")) {
            // ResponseGenerator builds a search URL from every word after the first, so "search
            // weather today" opens a query for "weather today"; nothing happens when no URL comes
            // back.
            ResponseGenerator r=new ResponseGenerator();

            String response=r.getResponse(data);
            if(response!=null && response.startsWith("http")) {
                Intent i=new Intent(Intent.ACTION_VIEW, Uri.parse(response));
                context.startActivity(i);
            }
        }
        else if(data.trim().startsWith("call")) {
            int callPermission= context.checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE);
            int contactsPermission= context.checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS);
            // Both permissions must be granted, otherwise the app's settings page is opened.
            if(callPermission!=PackageManager.PERMISSION_DENIED && contactsPermission!=PackageManager.PERMISSION_DENIED)
                new Call(context,data).call();
                else {
                Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,  Uri.parse("package:" + context.getPackageName()));
                context.startActivity(i);
                Extra.print("Please enable permissions",context);

            }
        }
        else if(data.trim().contains("set alarm")) {


            // ACTION_SET_ALARM is sent without extras, so no hour or minute is preset.
            Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
            context.startActivity(intent);

            ((Activity)context).finish();
            putData(data);
        }

        else if(data.trim().contains("view alarm")) {

            Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
            context.startActivity(intent);

            ((Activity)context).finish();
            putData(data);
        }
        else if(data.trim().contains("cancel alarm")) {

            // "cancel alarm" opens the same alarm list as "view alarm"; no alarm is cancelled
            // here.
            Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
            context.startActivity(intent);

            ((Activity)context).finish();
            putData(data);
        }

        else if(data.trim().contains("track")&& data.trim().contains("location")) {
            try {
                // A null launch intent means the tracker package is not installed, and the user is
                // told to install it; the catch covers a launch that finds no activity.
                Intent  intent = context.getPackageManager()
                        .getLaunchIntentForPackage("com.uniqsofts.uniq.tracker");

                if(intent!=null) {
                    context.startActivity(intent);
                    ((Activity)context).finish();
                    putData(data);

                } else {
                    VoiceLockScreen.speak("Please install the tracker app to track location");
                }
            }catch (ActivityNotFoundException e){

                VoiceLockScreen.speak("Please install the tracker app to track location");
            }
        }

        else {
           // Every phrase not matched above is handed to VoiceCommandHandler.
           new VoiceCommandHandler(context).process(data);

        }

    }





    private void playMusic() {

        Intent i = new Intent(MediaStore.INTENT_ACTION_MUSIC_PLAYER);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(i);

    }


    /**
     * Lists every launcher activity and returns the package of the first whose label, trimmed and
     * ignoring case, equals the text after the first "open" in the phrase, so "open camera"
     * matches a label "Camera". A phrase without "open" makes the split yield one part, the index
     * throws, every entry is skipped, and null is returned.
     */
    public String openApp(String data) {

        PackageManager pm = context.getPackageManager();

        Intent intent = new Intent(Intent.ACTION_MAIN, null);

        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> resInfoList = pm.queryIntentActivities(intent, 0);

        String name;
        String packageName = null;
        for (ResolveInfo ri : resInfoList) {

            name = ri.loadLabel(pm).toString();
            // packageName is overwritten on every entry but only returned after a label match.
            packageName = ri.activityInfo.packageName;
            try {
                if (!name.trim().equalsIgnoreCase(data.split("open")[1].trim()))
                    continue;
            }catch (Exception e) {
                continue;
            }

            return packageName;

        }

        return null;

    }

    /**
     * Records the phrase under "searchdata" only when a store was given and is open; otherwise
     * nothing is written.
     */
    public static void putData(String data) {
        if(datas!=null && datas.isOpen()) {

            datas.createEntry("searchdata",data);
        }
    }


    /**
     * Replies used before authentication cover greetings, a fact request and the time, and any
     * other phrase gets a prompt for the password. Unlike ResponseGenerator it never touches the
     * rate flag, and its time check also fires on phrases starting with "search".
     */
    public String getOther() {
        if(data.equalsIgnoreCase("hi") || data.equalsIgnoreCase("hai") || data.equalsIgnoreCase("hello")) {
            Calendar calendar=Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("HH");
            int time = Integer.parseInt(sdf.format(calendar.getTime()));
            if(time>=6 && time < 12)
                return "Hi. Good Morning";
            else if(time>=12 && time < 16)
                return "Hi. Good Afternoon";
            else if(time>=16 && time < 20)
                return "Hi. Good Evening";
            else if(time>=20 || time < 6)
                return "Hi. Good Evening";
        }  else if(data.equalsIgnoreCase("How are you")) {

            return "i'm good.. How may I help you?";
        }  else if(data.contains("boring") || data.equalsIgnoreCase("tell me a fact") || data.equalsIgnoreCase("fact for me")) {
            new FactFetcher(VoiceLockScreen.info).execute();
            return "Getting a fact for you";
        } else if(data.contains("time")) {
            Calendar calendar=Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");
            String time = sdf.format(calendar.getTime());
            return time;
        }
        return "Please say password";
    }



}
