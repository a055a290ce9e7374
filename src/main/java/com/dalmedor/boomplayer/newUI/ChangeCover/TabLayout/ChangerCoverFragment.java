/*
 * Shows the local tab of the cover chooser as a three-column grid, where item 0 takes a new photo
 * and every other item opens an album in MediaCoverActivity. Taking a photo first checks the
 * camera permission on API 23 and up. If the permission is refused, the fragment offers the app
 * settings page and checks again when that page returns. The camera writes to the file held in
 * fCurrentFile, and a RESULT_OK with request code 1000 sends that file to CropperActivity along
 * with the cover type. The file paths and cover type go into instance state, so they survive the
 * fragment being recreated while the camera is open.
 */
package com.dalmedor.boomplayer.newUI.ChangeCover.TabLayout;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.newUI.ChangeCover.AlbumsAdapter;
import com.dalmedor.boomplayer.newUI.ChangeCover.Base.Album;
import com.dalmedor.boomplayer.newUI.ChangeCover.Base.HandlingAlbums;
import com.dalmedor.boomplayer.newUI.base.CommentString;
import com.dalmedor.boomplayer.newUI.base.CommonFragment;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newUI.base.NewFragmentHanlderInterface;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newUI.customview.ImageCropper.CropperActivity;
import com.dalmedor.boomplayer.utils.ConstantUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ChangerCoverFragment extends CommonFragment implements ActivityCompat.OnRequestPermissionsResultCallback {

    @Bind(R.id.recycler)
    RecyclerView recyclerViewAlbums;
    @Bind(R.id.loadding_progressbar)
    ProgressBar loadProgressBar;
    private NewFragmentHanlderInterface mFragmentHanlder;
    private Album album;
    private HandlingAlbums albums;
    private AlbumsAdapter albumsAdapter;
    private static final int CAMERA_ASK_PERMISSION = 190;
    /**
     * Request code used when opening the app settings page. On return, onActivityResult checks the
     * camera permission again and starts the camera if it is now granted.
     */
    private static final int CAMERA_ASK_PERMISSION_RESULT = 191;
    /**
     * Absolute path of the last image file created in the public DCIM folder. Its only use is to
     * ask the media scanner to index that photo.
     */
    private String mPublicPhotoPath;
    /**
     * The file the camera writes into. onActivityResult reads it to find the photo, which is why
     * it is saved and restored with the instance state.
     */
    private File fCurrentFile;
    private String sCameraFilename;
    /**
     * Holds only the camera permission; every check reads index 0.
     */
    private String[] permissions = {Manifest.permission.CAMERA};
    /**
     * Used as is only when the no-argument constructor creates the fragment and no saved state
     * holds the type.
     */
    private String changeCoverType = "Change Cover";

    public ChangerCoverFragment(){
    }
    /**
     * Used by the activity's pager adapter to pass the handler and the cover type. The type is
     * later forwarded to MediaCoverActivity and CropperActivity.
     */
    public ChangerCoverFragment(NewFragmentHanlderInterface fragmentHandler,String chaildType){
        this.mFragmentHanlder = fragmentHandler;
        changeCoverType = chaildType;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The current value acts as the default, so a bundle without this key keeps the value
            // set by the constructor.
            changeCoverType = savedInstanceState.getString("changeCoverType", changeCoverType);
            // The process can be killed while the camera app is in front; restoring the path lets
            // onActivityResult still locate the photo.
            String currentFile = savedInstanceState.getString("currentFile");
            if (currentFile != null) {
                fCurrentFile = new File(currentFile);
            }
            mPublicPhotoPath = savedInstanceState.getString("publicPhotoPath");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("changeCoverType", changeCoverType);
        if (fCurrentFile != null) {
            outState.putString("currentFile", fCurrentFile.getAbsolutePath());
        }
        // May store null, in which case onCreate restores null and galleryAddPic returns without
        // doing anything.
        outState.putString("publicPhotoPath", mPublicPhotoPath);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View newsLayout = inflater.inflate(R.layout.fragment_changer_cover_layout, container, false);
        ButterKnife.bind(this, newsLayout);
        // Runs after ButterKnife.bind, because initAdapter writes to the bound recyclerViewAlbums.
        displayPreFetchedData(CommentString.ALBUMS_PREFETCHED);
        initView();
        return newsLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
    private void initView(){
        loadProgressBar.setVisibility(View.GONE);
    }

    private void displayPreFetchedData(int data) {
        try {
            // Only the ALBUMS_PREFETCHED mode loads anything. A NullPointerException during
            // loading or adapter setup is logged, and the grid is left without an adapter.
            if (data == CommentString.ALBUMS_PREFETCHED) {
                albums = new HandlingAlbums(getActivity());
                album = new Album();
                albums.loadPreviewAlbums(getActivity(),false);
                initAdapter();
            }
        } catch (NullPointerException n) {
            n.printStackTrace();
        }
    }
    private void initAdapter(){
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(),3);
        recyclerViewAlbums.setLayoutManager(mLayoutManager);
        // The click handler below treats grid position 0 as the camera cell and position n as
        // album n-1.
        albumsAdapter = new AlbumsAdapter(albums.dispAlbums,getActivity(),"changeCoverPhotoType_myProfileInfo");
        recyclerViewAlbums.setAdapter(albumsAdapter);
        albumsAdapter.setOnItemClickLitener(new AlbumsAdapter.OnItemClickLitener(){
            @Override
            public void onItemClick(View view, int position) {

                if(position == 0){
                    // Take a photo
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int permissionState = ContextCompat.checkSelfPermission(getActivity(),permissions[0]);
                        if(permissionState != PackageManager.PERMISSION_GRANTED) {
                            // The user's answer arrives in onRequestPermissionsResult, which
                            // either starts the camera or offers the settings page.
                            requestPermissions(permissions, CAMERA_ASK_PERMISSION);
                        } else {
                            onChooseCamera();
                        }
                    } else {
                        onChooseCamera();
                    }
                } else {
                    Intent intent = new Intent(getActivity(), MediaCoverActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("changeCoverType", changeCoverType);
                    // Skips past the camera cell; for example, grid position 3 opens album index
                    // 2.
                    bundle.putInt("mediaPosition", position-1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * used to launch intent for taking a photo
     */
    public void onChooseCamera() {
        // API 23 and up go through NougatCamera and a FileProvider uri. Older levels use a plain
        // file uri in the device camera folder, as below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NougatCamera();
        } else {
            String path = PhoneDeviceInfo.getCameraDirPath();
            if(path!=null) {
                File f = new File(path);
                if (!f.exists())
                    f.mkdirs();
                // Shows a message and stops before creating any file when isEnoughSpace reports
                // too little room at the camera path.
                if(!ConstantUtil.isEnoughSpace(path)){
                    CommonDialog.showRs(getActivity(),getResources().getString(R.string.not_enough_space));
                    return;
                }
                try {
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    sCameraFilename = ConstantUtil.getCurrentFilename();
                    Log.d("camera->",sCameraFilename);
                    // fCurrentFile is set before the camera is launched, because onActivityResult
                    // reads it to find the photo.
                    fCurrentFile = new File(path, sCameraFilename);
                    Uri u = Uri.fromFile(fCurrentFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                    // Request code 1000 marks a camera result in onActivityResult.
                    startActivityForResult(intent, 1000);
                } catch (NullPointerException n) {
                    n.printStackTrace();
                } catch (android.content.ActivityNotFoundException anf) {
                    anf.printStackTrace();
                } catch (Exception e){

                }
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera permision unauthorized and user settings
        if(requestCode == CAMERA_ASK_PERMISSION_RESULT){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                Log.i("CoverTrace","权限过滤的存在，，，");
                int permissionState = ContextCompat.checkSelfPermission(getActivity(),permissions[0]);
                if(permissionState == PackageManager.PERMISSION_GRANTED) {
                    Log.i("CoverTrace","1相机的存在，，，");
                    onChooseCamera();
                }
            }
        }
        // Only a RESULT_OK camera result continues to cropping; any other result does nothing
        // further.
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                Log.i("CoverTrace",
                        "拍照的路径，，，"+
                        fCurrentFile.toString());
                // On API 23 and up the photo is reported to the media scanner and passed on as a
                // content uri string, matching how NougatCamera created it. Older levels pass the
                // plain file path instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    galleryAddPic();
                    Uri photoURI = FileProvider.getUriForFile(getActivity(),
                            "com.telnovel.boomplayer.pad.fileprovider",
                            fCurrentFile);
                    Intent intent = new Intent(getActivity(), CropperActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("changeCoverType", changeCoverType);
                    bundle.putString("photoPath", photoURI.toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), CropperActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("changeCoverType", changeCoverType);
                    bundle.putString("photoPath", fCurrentFile.toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Ignores requestCode and grantResults and reads the camera permission state directly.
            // An interrupted request delivers empty arrays and is dropped.
            if (permissions.length == 0) {
                return;
            }
            int permissionState = ContextCompat.checkSelfPermission(getActivity(),permissions[0]);
            if(permissionState != PackageManager.PERMISSION_GRANTED) {
                // Authorization failure, ask the user to grant it in the settings
                CommonDialog.showComfirmDialog(getActivity(), getString(R.string.ask_setting_permission), getString(R.string.change), getString(R.string.get_it), new DialogRefreshListener() {
                    @Override
                    public void refreshAdapter(Object obj) {
                        // The confirm button opens the settings page, and returning from it
                        // reaches onActivityResult with CAMERA_ASK_PERMISSION_RESULT.
                        goToAppSetting();
                    }
                },null,null,false,true);

            } else {
                onChooseCamera();
            }
        }
    }
    private void goToAppSetting() {
        // API 23 and up open the standard app details page. On API 24 and up a missing handler
        // is logged and dropped. Other levels do nothing.
        if (Build.VERSION.SDK_INT == 23){// Android 6.0
            Intent intent = new Intent();
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
            intent.setData(uri);
            startActivityForResult(intent,CAMERA_ASK_PERMISSION_RESULT);
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // Android 7.0
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
            try {
                startActivityForResult(intent,CAMERA_ASK_PERMISSION_RESULT);
            } catch (ActivityNotFoundException anf){
                Log.d("ControllerActivity","No app can handle ACTION_APPLICATION_DETAILS_SETTINGS");
            }
        }
    }
    /**
     * Camera for Android 6.0 and above, using a FileProvider uri
     * */
    private void NougatCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Continues only if some app can handle the capture intent; otherwise no file is created
        // and nothing happens.
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            fCurrentFile = null;
            try {
                fCurrentFile = createPublicImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (fCurrentFile != null) {
                // The content uri gives the camera app write access through the FileProvider
                // authority named here, which must match the authority the provider is registered
                // under.
                Uri photoURI = FileProvider.getUriForFile(getActivity(), "com.telnovel.boomplayer.pad.fileprovider",
                        fCurrentFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, 1000);
            }
        }
    }

    private File createPublicImageFile() throws IOException {
        // Get the directory for the public camera directory.
        File path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM
        );
        Log.i("CoverTrace","path:"+ path.getAbsolutePath());
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
       File image = File.createTempFile(
               "JPEG_" + timeStamp,
               ".jpg",
               path
        );

        // Kept for galleryAddPic, which runs after the camera returns.
        mPublicPhotoPath = image.getAbsolutePath();
        return image;
    }
    private void galleryAddPic() {
        // No photo file has been created yet
        if (mPublicPhotoPath == null) {
            return;
        }
        // Asks the media scanner to index the new photo so that it appears in gallery apps.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(mPublicPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        getActivity().sendBroadcast(mediaScanIntent);
    }

}
