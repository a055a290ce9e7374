/*
 * Shows a three-column grid for picking a new cover: tapping the first cell takes a photo with the
 * camera, any other cell opens MediaCoverActivity for that album, and a captured photo goes to
 * CropperActivity together with the changeCoverType extra. Setup is deferred by 100 ms after the
 * layout is bound, then loads the albums, wires the back button and subscribes to an RxBus close
 * event. The camera path runs through a runtime permission request, with a detour to the app
 * settings screen when it is refused. The capture file is kept in fCurrentFile and
 * mPublicPhotoPath, which survive recreation through the saved state.
 */
package com.dalmedor.boomplayer.newUI.ChangeCover.TabLayout;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.newUI.ChangeCover.AlbumsAdapter;
import com.dalmedor.boomplayer.newUI.ChangeCover.Base.Album;
import com.dalmedor.boomplayer.newUI.ChangeCover.Base.HandlingAlbums;
import com.dalmedor.boomplayer.newUI.base.CommentString;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newUI.customview.ImageCropper.CropperActivity;
import com.dalmedor.boomplayer.newUI.util.RxBus.RxBus;
import com.dalmedor.boomplayer.utils.ConstantUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import rx.Subscription;
import rx.functions.Action1;

public class OnlineChangeCoverActivity extends TransBaseActivity {

    private Album album;
    /**
     * Source of dispAlbums for the adapter; built in displayPreFetchedData.
     */
    private HandlingAlbums albums;
    private AlbumsAdapter albumsAdapter;
    /**
     * Read from the launching intent and forwarded unchanged to MediaCoverActivity and
     * CropperActivity.
     */
    private String changeCoverType;
    @Bind(R.id.btn_back)
    ImageButton btnBack;
    @Bind(R.id.recycler_album)
    RecyclerView recyclerViewAlbums;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult handles results
     * without comparing the request code.
     */
    private static final int CAMERA_ASK_PERMISSION = 195;
    /**
     * Request code for the app settings screen; when it returns, onActivityResult re-checks the
     * camera permission and retries the capture.
     */
    private static final int CAMERA_ASK_PERMISSION_RESULT = 196;
    /**
     * Name of the capture file on the pre-M path, taken from ConstantUtil.getCurrentFilename.
     */
    private String sCameraFilename;
    private String[] permissions = new String[]{Manifest.permission.CAMERA};
    /**
     * Target of the current capture; set before the camera intent starts and read when request
     * code 1000 returns, so it is saved in case the activity is recreated while the camera app is
     * in front.
     */
    private File fCurrentFile;
    /**
     * Absolute path of the file made by createPublicImageFile; galleryAddPic hands it to the media
     * scanner.
     */
    private String mPublicPhotoPath;
    /**
     * Held so onDestroy can unsubscribe from the close event.
     */
    private Subscription rxMainAddFragmentResponse;
    /**
     * Runs the deferred setup; onDestroy removes its callbacks so a setup that has not started yet
     * never runs afterwards.
     */
    private final Handler delayHandler = new Handler();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the capture paths first, so a camera result delivered after recreation still
        // finds its file.
        if (savedInstanceState != null) {
            String savedFile = savedInstanceState.getString("fCurrentFile");
            if (savedFile != null) fCurrentFile = new File(savedFile);
            mPublicPhotoPath = savedInstanceState.getString("mPublicPhotoPath");
        }
        setContentView(R.layout.activity_online_change_cover);
        changeCoverType = getIntent().getStringExtra("changeCoverType");
        // Binding must follow setContentView, because the finder looks the views up in the
        // inflated layout.
        ButterKnife.bind(this);
        // The grid, back button listener and bus subscription appear 100 ms later on the main
        // thread; until then onBackPressed still finishes the screen.
        delayHandler.postDelayed(new Runnable() {
            public void run() {
                displayPreFetchedData(CommentString.ALBUMS_PREFETCHED);
                initView();
                initCloseRxBus();
            }
        }, 100);
    }


    private void initView(){
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending setup if the activity closes within the 100 ms delay, so it cannot
        // touch destroyed views.
        delayHandler.removeCallbacksAndMessages(null);
        if (rxMainAddFragmentResponse != null) rxMainAddFragmentResponse.unsubscribe();
        rxMainAddFragmentResponse = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (fCurrentFile != null) outState.putString("fCurrentFile", fCurrentFile.getAbsolutePath());
        if (mPublicPhotoPath != null) outState.putString("mPublicPhotoPath", mPublicPhotoPath);
    }

    /**
     * Only CommentString.ALBUMS_PREFETCHED triggers loading; any other value leaves the grid
     * empty. A NullPointerException while loading or building the adapter is printed and setup
     * stops there.
     */
    private void displayPreFetchedData(int data){
        try {
            if (data == CommentString.ALBUMS_PREFETCHED) {
                albums = new HandlingAlbums(OnlineChangeCoverActivity.this);
                album = new Album();
                // Must fill albums before initAdapter reads its dispAlbums.
                albums.loadPreviewAlbums(OnlineChangeCoverActivity.this, false);
                initAdapter();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    private void initAdapter(){
        // Three columns; position 0 is the camera cell.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        recyclerViewAlbums.setLayoutManager(mLayoutManager);
        albumsAdapter = new AlbumsAdapter(albums.dispAlbums, this,"changeCoverPhotoType_myProfileInfo");
        recyclerViewAlbums.setAdapter(albumsAdapter);

        albumsAdapter.setOnItemClickLitener(new AlbumsAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position == 0) {
                    // From M on the camera permission is checked at runtime; when missing, the
                    // answer arrives in onRequestPermissionsResult, which starts the camera on
                    // grant.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        //权限检查
                        int permissionResult = ContextCompat.checkSelfPermission(OnlineChangeCoverActivity.this, permissions[0]);
                        if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(OnlineChangeCoverActivity.this, permissions, CAMERA_ASK_PERMISSION);
                        } else {
                            onChooseCamera();
                        }
                    } else {
                        onChooseCamera();
                    }
                }else {
                    Intent intent = new Intent(OnlineChangeCoverActivity.this, MediaCoverActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("changeCoverType",changeCoverType);
                    // Album positions are shifted by one for the camera cell, so tapping position
                    // 3 sends mediaPosition 2.
                    bundle.putInt("mediaPosition",position-1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }



    @Override
    public void onBackPressed() {
        finish();
    }


    private void initCloseRxBus() {
        // Listens for CloseChangeCoverResponse events on the shared bus; only the exact
        // fragmentType string closes this screen, so any sender of that event can close it.
        rxMainAddFragmentResponse = RxBus.getDefault().toObserverable(CloseChangeCoverResponse.class)
                .subscribe(new Action1<CloseChangeCoverResponse>() {
                               @Override
                               public void call(CloseChangeCoverResponse userEvent) {
                                   if (userEvent.fragmentType.equals("close ChangeCoverActivity")) {
                                       finish();
                                       Log.i("雨林的木木","关闭的存在，，，");
                                   }
                               }
                           }
                        , new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }


    //点击相机
    public void onChooseCamera() {
        // M and later go through nougatCamera with a FileProvider URI; older versions pass a file
        // URI pointing into the device camera directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            nougatCamera();
        } else {
            // A null directory path means nothing happens and no message is shown.
            String path = PhoneDeviceInfo.getCameraDirPath();
            if (path != null) {
                File f = new File(path);
                if (!f.exists()) {
                    f.mkdirs();
                }

                // When free space is short, a dialog is shown instead of starting the camera.
                if (!ConstantUtil.isEnoughSpace(path)) {
                    CommonDialog.showRs(this,
                            getResources().getString(R.string.not_enough_space));
                } else {
                    try {
                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                        sCameraFilename = ConstantUtil.getCurrentFilename();
                        Log.d("camera->", sCameraFilename);

                        fCurrentFile = new File(path, sCameraFilename);
                        Uri uri = Uri.fromFile(fCurrentFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        // Request code 1000 is handled in onActivityResult.
                        startActivityForResult(intent, 1000);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (android.content.ActivityNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("雨林的木木","拍照的路径，，，" + requestCode);
        // Returning from the settings screen: if the permission is now granted, capture starts
        // directly.
        if (requestCode==CAMERA_ASK_PERMISSION_RESULT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            Log.i("雨林的木木","权限过滤的存在，，，");
            int permissionResult = ContextCompat.checkSelfPermission(this, permissions[0]);
            if (permissionResult == PackageManager.PERMISSION_GRANTED) {
                Log.i("雨林的木木","相机的存在，，，");
                onChooseCamera();
            }
        }

        // Only a successful capture goes on to cropping.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            Log.i("雨林的木木","拍照的路径，，，" + fCurrentFile.toString());
            // On M and later the photo is registered with the media scanner and handed to
            // CropperActivity as a FileProvider content URI string; older versions pass the plain
            // file path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                galleryAddPic();
                Uri photoURI = FileProvider.getUriForFile(this, "com.telnovel.boomplayer.pad.fileprovider", fCurrentFile);
                Intent intent = new Intent(this, CropperActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("changeCoverType",changeCoverType);
                bundle.putString("photoPath",photoURI.toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }else {
                Intent intent = new Intent(this, CropperActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("changeCoverType",changeCoverType);
                bundle.putString("photoPath",fCurrentFile.toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request delivers empty arrays and is ignored.
        if (permissions.length == 0 || grantResults.length == 0) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // Re-checks the live permission state instead of reading grantResults; on refusal the
            // dialog's confirm action opens the app settings screen.
            int permissionResult = ContextCompat.checkSelfPermission(this, permissions[0]);
            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                CommonDialog.showComfirmDialog(this, getString(R.string.ask_setting_permission), getString(R.string.change), getString(R.string.get_it), new DialogRefreshListener() {
                    @Override
                    public void refreshAdapter(Object obj) {
                        goToAppSetting();
                    }
                }, null, null, false, true);
            } else {
                onChooseCamera();
            }
        }
    }


    /**
     * Event posted on RxBus; a fragmentType of "close ChangeCoverActivity" makes this activity
     * finish.
     */
    public static class CloseChangeCoverResponse {
        public String fragmentType;
        public CloseChangeCoverResponse(String fragmentType) {
            this.fragmentType = fragmentType;
        }
    }


    private void goToAppSetting() {
        // M and later open the standard app details screen. Below M nothing opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            // Started for a result so onActivityResult can re-check the permission when the user
            // comes back.
            startActivityForResult(intent, CAMERA_ASK_PERMISSION_RESULT);
        }
    }


    private void nougatCamera(){
        // Ensure that there's a camera activity to handle the intent
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            fCurrentFile = null;
            try {
                fCurrentFile = createPublicImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (fCurrentFile != null) {
                // The authority must match a FileProvider declared for the app; getUriForFile
                // throws IllegalArgumentException if the file lies outside its configured paths.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.telnovel.boomplayer.pad.fileprovider",fCurrentFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, 1000);
            }
        }
    }

    //保存拍照的图片
    private File createPublicImageFile() throws IOException {
        // Photos go to the shared DCIM directory so they stay visible to other apps once
        // galleryAddPic scans them.
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        Log.i("雨林的木木","path:" + path.getAbsolutePath());
        // The stamp follows yyyyMMdd_HHmmss, so a shot at 14:05:09 ends its prefix in _140509;
        // createTempFile then appends random digits before .jpg, so two shots in the same second
        // get different names.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        File image = File.createTempFile("JPEG_" + timeStamp, ".jpg", path);
        // Recorded for galleryAddPic, which runs once the capture returns.
        mPublicPhotoPath = image.getAbsolutePath();
        return image;
    }


    //通知媒体库扫描拍照的图片
    private void galleryAddPic() {
        // mPublicPhotoPath is set by createPublicImageFile or restored from saved state.
        if (mPublicPhotoPath == null) {
            return;
        }
        // Asks the media scanner to index this one file so it shows up in galleries.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(mPublicPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);

    }
}
