/*
 * Lets the user crop an image given by path, then writes the cropped bitmap as a JPEG into the
 * image cache directory, adds it to the gallery and announces the new path over RxBus. onCreate
 * reads the photo path and cover type from the launching Intent and stores both in
 * SharedPreferences. The static saveImageToGallery, which gets only a Context and a Bitmap, reads
 * the type back from there. It uses the type to pick the file name and the screen that receives
 * the update event. Tapping the bottom bar clips, saves, posts close events to three cover-picker
 * screens and finishes.
 */
package com.dalmedor.boomplayer.newUI.customview.ImageCropper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.newUI.ChangeCover.TabLayout.ChangeCoverActivity;
import com.dalmedor.boomplayer.newUI.ChangeCover.TabLayout.MediaCoverActivity;
import com.dalmedor.boomplayer.newUI.ChangeCover.TabLayout.OnlineChangeCoverActivity;
import com.dalmedor.boomplayer.newUI.DetailColActivity;
import com.dalmedor.boomplayer.newUI.MyProfileActivity;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newUI.util.RxBus.RxBus;
import com.dalmedor.boomplayer.utils.SharedPreferencesUitls;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropperActivity extends TransBaseActivity {
	
	private ClipImageLayout mClipImageLayout;
	private ImageButton btnBack;
	private RelativeLayout bottomLayout;
	
	private String photoPath;
	private String changeCoverType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// photoPath must not be null, since it is dereferenced with toString() for the log and for
		// loading the image below.
		photoPath = getIntent().getStringExtra("photoPath");
		changeCoverType = getIntent().getStringExtra("changeCoverType");
		
		// Storing the type here is what lets saveImageToGallery tell a playlist edit from a
		// profile edit later.
		SharedPreferencesUitls.putString("camera photo path", photoPath);
		SharedPreferencesUitls.putString("camera photo type", changeCoverType);
		
		Log.i("CoverCropLog", "挑战的Activity："+photoPath.toString());
		
		setContentView(R.layout.cropper_activity);
		btnBack = (ImageButton)this.findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mClipImageLayout = (ClipImageLayout) findViewById(R.id.clip_image_layout);
		// Loads the image at photoPath into the crop view; clip() later returns the chosen area as
		// a Bitmap.
		mClipImageLayout.setImage(CropperActivity.this, photoPath.toString());
		
		bottomLayout = (RelativeLayout)this.findViewById(R.id.bottom_layout);
		bottomLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bitmap bitMap = mClipImageLayout.clip();//获取编辑过后的bitmap
				// A null bitmap shows a dialog instead of saving, but the close events and
				// finish() below still run.
				if (bitMap==null){
					CommonDialog.showRs(CropperActivity.this, R.string.not_support_multiscreen);
				}else {
					saveImageToGallery(CropperActivity.this, bitMap);
				}
				
				// These are posted whether or not the save happened, so the cover pickers that led
				// here close together with this activity.
				RxBus.getDefault().post(new ChangeCoverActivity.closeChangeCoverResponse("close ChangeCoverActivity"));//关闭ChangeCoverActivity
				RxBus.getDefault().post(new MediaCoverActivity.closeChangeCoverResponse("close ChangeCoverActivity"));//关闭MediaCoverActivity
				RxBus.getDefault().post(new OnlineChangeCoverActivity.CloseChangeCoverResponse("close ChangeCoverActivity"));//关闭OnlineChangeCoverActivity
				
				finish();
			}
		});



	}
	
	/**
	 * The file name is fixed per target, one for playlist edits and one for everything else, so
	 * each new crop overwrites the previous crop for the same target.
	 */
	public static void saveImageToGallery(Context context, Bitmap bmp) {
	    // 首先保存图片
	    File appDir = new File(PhoneDeviceInfo.getImgCacheDirPath());
	    // mkdir creates only the last path level, so the parent of the cache directory must
	    // already exist.
	    if (!appDir.exists()) {
	        appDir.mkdir();
	    }
	    
	    // Defaults to an empty string when nothing is stored, which falls through to the profile
	    // file name.
	    String changeCoverType = SharedPreferencesUitls.getString("camera photo type", "");//changeCoverPhotoType_playlistEdit	
	    String myProfileCropperBoomPlayer;
	    if (changeCoverType.equals("changeCoverPhotoType_playlistEdit")) {
	    	myProfileCropperBoomPlayer = "playlistCropperBoomPlayer.jpg";
		}else {
			myProfileCropperBoomPlayer = "myProfileCropperBoomPlayer.jpg";
		}
	    
	    File file = new File(appDir, myProfileCropperBoomPlayer);
	    try {
	        FileOutputStream fos = new FileOutputStream(file);
			// JPEG quality 50 on the 0 to 100 scale.
			bmp.compress(Bitmap.CompressFormat.JPEG, 50, fos);
	        fos.flush();
	        fos.close();
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	        // On a write failure the method returns early, so the gallery insert, the scan
	        // broadcast and the RxBus event are all skipped.
	        return;
	    } catch (IOException e) {
	        e.printStackTrace();
	        return;
	    }
	    // 其次把文件插入到系统图库
	    try {
	        // A failure here is only logged; the scan broadcast and the event below still run.
	        MediaStore.Images.Media.insertImage(context.getContentResolver(),
	                file.getAbsolutePath(), myProfileCropperBoomPlayer, null);
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	    }
	    // 最后通知图库更新
	    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.parse("file://" + file.getAbsolutePath())));
	    

	    Log.i("CoverCropLog", "edit保存的路径："+file.getAbsolutePath());
	    
	    // Repeats the type check used for the file name, so DetailColActivity receives the
	    // playlist file and MyProfileActivity receives the profile file.
	    if (changeCoverType.equals("changeCoverPhotoType_playlistEdit")) {
	    	Log.i("CoverCropLog", "改变playlistEdit图片:"+file.getAbsolutePath().toString());
			RxBus.getDefault().post(new DetailColActivity.ChangeHeaderIconImgResponse(file.getAbsolutePath().toString()));
		}else {
			Log.i("CoverCropLog", "改变myprofileInfo图片:"+file.getAbsolutePath().toString());
			RxBus.getDefault().post(new MyProfileActivity.ChangeHeaderIconImgResponse(file.getAbsolutePath().toString()));
		}
	    
	}
	
	@Override
	public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
		super.onMultiWindowModeChanged(isInMultiWindowMode);
		// Asks the crop layout to reset whenever the activity enters or leaves multi-window mode.
		mClipImageLayout.reset();
	}

}
