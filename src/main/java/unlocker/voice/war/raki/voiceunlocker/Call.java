/*
 * Turns a spoken "call ..." command into a phone call. call takes the text after "call" and sends
 * it to makeCall if it holds only digits and spaces. Otherwise it searches contacts for an exact
 * name, then for names containing the text, and finally scans every contact for a name that the
 * spoken text contains. One match is dialed at once, several go to a choice dialog and none gives
 * a toast. Matches are kept as "name\nnumber" in sorted TreeSets, so duplicates collapse and the
 * number is read back as the second line.
 */
package unlocker.voice.war.raki.voiceunlocker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.ArrayAdapter;

import com.yarolegovich.lovelydialog.LovelyChoiceDialog;

import java.util.ArrayList;
import java.util.TreeSet;

// class to call a person
public class Call {
    /**
     * Used for contact queries, dialogs and starting the call, and makeCall casts it to Activity
     * when it has to request permission.
     */
    Context context;
    /**
     * The full spoken command: call reads the part after "call", and makeCall passes the whole
     * command to VoiceCommandHandler2 after dialing.
     */
    String data;
    Cursor cursor;

    public Call(Context context,String data){
        this.context=context;
        this.data=data;
    }

    public void call(){
        final TreeSet<String> pList=new TreeSet<>();
        TreeSet<String> perfectList=new TreeSet<>();
        String temp=data.split("call")[1].trim();
        if(checkonlynum(temp)){
            makeCall(temp);
        }
        else{
            Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            String name= ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
            String number = ContactsContract.CommonDataKinds.Phone.NUMBER;

            String selection = name+" like ?";
            // The % wildcards make this a substring search, so "ann" finds both "Joanna" and "Ann
            // Lee"; SQLite's LIKE ignores ASCII case.
            cursor= context.getContentResolver().query(uri, null, selection, new String[]{"%"+temp+"%"}, null);
            while (cursor.moveToNext()) {
                pList.add(cursor.getString(cursor.getColumnIndex(name))+"\n"+removeSpaces(cursor.getString(cursor.getColumnIndex(number))));
            }
            cursor.close();

            // Without wildcards, LIKE matches only a display name equal to the spoken text, still
            // ignoring ASCII case.
            cursor= context.getContentResolver().query(uri, null, selection, new String[]{temp}, null);
            while (cursor.moveToNext()) {
                perfectList.add(cursor.getString(cursor.getColumnIndex(name))+"\n"+removeSpaces(cursor.getString(cursor.getColumnIndex(number))));
            }
            cursor.close();

            final ArrayList<String> list=new ArrayList<>();
            // An exact match takes priority over partial ones, so "Ann" dials Ann directly even
            // though "Joanna" is also in pList.
            if(perfectList.size()==1){
                String str=perfectList.first().split("\n")[1];
                makeCall(str);
            }
            else if(perfectList.size()>=1){

                list.addAll(perfectList);

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,android.R.layout.simple_list_item_1,list);
                new LovelyChoiceDialog(context)
                        .setTitle("Choose Option")
                        .setItems(adapter, new LovelyChoiceDialog.OnItemSelectedListener<String>() {
                            @Override
                            public void onItemSelected(int position, String item) {
                                // list holds the same entries in the same order as the adapter, so
                                // the position leads back to the chosen entry, whose second line
                                // is the number.
                                String string = list.get(position).split("\n")[1];
                                makeCall(string);
                            }
                        })
                        .show();
            }else{

                // Fallback for when no name contains the spoken text: a contact is kept if the
                // cleaned spoken text contains its cleaned name, so "call Mom now" still finds
                // "Mom".
                if(pList.size()==0) {
                    uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
                    name = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
                    number = ContactsContract.CommonDataKinds.Phone.NUMBER;
                    cursor = context.getContentResolver().query(uri, null, null, null, null);
                    while (cursor.moveToNext()) {
                        try {
                            // Punctuation is dropped but letters, digits and spaces stay, so "Dr.
                            // A-1 Bo" becomes "Dr A1 Bo".
                            name = onlyChar(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)), true, true);
                            number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        } catch (Exception e) {

                        }
                        if (data.startsWith("call")) {
                            temp = onlyChar(data.split("call")[1].trim(), true, true);
                            if (temp.contains(name)) {
                                pList.add(name+"\n"+removeSpaces(number));
                            }
                        }
                    }
                    cursor.close();
                }

                if(pList.size()==0){
                    Extra.print("Sorry!! No match found", context);
                }
                else if(pList.size()==1)
                    makeCall(pList.first().split("\n")[1]);
                else{
                    list.addAll(pList);

                    ArrayAdapter<String> adapter = new ArrayAdapter<>(context,android.R.layout.simple_list_item_1,list);
                    new LovelyChoiceDialog(context)
                            .setTitle("Choose Option")
                            .setItems(adapter, new LovelyChoiceDialog.OnItemSelectedListener<String>() {
                                @Override
                                public void onItemSelected(int position, String item) {
                                    String string = list.get(position).split("\n")[1];
                                    makeCall(string);
                                }
                            })
                            .show();
                }
            }
        }
    }

    /**
     * Removes only the space character, so "+91 98 765" becomes "+9198765", while tabs and dashes
     * are kept.
     */
    public String removeSpaces(String string){
        String temp="";
        for(char x:string.toCharArray()){
            if(x!=' ')
                temp=temp+x;
        }
        return temp;
    }

    /**
     * On Android M and later, if CALL_PHONE is missing it is requested with request code 2 and
     * this invocation places no call.
     */
    public void makeCall(String number) {
        // a trailing '#' has to be encoded to reach the dialer
        if(number.endsWith("#")){
            // For "*123#" the result is "*123%23"; only a final # is encoded.
            number=number.substring(0,number.length()-1);
            number=number+Uri.encode("#");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity)context,
                        new String[]{Manifest.permission.CALL_PHONE},
                        2);
            } else {
                Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+number));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                VoiceCommandHandler2.putData(data);
            }
        }
        else{
            Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+number));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            VoiceCommandHandler2.putData(data);
        }

    }

    /**
     * True when each character is a digit or a space, so "98 765" is dialed as spoken while "+91
     * 98" or "mom" go to the contact search.
     */
    public boolean checkonlynum(String temp){
        for(char x:temp.toCharArray()){
            if(!(Character.isDigit(x)||x==' '))
                return false;
        }
        return true;
    }

    /**
     * Builds a copy that keeps letters, adds digits when digit is true and spaces when space is
     * true, and drops every other character.
     */
    public String onlyChar(String name,boolean space,boolean digit){
        String temp="";
        for(char x:name.toCharArray()){
            if(Character.isLetter(x))
                temp=temp+x;
            if(Character.isDigit(x)&&digit)
                temp=temp+x;
            if(x==' '&&space)
                temp=temp+x;
        }
        return temp;
    }
}
