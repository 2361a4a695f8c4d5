/*
 * Shows one picture at a time from a static list of file paths, which setPathList must fill,
 * together with a start index, before this activity is launched. The ImageSwitcher builds its
 * views through makeView as DragImageView instances that hold swippingHandler. TO_LEFT and
 * TO_RIGHT messages move the shared index with wraparound and load that picture. Each caption is a
 * time parsed from the file name. Share hands the current file to a system chooser; delete asks
 * through an in-layout panel, removes the file and returns to GalleryPage. onStop empties the list
 * once the page finishes.
 */
package com.bratano.timelapse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.bratano.common.Log;
import andon.isa.fragment.DragImageView;

import iSA.common.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Snapshot extends Activity implements ViewSwitcher.ViewFactory, View.OnTouchListener{
    
    private static final String TAG = "Snapshot";

    /**
     * Message codes for swippingHandler: TO_LEFT shows the next picture and TO_RIGHT the previous
     * one.
     */
    public static final int TO_LEFT = 11001;
    public static final int TO_RIGHT = 11002;
    
    private ImageSwitcher imageSwicher;

    private ImageView iv_fragment4_2c_timelapse_picture_snapshot_share;
    private ImageView iv_fragment4_2c_timelapse_picture_snapshot_delete;
    
    private Drawable pic;

    /**
     * Static, so it is shared by every instance and by setPathList. It is emptied in onStop when
     * the page finishes with isClearList set.
     */
    private static List<String> picPathList;

    /**
     * Position in picPathList of the picture on screen. It is -1 until setPathList runs, and
     * setPathList does not range-check it.
     */
    private static int index = -1;
    
    private TextView tv_date;
    
    //dialog layout: btn and text
    private TextView tv_dialog_ok;
    private TextView tv_dialog_cancel;
    private TextView tv_dialog_msg;
    RelativeLayout rl_delete_dialog;
    
    /**
     * Defaults, replaced in onCreate by the display width and a 16:9 height.
     */
    int screenWidth = 160;
    int view_height = 90;

    /**
     * When true, onStop empties the shared list once this page is finishing; a page only stopped
     * (the user left the app) keeps it for its return. The share button sets it to false so the
     * list survives the chooser covering this page.
     */
    boolean isClearList = true;
    
    private Handler swippingHandler =  new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i(TAG, "swippingHandler msg =" + msg.what);
            
            switch(msg.what){
            
            
            //swipe to left => next picture
            case TO_LEFT:{
            
                // Wraps forward: with 5 paths, index 4 goes to 0. With an empty list, get throws,
                // and the catch below absorbs it.
                index = (index == picPathList.size() - 1 ? 0 : index + 1);

                imageSwicher.setInAnimation(AnimationUtils.loadAnimation(Snapshot.this, R.anim.push_left_in));
                imageSwicher.setOutAnimation(AnimationUtils.loadAnimation(Snapshot.this, R.anim.push_left_out));
    
                try{
                    // Exceptions such as a non-numeric file name in getSnapTime are printed and
                    // the picture stays unchanged, but index has already moved.
                    setImage(picPathList.get(index));
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            
                break;
            }
            
            //swipe to right => previous picture
            case TO_RIGHT:{
                // Wraps backward: index 0 goes to size−1, which is 4 with 5 paths.
                index = (index == 0 ? picPathList.size() - 1 : index - 1);
                
                imageSwicher.setInAnimation(AnimationUtils.loadAnimation(Snapshot.this, R.anim.push_right_in));
                imageSwicher.setOutAnimation(AnimationUtils.loadAnimation(Snapshot.this, R.anim.push_right_out));
                
                try{
                    setImage(picPathList.get(index));
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            }
            
                
            }

        }
        
        
        
    
    };
    
    
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.snapshot);

        
        //16:9 view size
        DisplayMetrics dm = getResources().getDisplayMetrics();
        
        screenWidth = dm.widthPixels;
        
        // Example: a width of 1080 px gives 1080·9/16 = 607.5, truncated to 607.
        view_height = (int) (screenWidth * 9.0f / 16.0f);
    
        // Created before Init, because setFactory in Init calls makeView, which applies these
        // layout params.
        flp = new FrameLayout.LayoutParams(screenWidth, view_height);
        
        Init();

        OnClick();


    }

    public void Init(){
        iv_fragment4_2c_timelapse_picture_snapshot_share = (ImageView) findViewById(R.id.iv_fragment4_2c_timelapse_picture_snapshot_share);
        iv_fragment4_2c_timelapse_picture_snapshot_delete = (ImageView) findViewById(R.id.iv_fragment4_2c_timelapse_picture_snapshot_delete);
        // Found before setFactory below, because makeView calls setImage, which writes the date
        // into this view.
        tv_date = (TextView) findViewById(R.id.tv_snap_time);
        // attach dialog 
        rl_delete_dialog = (RelativeLayout) findViewById(R.id.dialog_two_btn_no_title);
        // The delete confirmation panel is part of this layout and stays hidden until
        // showDeleteComfirmDialog.
        rl_delete_dialog.setVisibility(View.GONE);
        tv_dialog_ok = (TextView) findViewById(R.id.tv_dialog_ok);
        tv_dialog_cancel = (TextView) findViewById(R.id.tv_dialog_cancel);
        tv_dialog_msg = (TextView) findViewById(R.id.tv_dialog_msg);
        tv_dialog_ok.setText(R.string.OK);
        tv_dialog_cancel.setText(R.string.Cancel);
        tv_dialog_msg.setText(R.string.delete_comfirm);
        imageSwicher = (ImageSwitcher) findViewById(R.id.is_imageSwicher);
        // ViewSwitcher.setFactory calls makeView to build its two child views. imageSwicher is
        // assigned just above so that setImage inside makeView can reach it.
        imageSwicher.setFactory(this);
        imageSwicher.setOnTouchListener(this);
        
        
        // Needs setPathList to have stored a list and an in-range index first, because
        // picPathList.get runs before setImage's own checks.
        setImage(picPathList.get(index));
        
        ((TextView)findViewById(R.id.tv_isa_title_bar_title)).setText(R.string.snapshot);
    }

    
    /**
     * set image method
     */
    private void setImage(String imagePath){
        // The argument is used only for the caption. The drawable is loaded from the path at
        // index, so callers pass picPathList.get(index) to keep the two in step.
        if(picPathList != null && index >=0 && index < picPathList.size()){
            tv_date.setText(getSnapTime(imagePath));
            if (imageSwicher != null) {
                try {
                    // Drawable.createFromPath returns null for a file it cannot decode, which
                    // leaves the switcher without an image.
                    imageSwicher.setImageDrawable(Drawable.createFromPath(picPathList.get(index)));
                }
                catch (IndexOutOfBoundsException ine) {
                    ine.printStackTrace();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
        }
    }
    
    private String getSnapTime(String path){
        SimpleDateFormat sdf =   new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
        // The file name between the last separator and the last dot is read as epoch milliseconds,
        // so '/dir/123456789.png' gives 123456789. A non-numeric name throws NumberFormatException
        // to the caller.
        String timestamp = path.substring(path.lastIndexOf(File.separator) + 1, path.lastIndexOf("."));
        Calendar cldr = Calendar.getInstance();
        cldr.setTimeInMillis(Long.parseLong(timestamp));
        return sdf.format(cldr.getTime());
    }
    
    @Override 
   public void onResume(){
        
        super.onResume();
        // Back in the foreground, for example after the share chooser, the next onStop of a
        // finishing page clears the list again.
        isClearList = true;
    }
    

    public void OnClick(){
        findViewById(R.id.iv_isa_title_bar_back).setOnClickListener(new View.OnClickListener(){

            public void onClick(View v){
                goBack();
            }
        });

        iv_fragment4_2c_timelapse_picture_snapshot_share.setOnClickListener(new View.OnClickListener(){

            public void onClick(View v){
                isClearList = false;
                share();
            }
        });

        iv_fragment4_2c_timelapse_picture_snapshot_delete.setOnClickListener(new View.OnClickListener(){

            public void onClick(View v){
                delete();
            }
        });

        tv_dialog_ok.setOnClickListener(new View.OnClickListener(){

            public void onClick(View v){
                
                // Deletes only the file on disk and ignores the result. The list is left as is,
                // since goBack finishes the page and onStop then empties it.
                File f = new File(picPathList.get(index));
                f.delete();
                
                goBack();
            }
        });


        tv_dialog_cancel.setOnClickListener(new View.OnClickListener(){

            public void onClick(View v){
                
                rl_delete_dialog.setVisibility(View.GONE);
            }
        });

    }

    /**
     * on back press method ,go back to gallery page
     */
    @Override
    public void onBackPressed() {
        goBack();
    }


    /**
     * on stop method, NOTE: clean data method
     */
    @Override 
    public void onStop(){
        
        pic = null;
        
        if(isClearList && isFinishing()){
            picPathList.clear();
        }
        
        
        super.onStop();
    }

    /**
     * go back to gallery page and finish
     */
    public void goBack(){
        // Reset to true so the onStop that follows finish clears the shared list, even if a share
        // had turned this off.
        isClearList = true;
        rl_delete_dialog.setVisibility(View.GONE);
        // Static field on GalleryPage, set before that page is started.
        GalleryPage.type = 1;
        startActivity(new Intent(Snapshot.this, GalleryPage.class));
        finish();
    }


    public void delete(){
        
        showDeleteComfirmDialog();
    }
    /**
     * 分享
     */
    public void share(){
        Intent intent = new Intent(Intent.ACTION_SEND);
        try{

            File file = new File(picPathList.get(index));

            // Shares only when the path names an existing regular file; otherwise nothing happens
            // and no chooser appears.
            if (file != null && file.exists() && file.isFile()) {
                // The type is declared as PNG whatever the file's real format. The file URI is
                // sent in EXTRA_STREAM and again under the sms_body key.
                intent.setType("image/png");
                Uri u = Uri.fromFile(file);
                intent.putExtra(Intent.EXTRA_STREAM, u);
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_snapshot_subject));
                intent.putExtra(Intent.EXTRA_TEXT, file.getName());
                intent.putExtra("sms_body", u);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // A chooser is used, so the user picks the receiving app on every share.
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_snapshot_subject)));
            }
            
        }
        catch(Exception e){
            e.printStackTrace();
        }

    }

    protected void showDeleteComfirmDialog(){
        
        rl_delete_dialog.setVisibility(View.VISIBLE);
        
    }
    
    
    /**
     * Copies the given paths into the shared list, reusing it once created, and sets the start
     * index without checking its range. A null list only logs, leaving the previous list and index
     * in place.
     */
    public static void setPathList(ArrayList<String> mPathList, int position){
        
        if(mPathList == null){
            Log.i(TAG, "mPathList is null");
        }else{
            if(picPathList == null){
                picPathList = new ArrayList<String>();
            }
            picPathList.clear();
            picPathList.addAll(mPathList);
            index = position;
        }
        
    }


    @Override
    public boolean onTouch(View v, MotionEvent event){
        // Returns false, so this listener never consumes a touch on the switcher.
        return false;
    }

    @Override
    public View makeView(){
        // Each view receives swippingHandler, the channel for TO_LEFT and TO_RIGHT messages. The
        // standard top and bottom are static on DragImageView and are set again on every call.
        DragImageView iv = new DragImageView(this, swippingHandler);

        iv.setLayoutParams(flp);
        iv.setScreen_H(view_height);
        iv.setScreen_W(screenWidth);
        DragImageView.setStandardTop(0);
        DragImageView.setStandardBottom(view_height);
        // Requires a filled list and a valid index at view creation time, the same as Init.
        setImage(picPathList.get(index));

        return iv;

    }
    
    
    /**
     * Size given to every DragImageView. It is set in onCreate before Init runs.
     */
    FrameLayout.LayoutParams flp;
    

}
