/*
 * Shows a one-button alert dialog listing the spoken commands, with the text built by
 * getHelpMessage.
 */
package unlocker.voice.war.raki.voiceunlocker;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

class HelpDialog {
    Context context;

    public HelpDialog(Context context) {
        this.context = context;
    }
    public void show(){
        // Uses the AppCompat alert dialog theme, so the context must be able to host AppCompat
        // dialogs.
        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.Theme_AppCompat_Dialog_Alert);
        builder.setTitle("Help!");
        builder.setMessage(getHelpMessage());
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The Ok button only dismisses the dialog; it triggers no other action.
                dialogInterface.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Builds the text by appending numbered entries 0 to 11. Each entry after the first starts
     * with two newlines. Where an entry has a description, it is placed on a new line and indented
     * with a tab.
     */
    public String getHelpMessage(){
        String finaltext="0.Say hi";
        finaltext+="\n\n1.Call 'Name or Number'"+"\n\tLaunch call to "+
                "that name or number";
        finaltext+="\n\n2.Open 'appname'"+"\n\tLaunch the application";
        finaltext+="\n\n3.play music"+"\n\tOpens default music player";
        finaltext+="\n\n4.Open App"+"\n\tOpens voice dialer app";
        finaltext+="\n\n5.kill yourself"+"\n\tClosses the voice dialer icon appearing in all window";
        finaltext+="\n\n6.close yourself"+"\n\tClosses this window";
        finaltext+="\n\n7.Switch on wifi";
        finaltext+="\n\n8.Switch on bluetooth";
        finaltext+="\n\n9.boring";
        finaltext+="\n\n10.Open 'website'";
        finaltext+="\n\n11.Search in google";
        finaltext+="More features coming soon";
        return finaltext;
    }
}
