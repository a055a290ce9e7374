package com.dalmedor.boomplayer.custom;

import android.text.TextUtils;
import android.util.Log;

import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.model.LrcContent;
import com.dalmedor.boomplayer.newmodel.MusicFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the lyrics of a track from its stored LRC file (PhoneDeviceInfo.getCacheLrcPath of the
 * track name, where the downloaded lyrics are written) into timed lines.
 */
public class LrcProcess {
	private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");
	private static final Pattern OFFSET_TAG = Pattern.compile("\\[offset:\\s*([+-]?\\d+)\\s*\\]", Pattern.CASE_INSENSITIVE);

	private final List<LrcContent> lrcList = new ArrayList<LrcContent>();

	/**
	 * True when the track has lyrics on the server that are not stored yet.
	 */
	public boolean isNetLrc(MusicFile track) {
		return isNetLrc(track.getLyricID(), track.getName());
	}

	public void readMusicLrc(MusicFile track) {
		lrcList.clear();
		lrcList.addAll(readLrcFile(track.getName()));
	}

	public List<LrcContent> getLrcList() {
		return lrcList;
	}

	public static boolean isNetLrc(String lyricID, String trackName) {
		return !TextUtils.isEmpty(lyricID) && !TextUtils.isEmpty(trackName)
				&& !new File(PhoneDeviceInfo.getCacheLrcPath(trackName)).isFile();
	}

	/**
	 * The lines of the stored lyrics of the named track, sorted by time; empty when there are none.
	 */
	public static List<LrcContent> readLrcFile(String trackName) {
		if (TextUtils.isEmpty(trackName)) {
			return new ArrayList<LrcContent>();
		}
		return readLrcFile(new File(PhoneDeviceInfo.getCacheLrcPath(trackName)));
	}

	/**
	 * The lines of the given LRC file, sorted by time; empty when there is no such file.
	 */
	public static List<LrcContent> readLrcFile(File file) {
		List<LrcContent> lines = new ArrayList<LrcContent>();
		if (!file.isFile()) {
			return lines;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			parse(reader, lines);
		} catch (IOException e) {
			Log.e("LrcProcess", "readLrcFile", e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					Log.e("LrcProcess", "readLrcFile", e);
				}
			}
		}
		return lines;
	}

	/**
	 * Each "[mm:ss.xx]text" line gives one entry per time tag ("[00:10.00][01:20.00]la" gives two).
	 * Fractions of 1, 2 or 3 digits are tenths, hundredths or thousandths of a second. An
	 * "[offset:ms]" tag shifts every line earlier by ms. Other tags ("[ar:...]") are skipped.
	 */
	private static void parse(BufferedReader reader, List<LrcContent> lines) throws IOException {
		int offset = 0;
		String line;
		while ((line = reader.readLine()) != null) {
			line = line.replace("\uFEFF", "").trim();
			Matcher offsetMatcher = OFFSET_TAG.matcher(line);
			if (offsetMatcher.matches()) {
				offset = Integer.parseInt(offsetMatcher.group(1).replace("+", ""));
				continue;
			}
			Matcher matcher = TIME_TAG.matcher(line);
			List<Integer> times = new ArrayList<Integer>();
			int textStart = 0;
			while (matcher.find() && matcher.start() == textStart) {
				int time = (Integer.parseInt(matcher.group(1)) * 60 + Integer.parseInt(matcher.group(2))) * 1000;
				String fraction = matcher.group(3);
				if (fraction != null) {
					time += Integer.parseInt(fraction) * (fraction.length() == 1 ? 100 : fraction.length() == 2 ? 10 : 1);
				}
				times.add(time);
				textStart = matcher.end();
			}
			String text = line.substring(textStart).trim();
			for (int time : times) {
				lines.add(new LrcContent(time, text));
			}
		}
		if (offset != 0) {
			for (int i = 0; i < lines.size(); i++) {
				LrcContent content = lines.get(i);
				lines.set(i, new LrcContent(Math.max(0, content.getLrcTime() - offset), content.getLrcStr()));
			}
		}
		Collections.sort(lines, new Comparator<LrcContent>() {
			@Override
			public int compare(LrcContent a, LrcContent b) {
				return a.getLrcTime() - b.getLrcTime();
			}
		});
	}
}
