/*
 * Routes the player's image display and loading through two libraries. Most URL and resource
 * requests go to Glide. Covers of tracks stored on the device go to Universal Image Loader (UIL),
 * which uses the custom downloader registered in initImageLoader. The album and singer entry
 * points all lead into displayAlbumOrSingerImage, which picks a local cover, a remote cover
 * address resolved by ItemCache, or a default drawable turned into a resource URI, then hands it
 * to the matching UIL or Glide helper. initImageLoader must run before any UIL call, including the
 * disk-cache lookups in displayPlayAlbumImage and displayPlayArtistsImage. Results go to an
 * ImageView or to a UIL ImageLoadingListener, which the Glide targets also call.
 */
package com.dalmedor.boomplayer.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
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
import com.dalmedor.boomplayer.MusicApplication;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.custom.CircleImageView;
import com.dalmedor.boomplayer.download.utils.LocalMusicCache;
import com.dalmedor.boomplayer.download.utils.LocalMusicChecker;
import com.dalmedor.boomplayer.newmodel.Music;
import com.dalmedor.boomplayer.newmodel.MusicFile;

import java.io.File;
import java.io.InputStream;

public class MyImageLoader {

    /**
     * Set only after init has run, so later calls skip reconfiguring the UIL singleton.
     */
    private static boolean isInit = false;

    /**
     * Builds the single UIL configuration: five loader threads at priority NORM_PRIORITY - 2 (5 -
     * 2 = 3), a 2 MiB (2 * 1024 * 1024 bytes) frequency-limited memory cache, and MD5-named files
     * in the app's image cache directory. Tasks run newest-first (LIFO), so the most recently
     * requested image starts before older queued ones.
     */
    public static void initImageLoader() {

        if (isInit == false) {
            String ImgCacheDirPath = PhoneDeviceInfo.getImgCacheDirPath();
            Context context = MusicApplication.getInstance();

            ImageLoaderConfiguration config =
                new ImageLoaderConfiguration.Builder(context).
                    threadPoolSize(5).
                    threadPriority(Thread.NORM_PRIORITY - 2).
                    denyCacheImageMultipleSizesInMemory().
                    memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)).
                            memoryCacheSize(2 * 1024 * 1024).
                    diskCacheSize(500 * 1024 * 1024).
                    diskCacheFileNameGenerator(new Md5FileNameGenerator()).
                    tasksProcessingOrder(QueueProcessingType.LIFO).
                            diskCacheFileCount(10000).
                            diskCache(new UnlimitedDiscCache(new File(ImgCacheDirPath))).
                    imageDownloader(new Mp3CoverImageDownloader(context, 15000, 60000)).
                    writeDebugLogs().
                    build();

            ImageLoader.getInstance().init(config);

            isInit = true;
        }
    }

    /**
     * Builds UIL options for one request: memory and disk caching on, EXIF orientation honored,
     * RGB_565 decoding (2 bytes per pixel instead of 4) and power-of-two downsampling. The view is
     * cleared before loading so a reused view does not keep its previous cover.
     */
    private static DisplayImageOptions getDsiplayImageOptions(int defaultImg, int loadImg) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .resetViewBeforeLoading(true);
        // A non-positive id means no loading image; callers pass -1 to suppress it.
        if (loadImg > 0)
            builder.showImageOnLoading(loadImg);

        // The default image covers both an empty URI and a failed load.
        if (defaultImg > 0)
            builder.showImageForEmptyUri(defaultImg).showImageOnFail(defaultImg);
        DisplayImageOptions options = builder.build();
        return options;
    }

    /**
     * Passing -1 for both ids sets no loading, empty-URI or failure image.
     */
    public static void displayImageByImageLoder(ImageView imageView, String uri) {
        ImageLoader.getInstance().displayImage(uri, imageView, getDsiplayImageOptions(-1, -1));
    }

    /**
     * Nothing is requested when context is null, and the view is left unchanged.
     * DiskCacheStrategy.ALL keeps both the source and the center-cropped result on disk.
     */
    public static void displayImage(final Context context, final ImageView imageView, final String uri) {
        if (context != null) {
            Glide.with(context)
                .load(uri)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
        }
    }

    public static void displayImage(final Context context, final ImageView imageView, final String uri, final int defaultDrawable) {
        if (context != null) {
            Glide.with(context)
                .load(uri)
                .placeholder(defaultDrawable)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
        }
    }


    /**
     * Loads as a Bitmap so setResource can wrap it in a RoundedBitmapDrawable with
     * setCircular(true), clipping the center-cropped image to a circle. defaultImg serves as both
     * placeholder and error image.
     */
    public static void displaycicleImage(final Context context, final ImageView imgView, final String uri, final int defaultImg) {
        if (context != null) {
            Glide.with(context).load(uri).asBitmap()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(defaultImg).error(defaultImg).into(new BitmapImageViewTarget(imgView) {

                // Only the loaded bitmap is rounded; the placeholder and error drawables are set
                // by the target's other callbacks and are not clipped.
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    imgView.setImageDrawable(circularBitmapDrawable);
                }
            });
        }
    }


    /**
     * Synchronous variant for a bitmap the caller already holds. Context must be non-null here
     * because its resources are read directly.
     */
    public static void displaycicleImage(final Context context, final ImageView imgView, final Bitmap resource) {

        RoundedBitmapDrawable circularBitmapDrawable =
            RoundedBitmapDrawableFactory.create(context.getResources(), resource);
        circularBitmapDrawable.setCircular(true);
        imgView.setImageDrawable(circularBitmapDrawable);
    }


    /**
     * Uses the application context, so the request is not tied to an activity's lifecycle. No disk
     * cache strategy is set, so Glide's default applies.
     */
    public static void displaycicleImage(final CircleImageView imageView, final String uri, final int loadingResId) {
        Glide.with(MusicApplication.getInstance().getApplicationContext())
            .load(uri)
            .placeholder(loadingResId)
            .centerCrop()
            .into(imageView);
    }


    /**
     * Loads through the application context, so it needs no caller context or null check.
     */
    public static void displayImage(ImageView imageView, String imagePath, ImageSize imageSize) {
        Glide.with(MusicApplication.getInstance().getApplicationContext())
            .load(imagePath)
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(imageView);
    }

    public static void displayImage(ImageView imageView, String imagePath, int loadingResId, ImageSize imageSize) {
        Glide.with(MusicApplication.getInstance().getApplicationContext())
            .load(imagePath)
            .placeholder(loadingResId)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .centerCrop()
            .into(imageView);
    }

    /**
     * Loads a Bitmap and sets it on the view itself so the listener receives the same bitmap. On
     * failure the listener gets only the view, with null URI and null reason. imageLoadingListener
     * must be non-null, since both callbacks call it directly.
     */
    public static void displayImage(final Context context, final ImageView imageView, final String uri, final ImageLoadingListener imageLoadingListener) {
        if (context != null) {
            Glide.with(context)
                .load(uri).asBitmap()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        imageView.setImageBitmap(resource);
                        imageLoadingListener.onLoadingComplete(uri, imageView, resource);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        imageLoadingListener.onLoadingFailed(null, imageView, null);
                    }
                });
        }
    }

    /**
     * loadingResId is passed as placeholder, but a SimpleTarget is not bound to imageView, so
     * Glide does not draw that placeholder into the view.
     */
    public static void displayImage(final Context context, final ImageView imageView, final String uri, final int loadingResId, final ImageLoadingListener imageLoadingListener) {
        if (context != null) {
            Glide.with(context)
                .load(uri).asBitmap()
                .placeholder(loadingResId)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        imageView.setImageBitmap(resource);
                        imageLoadingListener.onLoadingComplete(uri, imageView, resource);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        imageLoadingListener.onLoadingFailed(null, imageView, null);
                    }
                });
        }
    }


    /**
     * Fetches a bitmap without a view; the listener receives null for the view in both outcomes.
     */
    public static void loadImage(final String uri, final ImageLoadingListener imageLoadingListener) {
        Glide.with(MusicApplication.getInstance().getApplicationContext())
            .load(uri).asBitmap()
            .centerCrop()
            .into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    imageLoadingListener.onLoadingComplete(uri, null, resource);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    imageLoadingListener.onLoadingFailed(null, null, null);
                }
            });
    }

    public static void loadImage(final String uri, final ImageSize imageSize, final ImageLoadingListener imageLoadingListener) {
        Glide.with(MusicApplication.getInstance().getApplicationContext())
            .load(uri).asBitmap()
            .centerCrop()
            .into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    imageLoadingListener.onLoadingComplete(uri, null, resource);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    imageLoadingListener.onLoadingFailed(null, null, null);
                }
            });
    }


    /**
     * Among the loadImage overloads, only this one takes a caller context and sets
     * DiskCacheStrategy.ALL. displayAlbumOrSingerImage calls it when no ImageView is given,
     * passing the default image as loadingResId.
     */
    public static void loadImage(final Context context, final String uri, final int loadingResId, final ImageLoadingListener imageLoadingListener) {
        if (context != null) {
            Glide.with(context)
                .load(uri)
                .asBitmap()
                .placeholder(loadingResId)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        imageLoadingListener.onLoadingComplete(uri, null, resource);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        imageLoadingListener.onLoadingFailed(null, null, null);
                    }
                });
        }

    }

    public static void loadImage(final String uri, final int loadingResId, final ImageSize imageSize, final ImageLoadingListener imageLoadingListener) {
        Glide.with(MusicApplication.getInstance().getApplicationContext())
            .load(uri).asBitmap()
            .placeholder(loadingResId)
            .centerCrop()
            .into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    imageLoadingListener.onLoadingComplete(uri, null, resource);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    imageLoadingListener.onLoadingFailed(null, null, null);
                }
            });
    }

    public static String getAssestUri(int id) {
        String uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
            + MusicApplication.getInstance().getResources().getResourcePackageName(id) + '/'
            + MusicApplication.getInstance().getResources().getResourceTypeName(id) + '/'
            + MusicApplication.getInstance().getResources().getResourceEntryName(id)).toString();
        return uri;
    }

    private static final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");

    private static String getLocalMusicUri(MusicFile music) {
        String path = music.getFilePath();
        return path == null ? null : "mp3cover://" + path;
    }

    /**
     * Picks one cover URI and one loader. A track in LocalMusicCache that LocalMusicChecker also
     * reports as local uses the file URI through UIL and returns early. Otherwise the album cover
     * id is resolved through ItemCache; for singers, the artist icon id wins when present. defImg
     * is both the fallback URI and the Glide placeholder, and loadImg only reaches the UIL
     * options. With null musicItemInfo nothing is loaded.
     */
    private static void displayAlbumOrSingerImage(Context context, ImageView imageView, Music musicItemInfo, int defImg, int loadImg, boolean bIsLoadAlbum, ImageLoadingListener imageLoadingListener) {
        if (musicItemInfo != null) {
            MusicFile cacheMusic = LocalMusicCache.getInstance().getMusic(musicItemInfo.getMusicID());
            String coverUri = null;
            // Both checks are required: the cache supplies the MusicFile with its path, and the
            // checker decides whether the track counts as local.
            if (cacheMusic != null && LocalMusicChecker.isLocal(musicItemInfo.getMusicID())) {
                coverUri = getLocalMusicUri(cacheMusic);
                // A local cached track without a file path skips the remote cover and falls
                // through to the default-image fallback below.
                if (null != coverUri) {
                    // With no view this is a load-only request, and the bitmap reaches only the
                    // listener.
                    if (imageView == null) {
                        ImageLoader.getInstance()
                            .loadImage(coverUri, getDsiplayImageOptions(defImg, loadImg), imageLoadingListener);
                        return;
                    } else {
                        if (imageLoadingListener != null) {
                            ImageLoader.getInstance()
                                .displayImage(
                                    coverUri,
                                    imageView,
                                    getDsiplayImageOptions(defImg, loadImg),
                                    imageLoadingListener);
                        } else {
                            ImageLoader.getInstance()
                                .displayImage(coverUri, imageView, getDsiplayImageOptions(defImg, loadImg));
                        }
                        return;
                    }
                }
            } else {
                if (bIsLoadAlbum) {
                    if (!TextUtils.isEmpty(musicItemInfo.getAlbumCover())) {
                        coverUri =
                            ItemCache.getInstance().getStaticAddr(musicItemInfo.getAlbumCover());
                    }
                } else {
                    if (!TextUtils.isEmpty(musicItemInfo.getAlbumCover())) {
                        coverUri =
                            ItemCache.getInstance().getStaticAddr(musicItemInfo.getAlbumCover());
                    }

                    // Checked after the album cover so the artist icon overrides it. The album
                    // cover remains only when the artist or its icon id is missing.
                    if (musicItemInfo.getBeArtist() != null && !TextUtils.isEmpty(musicItemInfo.getBeArtist().getSmIconID())) {
                        coverUri =
                            ItemCache.getInstance().getStaticAddr(musicItemInfo.getBeArtist()
                                .getSmIconID());
                    }
                }
            }

            // Turns the default drawable into a URI so Glide loads it as the image. With defImg <=
            // 0 and no cover, coverUri stays null and nothing is requested.
            if (coverUri == null && defImg > 0) {
                coverUri = getAssestUri(defImg);
            }
            if (null != coverUri) {
                if (imageView == null) {
                    loadImage(context, coverUri, defImg, imageLoadingListener);
                } else {
                    if (imageLoadingListener != null) {
                        displayImage(context, imageView, coverUri, defImg, imageLoadingListener);
                    } else {
                        displayImage(context, imageView, coverUri, defImg);
                    }
                }
            }
        }
    }

    /**
     * loadImg equals defImg, so the default image also shows while a local cover loads through
     * UIL.
     */
    public static void displayAlbumImage(Context context, ImageView imageView, Music musicItemInfo, int defImg) {
        displayAlbumOrSingerImage(context, imageView, musicItemInfo, defImg, defImg, true, null);
    }

    public static void displaySingerImage(Context context, ImageView imageView, Music musicItemInfo, int defImg) {
        displayAlbumOrSingerImage(context, imageView, musicItemInfo, defImg, defImg, false, null);
    }

    /**
     * No view is passed, so the result goes only to imageLoadingListener.
     */
    public static void loadAlbumImage(Context context, Music musicItemInfo, int defImg, ImageLoadingListener imageLoadingListener) {
        displayAlbumOrSingerImage(context, null, musicItemInfo, defImg, defImg, true, imageLoadingListener);
    }

    /**
     * When the remote album cover is already in UIL's disk cache, loadImg becomes -1, so the UIL
     * branch shows no loading image. This lookup needs initImageLoader to have run.
     */
    public static void displayPlayAlbumImage(Context context, ImageView imageView, Music musicItemInfo, int defImg, ImageLoadingListener imageLoadingListener) {
        int loadImg = defImg;
        if (musicItemInfo != null && !TextUtils.isEmpty(musicItemInfo.getAlbumCover())) {
            String strUrl = ItemCache.getInstance().getStaticAddr(musicItemInfo.getAlbumCover());
            if (null != strUrl && ImageLoader.getInstance().getDiskCache().get(strUrl).exists()) {
                loadImg = -1;
            }
        }
        displayAlbumOrSingerImage(context, imageView, musicItemInfo, defImg, loadImg, true, imageLoadingListener);
    }

    /**
     * Runs displayAlbumOrSingerImage in singer mode, so the artist icon is preferred over the
     * album cover.
     */
    public static void displayPlayArtistsImage(Context context, ImageView imageView, Music musicItemInfo, int defImg, ImageLoadingListener imageLoadingListener) {
        int loadImg = defImg;
        if (musicItemInfo != null && !TextUtils.isEmpty(musicItemInfo.getAlbumCover())) {
            String strUrl = ItemCache.getInstance().getStaticAddr(musicItemInfo.getAlbumCover());
            if (null != strUrl && ImageLoader.getInstance().getDiskCache().get(strUrl).exists()) {
                loadImg = -1;
            }
        }
        displayAlbumOrSingerImage(context, imageView, musicItemInfo, defImg, defImg, false, imageLoadingListener);
    }

    /**
     * Decodes a raw resource as RGB_565 at reduced size. BitmapFactory rounds inSampleSize 10 down
     * to 8, so an 800x800 image decodes to 100x100. Returns null if the stream cannot be decoded.
     */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inJustDecodeBounds = false;
        opt.inSampleSize = 10;
        //设置了此属性一定要记得将值设置为false
        InputStream is = context.getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(is, null, opt);
    }

}
