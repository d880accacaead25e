/*
 * Lets the user choose a picture and record two double-tap positions on it, saving the image path
 * and both positions through Datas. onCreate opens the store and shows a previously saved image
 * again. A long press starts an image picker, and onActivityResult handles its result. Double taps
 * go through a GestureDetector, and the firstMark flag decides whether a tap fills the first or
 * the second marker; after the second marker the activity closes. Guidance messages are shown by
 * startHelp, which opens HelpMessage.
 */
package unlocker.voice.war.raki.voiceunlocker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class PicturePassword extends Activity {
    ImageView imageView;
    /**
     * True until the first marker has been saved in this activity instance, so a freshly opened
     * screen always records the first marker on its first double tap.
     */
    boolean firstMark=true;
    Context context;
    LinearLayout baseLayout;
    Datas datas;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setpicturepassword);

        /*
        * baseLayout = Base layout of setpicturepassword.xml
        * */
        context=this;
        baseLayout = findViewById(R.id.setpicturepasswordxml);
        imageView = findViewById(R.id.imageViewchoose);
        datas = new Datas(getApplicationContext());
        // The store must be opened before the getData call below; the stored text "null" is
        // treated as meaning no image has been chosen yet.
        datas.open();

        /*
        * imagepath is the column name of 'imagepath'
        * This is the prevous image path
        * */
        if(!datas.getData("imagepath").equals("null")) {
            // Test for already loaded image path
            File imgFile = new  File(datas.getData("imagepath"));
            // Test for the path is exists or not
            if(imgFile.exists()){
                try {

                    // The file can exist and still fail to open for reading; FileInputStream then
                    // throws FileNotFoundException, and the catch below asks for the storage
                    // permissions instead of showing the image.
                    FileInputStream fis = new FileInputStream(imgFile);
                    BufferedInputStream bis=new BufferedInputStream(fis);
                    Bitmap myBitmap = BitmapFactory.decodeStream(bis);
                    imageView.setImageBitmap(myBitmap);
                    startHelp("Image has been successfully loaded!\nPlease double click the image for the first marker");
                } catch (FileNotFoundException fn){
                    try {
                            /*
                            * Runtime permission getting
                            * */
                        int writePermissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        int readPermissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
                        // Both requests use request code 10.
                        if(writePermissionCheck==PackageManager.PERMISSION_DENIED){
                            // Each denied permission is requested separately, so when both are
                            // denied two requests are made with the same code.
                            ActivityCompat.requestPermissions((Activity)context,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},10);
                        }
                        if(readPermissionCheck==PackageManager.PERMISSION_DENIED){
                            ActivityCompat.requestPermissions((Activity)context,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},10);

                        }

                    } catch (Exception e){
                        Extra.print(e.toString(),getApplicationContext());
                    }
                }
            } else {
                // The saved path is in the store but no file is there; the full path is shown so
                // the user can find it.
                Extra.print("Plese check the image file in:\n\n"+imgFile.getAbsolutePath(),getApplicationContext());
            }
        } else {
            startHelp("Long click to load image");
        }

        // Request code 1 here must match the check in onActivityResult, which saves the chosen
        // image.
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                /*
                 *   this is choose picture intent
                 * */
                Intent intent=new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent,"select picture"),1);
                return false;
            }
        });


        final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                /*
                 * Getting the double click coordinates
                 * */
                int x = (int) event.getX();
                int y = (int) event.getY();
                // The vertical position is stored 50 pixels lower than the tap: a double tap at
                // (120, 300) is saved as x=120, y=350.
                y=y+50;
                if (firstMark) {
                    /*
                     * xmark1,ymark1 is the column name of coordinates of first marker
                     * */
                    datas.delete("xmark1");
                    datas.delete("ymark1");
                    datas.createEntry("xmark1", "" + x);
                    datas.createEntry("ymark1", "" + y);
                    // From here on every double tap in this instance goes to the second-marker
                    // branch.
                    firstMark = false;
                    startHelp("Your first marker recorded successfully!\n Record second marker by double tapping again on any other position!");
                } else {
                    /*
                     * xmark2,ymark2 is the column name of coordinates of second marker
                     * */
                    datas.delete("xmark2");
                    datas.delete("ymark2");
                    datas.createEntry("xmark2", "" + x);
                    datas.createEntry("ymark2", "" + y);
                    // The activity is finished once both markers exist; the help screen is still
                    // started from it afterwards.
                    finish();
                    startHelp("You have successfully created the second marker.\n In case if you are not satisfied on these marksers means please go back and select \"set picture password\".");

                }
                return true;
            }
        });

        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Every touch on the image is passed to the detector, which is what makes
                // onDoubleTap fire.
                return gestureDetector.onTouchEvent(event);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or any other request code leaves the stored image path unchanged.
        if(requestCode==1 && resultCode==Activity.RESULT_OK) {
            Uri selectedImageUri = data.getData();
            if (null != selectedImageUri) {
                // The file system path, not the content URI, is saved, because onCreate later
                // reopens the image with a File built from this value.
                String path = getPathFromUri(selectedImageUri);
                datas.delete("imagepath");
                datas.createEntry("imagepath",path);
                imageView.setImageURI(selectedImageUri);
                startHelp("Image has been successfully loaded!\nPlease double click the image for the first marker");

            }
        }
        
    }

    /*
     * To get the path of Uri File path
     * */
    private String getPathFromUri(Uri contentUri) {
        // Stays null when the query returns no rows, and that null is what the caller then stores.
        String res=null;
        String[] proj={MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri,  proj, null, null, null);
        if(cursor.moveToFirst()){
            int column_index=cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            res=cursor.getString(column_index);
        }
        cursor.close();
        return res;
    }

    /**
     * Shows a message by opening HelpMessage with the text in the "help" extra.
     */
    private void startHelp(String message) {
        Intent in = new Intent(PicturePassword.this,HelpMessage.class);
        in.putExtra("help",message);
        startActivity(in);
    }
}
