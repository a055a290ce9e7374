package com.telnovel.boomplayer.pad.exclusive.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dalmedor.boomplayer.utils.Mp3CoverImageDownloader;
import com.telnovel.boomplayer.pad.MusicExclusive;
import com.telnovel.boomplayer.pad.exclusive.model.MusicItemInfo;
import com.telnovel.boomplayer.pad.exclusive.model.PlayerInfo;
import com.telnovel.boomplayer.pad.exclusive.view.CircleImageView;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

/**
 * 图片加载，分两级图片缓存
 * 网络：内存缓存 硬盘缓存
 */
public class MyExclusiveImageLoader {

    /**
     * Set only at the end of a successful initImageLoader. A call made while MusicExclusive or its
     * context is still null leaves it false, so a later call can try again.
     */
    private static boolean isInit = false;

    /**
     * 获取到的专辑图片的URI
     */
    private static final Uri sArtworkUri = Uri
            .parse("content://media/external/audio/albumart");

    /**
     * 初始化图片加载工具以及设置缓存
     */
    public static void initImageLoader() {
        if (isInit) {
            return;
        }
        // Initialization needs the MusicExclusive singleton and its context. If either is missing
        // it returns silently and ImageLoader stays unconfigured.
        MusicExclusive musicExclusive =(MusicExclusive) MusicExclusive.getInstance();
        if (null == musicExclusive) {
            return;
        }
        Context mContext = musicExclusive.getContext();
        if (null == mContext) {
            return;
        }

        // Resolving this path creates the Boom Player root and its img subfolder on external
        // storage if they are missing.
        String cacheImgDir = getImgCacheDirPath();

        // Uses five worker threads below normal priority and a 10 MB (10*1024*1024 bytes)
        // frequency-limited memory cache holding one size per image. Disk files in the img folder
        // are named by the MD5 of their URI, and queued tasks run newest first (LIFO).
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                mContext).threadPoolSize(5).threadPriority(Thread.NORM_PRIORITY - 2)

                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(10 * 1024 * 1024))
                .memoryCacheSize(10 * 1024 * 1024)
                .diskCacheSize(500 * 1024 * 1024)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheFileCount(10000).diskCache(new UnlimitedDiscCache(new File(cacheImgDir)))
                .imageDownloader(new Mp3CoverImageDownloader(mContext, 15 * 1000, 60 * 1000))
                .writeDebugLogs()
                .build();

        // Every display, load and disk-cache call in this class works on this same process-wide
        // singleton.
        ImageLoader.getInstance().init(config);

        isInit = true;
    }

    /**
     * 图片加载所必需的一些参数。可直接用于ImageLoader.displayImage()方法使用
     *
     * @return DisplayImageOptions 实例
     */

    private static DisplayImageOptions getDsiplayImageOptions(int defaultImage, int onloadingImageid) {

        // A fresh options object is built on every call. Bitmaps are decoded as RGB_565 (2 bytes
        // per pixel instead of 4 for ARGB_8888), stretched to the exact target size, and rotated
        // per their EXIF data.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        // Clears the view before each load, so a reused ImageView does not keep showing its
        // previous picture while the new one is fetched.
        builder.resetViewBeforeLoading(true);
        // Ids of zero or less mean no loading or default image.
        if (onloadingImageid > 0)
            builder.showImageOnLoading(onloadingImageid);
        // One id covers both the empty-URI and the failure case. Most callers pass the same id as
        // loading image too, so that picture stays until the real one arrives.
        if (defaultImage > 0)
            builder.showImageForEmptyUri(defaultImage).showImageOnFail(defaultImage);
        DisplayImageOptions options = builder.build();
        return options;
    }

    /**
     * 利用ImageLoader（image loading Library）类来加载图片， Load the image URL into the ImageView.
     *
     * @param imageView 指定的图片控件
     * @param url       远程图片网络地址
     */
    public static void displayImage(ImageView imageView,String url){
        // Passing -1, -1 means no placeholder at all: the view is cleared and stays empty if the
        // load fails.
        ImageLoader.getInstance().displayImage(url, imageView, getDsiplayImageOptions(-1,-1));
    }

    /**
     * 利用ImageLoader（image loading Library）类来加载图片， Load the image URL into the
     * ImageView with the defaultImagResId parameter specified.
     *
     * @param imageView 指定的图片控件
     * @param url       远程图片网络地址
     * @param defaultImgResd 加载失败显示默认的图片ID
     */
    public static void displayImage(ImageView imageView,String url,int defaultImgResd){
        ImageLoader.getInstance().displayImage(url, imageView, getDsiplayImageOptions(defaultImgResd, defaultImgResd));
    }

    /**
     * Behaves like the three-argument displayImage, but as a separate entry point typed to
     * CircleImageView.
     */
    public static void displaycicleImage(CircleImageView imageView,String url,int defaultImgResd){
        ImageLoader.getInstance().displayImage(url, imageView, getDsiplayImageOptions(defaultImgResd, defaultImgResd));
    }

    /**
     * 利用ImageLoader（image loading Library）类来加载图片，Load the image URL into the
     * ImageView with the imageSiz parameter specified.
     *
     * @param imageView 指定的图片控件
     * @param url       远程图片网络地址
     * @param imageSiz 加载出来的图片大小
     */
    public static void displayImage(ImageView imageView,String url,ImageSize imageSiz){
        ImageLoader.getInstance().displayImage(url, imageView, getDsiplayImageOptions(-1,-1));
    }

    /**
     * 利用ImageLoader（image loading Library）类来加载图片，Load the image URL into the
     * ImageView with a loading image listener specified
     *
     * @param imageView
     *            代表要接收图片的ImageView对象
     * @param url
     *            代表从服务器端加载图片的地址
     * @param imageLoadingListener
     *            对象来监听图片加载进度或是当前状态
     */
    public static void displayImage(ImageView imageView,String url,ImageLoadingListener imageLoadingListener){
        // The listener gets the library's started, complete, failed and cancelled callbacks for
        // this view, alongside the normal display.
        ImageLoader.getInstance().displayImage(url, imageView, getDsiplayImageOptions(-1, -1), imageLoadingListener);
    }

    /**
     * 利用ImageLoader（image loading Library）类来加载图片，Load the image URL into the
     * ImageView with a loading image listener specified
     *
     * @param imageView
     *            用来展示图片的ImageView对象
     * @param url
     *            服务端的图片地址
     * @param defaultImgResd
     *            加载图片失败时显示的默认图片ID
     * @param imageLoadingListener
     *            对象来监听来自服务端图片的加载状态
     */
    public static void displayImage(ImageView imageView,String url,int defaultImgResd,ImageLoadingListener imageLoadingListener){
        ImageLoader.getInstance().displayImage(url, imageView, getDsiplayImageOptions(defaultImgResd, defaultImgResd), imageLoadingListener);
    }

    /**
     * 加载图片
     * @param url 图片的URL地址
     * @param imageLoadingListener 结果监听
     */
    public static void loadImage(String url,ImageLoadingListener imageLoadingListener){
        // With no view involved, the decoded bitmap reaches the caller only through the listener's
        // callbacks.
        ImageLoader.getInstance().loadImage(url, getDsiplayImageOptions(-1, -1), imageLoadingListener);
    }

    /**
     * 加载图片
     * @param url
     * @param size 加载出来的图片的大小
     * @param imageLoadingListener
     */
    public static void loadImage(String url,ImageSize size,
            ImageLoadingListener imageLoadingListener){
        // The given size is the target the bitmap is decoded to, since there is no view whose
        // measurements could be used.
        ImageLoader.getInstance().loadImage(url, size, getDsiplayImageOptions(-1, -1), imageLoadingListener);
    }

    /**
     * 加载图片
     * @param url
     * @param defaultImgResd 默认图片ID
     * @param imageLoadingListener
     */
    public static void loadImage(String url,int defaultImgResd,
            ImageLoadingListener imageLoadingListener){
        ImageLoader.getInstance().loadImage(url, getDsiplayImageOptions(defaultImgResd, defaultImgResd), imageLoadingListener);
    }

    /**
     * 加载图片
     * @param url
     * @param defaultImgResd 默认图片ID
     * @param size 加载出来的图片的大小
     * @param imageLoadingListener
     */
    public static void loadImage(String url,int defaultImgResd,ImageSize size,
                                    ImageLoadingListener imageLoadingListener){
        ImageLoader.getInstance().loadImage(url,size, getDsiplayImageOptions(defaultImgResd, defaultImgResd), imageLoadingListener);
    }

    /**
     * 获取drawable资源的索引
     *
     * @param drawableResId
     *            代表在drawable中资源的索引
     * @return
     */
    public static String getAssestUri(int drawableResId) {
    	MusicExclusive musicExclusive =(MusicExclusive) MusicExclusive.getInstance();
    	if (null==musicExclusive) {
    		return "";
    	}
        Resources r = musicExclusive.getResources();
    	if (null==r) {
    		return "";
    	}
        Uri uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
                + "://" + r.getResourcePackageName(drawableResId) + '/'
                + r.getResourceTypeName(drawableResId) + '/'
                + r.getResourceEntryName(drawableResId));

        return uri.toString();
    }

    /**
     * 获取本地歌曲的专辑标记
     *
     * @param cacheMusic
     *            代表本地歌曲实例对象
     * @return 返回缓存歌曲的专辑标记
     */
    private static String getLocalMusicUri(MusicItemInfo cacheMusic) {
        String path = cacheMusic.getFilePath();
        if (path == null) {
            return null;
        }
        return "mp3cover://" + path;
    }

    /**
     * 利用ImageLoader（image loading Library）类加载歌曲的专辑或者歌手图片
     *
     * @param imageView 指定的图片控件
     * @param musicItemInfo 代表具体音乐实例
     * @param defaultImgResd 默认图片资源ID
     * @param isLoadAlbumIcon 是否加载专辑，不加载歌手
     */
    private static void displayAlbumOrSingerImage(ImageView imageView, MusicItemInfo musicItemInfo, int defaultImgResd,int onloadingImageid,boolean isLoadAlbumIcon, ImageLoadingListener imageLoadingListener){
        // Picks one URI. A local song uses its file path; a remote one uses the singer icon when
        // isLoadAlbumIcon is true and the singer avatar otherwise, each through getStaticAddress.
        // A null musicItemInfo, or ending with no URI at all, does nothing, and the listener is
        // never called.
        String uri = null;
        if (musicItemInfo != null) {
            if (musicItemInfo.isLocal()) {
                uri = getLocalMusicUri(musicItemInfo);
            } else if (isLoadAlbumIcon) {
                if (!TextUtils.isEmpty(musicItemInfo.getSingerIcon())) {
                    uri = getStaticAddress(musicItemInfo.getSingerIcon());
                }
            } else {
                if (!TextUtils.isEmpty(musicItemInfo.getSingerAvatarIcon())) {
                    uri = getStaticAddress(musicItemInfo.getSingerAvatarIcon());
                }
            }
            // Runs only when no field was picked, e.g. a remote song with an empty icon and a
            // default id of 5 gets that drawable's resource URI. If getStaticAddress returned an
            // empty string instead, this is skipped, but the library then shows the empty-URI
            // image, which is the same default id.
            if (uri == null && defaultImgResd > 0) {
                uri = getAssestUri(defaultImgResd);
            }
            if (uri != null) {
                // A null view switches to loadImage, so the bitmap goes only to the listener;
                // loadAlbumImage relies on this path.
                if (imageView == null) {
                    ImageLoader.getInstance().loadImage(uri, getDsiplayImageOptions(defaultImgResd, onloadingImageid),imageLoadingListener);
                    return;
                }
                if (imageLoadingListener != null) {
                    ImageLoader.getInstance().displayImage(uri, imageView, getDsiplayImageOptions(defaultImgResd, onloadingImageid),imageLoadingListener);
                } else {
                    ImageLoader.getInstance().displayImage(uri, imageView, getDsiplayImageOptions(defaultImgResd, onloadingImageid));
                }
            }
        }
    }


    /**
     * 利用ImageLoader（image loading Library）类加载歌曲的专辑图片
     *
     * @param imageView 指定的图片控件
     * @param musicItemInfo 代表具体音乐实例
     * @param defaultImgResd 默认图片资源ID
     */
    public static void displayAlbumImage(ImageView imageView,MusicItemInfo musicItemInfo,int defaultImgResd){
        displayAlbumOrSingerImage(imageView, musicItemInfo, defaultImgResd, defaultImgResd, true,null);
    }


    /**
     * 利用ImageLoader（image loading Library）类加载歌曲的歌手图片
     *
     * @param imageView 指定的图片控件
     * @param musicItemInfo 代表具体音乐实例
     * @param defaultImgResd 默认图片资源ID
     */
    public static void displaySingerImage(ImageView imageView,MusicItemInfo musicItemInfo,int defaultImgResd){
        displayAlbumOrSingerImage(imageView, musicItemInfo, defaultImgResd, defaultImgResd, false,null);
    }

    /**
     * 加载歌曲专辑图片
     *
     * @param musicItemInfo 音乐信息
     * @param defaultImgResd 默认图片ID
     * @param imageLoadingListener
     */
    public static void loadAlbumImage(MusicItemInfo musicItemInfo,int defaultImgResd,ImageLoadingListener imageLoadingListener){
        displayAlbumOrSingerImage(null, musicItemInfo,  defaultImgResd, defaultImgResd, true, imageLoadingListener);
    }

    /**
     * 加载专辑图片
     * @param imageView 专辑图片要加载的ImageView
     * @param musicItemInfo 音乐信息
     * @param defaultImgResd 默认图片ID
     * @param imageLoadingListener
     */
    public static void displayPlayAlbumImage(ImageView imageView,MusicItemInfo musicItemInfo,int defaultImgResd, ImageLoadingListener imageLoadingListener){
        // Starts with the default as the loading image, but drops it when the singer-icon URL is
        // already in the disk cache. The cached cover then replaces the old picture directly
        // instead of flashing the placeholder first.
        int onloadingImageid = defaultImgResd;
        if (musicItemInfo != null &&  !TextUtils.isEmpty(musicItemInfo.getSingerIcon())) {
            String url = getStaticAddress(musicItemInfo.getSingerIcon());
            if (url!=null) {
                // getDiskCache needs initImageLoader to have run. The returned File is where the
                // entry would be stored, so exists() tells whether it is already cached.
                File file = ImageLoader.getInstance().getDiskCache().get(url);
                if (file.exists()) {
                    onloadingImageid = -1;
                }
            }
        }
        displayAlbumOrSingerImage(imageView, musicItemInfo,  defaultImgResd, onloadingImageid, true, imageLoadingListener);
    }

    /**
     * 判断专辑图片在本地缓存中是否存在
     * @param musicItemInfo
     * @return
     */
    public static boolean isExistAlbum(MusicItemInfo musicItemInfo){
        // Uses the same disk-cache test as displayPlayAlbumImage: false for null info, an empty
        // singer icon, or a file not yet on disk.
        if (musicItemInfo != null &&   !TextUtils.isEmpty(musicItemInfo.getSingerIcon())) {
            String url = getStaticAddress(musicItemInfo.getSingerIcon());
            if (url!=null) {
                File file = ImageLoader.getInstance().getDiskCache().get(url);
                return file.exists();
            }
        }
        return false;
    }

    /*** Get the cache file path of the local Mp3 */
    private static String mPalmpalyDir;

    /**
     * The root is the Boom Player folder on external storage, computed once and kept in
     * mPalmpalyDir. The path is cached and returned whether or not mkdir created the folder.
     */
    public static String getMusicLocalDir() {
        if (mPalmpalyDir == null) {
            File cacheFile = Environment.getExternalStorageDirectory();
            String string = cacheFile.getAbsolutePath();
            String wpDir = string + "/Boom Player";
            File dir = new File(wpDir);
            if (!dir.exists()) {
                dir.mkdir();
            }
            mPalmpalyDir = dir.getAbsolutePath();

        }
        return mPalmpalyDir;
    }

    /** 图片缓存目录名字 */
    public static final String COMMON_CACHE_IMG_DIR = "img";
    private static String mImgDir = null;

    /**
     * 获取图片缓存目录的绝对路径 <br>
     *
     * @return 图片缓存目录的绝对路径
     */
    public static String getImgCacheDirPath() {
        // Lazily resolves the root's img subfolder, creating it when it is not a directory.
        // initImageLoader uses this folder as the disk cache.
        if (mImgDir == null) {
            String lastdirpath = getMusicLocalDir() + File.separator + COMMON_CACHE_IMG_DIR;
            File imgCahceDir = new File(lastdirpath);
            if (!imgCahceDir.isDirectory()) {
                imgCahceDir.mkdir();
            }
            mImgDir = imgCahceDir.getAbsolutePath();
        }
        return mImgDir;
    }

    // 获取给歌曲封面的地址
    public static String getStaticAddress(String albumIcon) {
    	// Joins the player's static URL and the icon path with no separator added; for example,
    	// "S/" and "a/b.jpg" give "S/a/b.jpg". An empty icon, or a missing MusicExclusive,
    	// PlayerInfo or static URL, each give an empty string, never null.
    	if (TextUtils.isEmpty(albumIcon)) {
    		return "";
    	}
      	MusicExclusive musicExclusive =(MusicExclusive) MusicExclusive.getInstance();
    	if (null==musicExclusive) {
    		return "";
    	}
    	PlayerInfo playerInfo = musicExclusive.getPlayerInfo();
    	if (null==playerInfo) {
    		return "";
    	}
    	String staticUrl = playerInfo.getStaticUrl();
    	if (TextUtils.isEmpty(staticUrl)) {
    		return "";
    	}
        return  staticUrl + albumIcon;
    }

    /** 网络下载的保存目录 */
    public static final String COMMON_DOWNLOAD_DIR = "download";
    private static String mDownloadDir = null;

    /**
     * Get the file download path
     *
     * @param musicName
     *            指定的音乐名字
     * @param isDrmMusic
     *            是否为DRM歌曲
     * @param downloadId
     *            DRM歌曲所在子目录的名字
     * @return
     */
    public static String getDownloadedFilePath(String musicName,boolean isDrmMusic, String downloadId) {
        // Builds the download folder path, plus a downloadId subfolder, plus the cleaned name and
        // .mp3. For example, "A/B: C" without DRM gives "A B  C.mp3" in the download folder. Only
        // DRM songs with a non-empty downloadId get their own subfolder, which is created on
        // demand; otherwise the DRM flag has no effect.
        String lastDotStr = ".mp3";
        String filePath;
        // drm
        if (isDrmMusic && !TextUtils.isEmpty(downloadId)) {
            String dirPath = getDownloadedDirPath() + File.separator + downloadId;
            File dirFile = new File(dirPath);
            if (!dirFile.exists()) {
                if (!dirFile.isDirectory()) {
                    dirFile.mkdir();
                }
            }

            filePath = dirPath + File.separator
                    + replaceSpecialChar(musicName) + lastDotStr;
        } else {
            filePath = getDownloadedDirPath() + File.separator + replaceSpecialChar(musicName) + lastDotStr;
        }
        return filePath;
    }

    /**
     * 获取下载文件的目录 <br>
     *
     * @return 下载文件的目录
     */
    public static String getDownloadedDirPath() {
        // Lazily resolves and caches the root's download subfolder, creating it if needed. Both
        // downloaded songs and lyric files are placed here.
        if (mDownloadDir == null) {
            // Download music path
            String lastDirPath = getMusicLocalDir() + File.separator + COMMON_DOWNLOAD_DIR;
            File downloadDir = new File(lastDirPath);
            if (!downloadDir.isDirectory()) {
                downloadDir.mkdir();
            }
            mDownloadDir = downloadDir.getAbsolutePath();
        }
        return mDownloadDir;
    }

    /**
     * Replace the part of the special symbols to a space
     *
     * @param srcString
     * @return
     */
    private static String replaceSpecialChar(String srcString) {
        // Each of the nine characters \ / : * ? " < > | becomes a space, so a song name can serve
        // as a single file name. A null name throws NullPointerException at the first replace.
        String desString = srcString;
        desString = desString.replace('\\', ' ');
        desString = desString.replace('/', ' ');
        desString = desString.replace(':', ' ');
        desString = desString.replace('*', ' ');
        desString = desString.replace('?', ' ');
        desString = desString.replace('"', ' ');
        desString = desString.replace('<', ' ');
        desString = desString.replace('>', ' ');
        desString = desString.replace('|', ' ');
        return desString;
    }
    /**
     * get the lrc file by musciName
     *
     * @param musicName
     * @return
     */
    public static String getCacheLrcPath(String musicName) {
        // Lyrics sit beside downloaded songs under the same cleaned name with a .Lrc extension;
        // for example, "Song?" gives "Song .Lrc" in the download folder.
        String filePath = getDownloadedDirPath() + File.separator + replaceSpecialChar(musicName) + ".Lrc";
        return filePath;
    }
}
