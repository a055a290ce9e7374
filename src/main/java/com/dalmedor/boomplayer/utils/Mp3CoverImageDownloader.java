package com.dalmedor.boomplayer.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * The image loader's downloader, which also reads the "mp3cover://" + file path addresses that the
 * album images of local songs use: the picture embedded in that song file. A song without one
 * fails the load, so the caller's default image shows.
 */
public class Mp3CoverImageDownloader extends BaseImageDownloader {

    private static final String MP3_COVER_SCHEME = "mp3cover://";

    public Mp3CoverImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
    }

    @Override
    protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
        if (!imageUri.startsWith(MP3_COVER_SCHEME)) {
            return super.getStreamFromOtherSource(imageUri, extra);
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(imageUri.substring(MP3_COVER_SCHEME.length()));
            byte[] picture = retriever.getEmbeddedPicture();
            if (picture == null) {
                throw new FileNotFoundException("No embedded picture: " + imageUri);
            }
            return new ByteArrayInputStream(picture);
        } finally {
            retriever.release();
        }
    }
}
