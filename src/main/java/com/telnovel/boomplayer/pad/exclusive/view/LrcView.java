/*
 * Shows timed lyrics drawn straight onto the canvas. setLrcList copies the lines in and marks them
 * for wrapping; the next onDraw runs cutLines once, which stores each line's width-limited pieces
 * from getLineStrs on its LrcContent. The caller must call setDuration first, then call checkIndex
 * with the playback time to move the highlighted line, and call setPastLineTime on each tick to
 * advance the clock behind getPastLineFloat. onDraw then renders either a compact view of the
 * current and next line or a full-screen column that fades with distance and shifts up smoothly as
 * the current line ages.
 */
package com.telnovel.boomplayer.pad.exclusive.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telnovel.boomplayer.pad.exclusive.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 自定义歌词控件
 */
public class LrcView extends TextView  {

	/**
	 * These three sizes are multiplied by the screen density in init, so after construction they
	 * are pixels; at density 2 the row height becomes 52 px and both text sizes 32 px.
	 */
	private float textHeight = 26; // 每行字的高度
	private float textSize = 16; // 大号字体
	private float smallTextSize = 16; // 小号字体
	private float density;
	/**
	 * Position in mLrcList of the highlighted line; both draw methods return early when it is not
	 * below the list size.
	 */
	private int index = 0; // 当前的歌词索引
	/**
	 * checkIndex searches only while the playback time is below this value, so with the default 0
	 * the highlighted line never moves until setDuration is called.
	 */
	private int duration = 0; // 歌曲时长
	private Paint currentPaint;
	private Paint notCurrentPaint;
	private float width;
	private float height;
	private List<LrcContent> mLrcList = new ArrayList<LrcContent>();
	/**
	 * False means the wrapped pieces must be rebuilt on the next draw; setLrcList clears it.
	 */
	private boolean isCutLine;
	/**
	 * Wall-clock milliseconds of the last line change and of the latest tick; their difference
	 * feeds getPastLineFloat.
	 */
	private long lastLineTime = 0;
	private long curLineTime = 0;
	/**
	 * Milliseconds between the previous and the new line's timestamps, set when checkIndex moves
	 * the index.
	 */
	private int lineDuration;
	private boolean isFullScreen;

	public LrcView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public LrcView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LrcView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * The given list is copied into this view's own list, and index is left as it is; reset()
	 * returns it to the first line.
	 */
	public void setLrcList(List<LrcContent> lrcList) {
		mLrcList.clear();
		if (lrcList!=null) {
			mLrcList.addAll(lrcList);
		}
		isCutLine = false;
	}
	
	/**
	 * 初始化歌词配置
	 */
	private void init(Context context) {
		setFocusable(true);

		density = context.getResources().getDisplayMetrics().density;
		textHeight = textHeight * density;
		textSize = textSize * density;
		smallTextSize = smallTextSize * density;

		currentPaint = new Paint();
		currentPaint.setAntiAlias(true);
		currentPaint.setTextAlign(Paint.Align.CENTER);

		notCurrentPaint = new Paint();
		notCurrentPaint.setAntiAlias(true);
		notCurrentPaint.setTextAlign(Paint.Align.CENTER);
		if (Utils.isPhantom()) {
			currentPaint.setColor(0xffd6ae92);
			notCurrentPaint.setColor(0x50dedede);
		} else {
			currentPaint.setColor(0xff00b2ed);
			notCurrentPaint.setColor(0xffb9babe);
		}

		currentPaint.setTextSize(textSize);
		currentPaint.setTypeface(Typeface.DEFAULT);
		currentPaint.setShadowLayer(4, 2, 2, 0xff000000);

		notCurrentPaint.setTextSize(textSize);
		notCurrentPaint.setTypeface(Typeface.DEFAULT);
		notCurrentPaint.setShadowLayer(4, 2, 2, 0xff000000);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Wrapping runs once per new list, measuring with currentPaint at whatever size it holds
		// at that moment against the width minus 15 px.
		if (!isCutLine) {
			cutLines();  //需要缓存歌词  缓存完成标记变量 如已经缓存 直接绘制
			isCutLine = true;
		}
		if (isFullScreen) {
			drawFullScreen(canvas);
		}else {
			drawShortScreen(canvas);
		}
	}

	private void drawShortScreen(Canvas canvas){
		if (canvas==null || index>=mLrcList.size()) {
			return;
		}
		if (mLrcList.size() > 0) {
			// Clears the TextView's own text so that only the canvas-drawn lyrics are visible.
			setText("");
		}
		currentPaint.setTextSize(smallTextSize);
		notCurrentPaint.setTextSize(smallTextSize);
		// The base color is set again because drawFullScreen leaves a faded alpha on
		// notCurrentPaint, and setColor also restores the alpha.
		notCurrentPaint.setColor(Utils.isPhantom() ? 0x50dedede : 0xffb9babe);
		float tempY = height;
		tempY /= 2f;
		try {
			String curLineText = mLrcList.get(index).getLrcStr();
			float textLength = currentPaint.measureText(curLineText);
			// A line is drawn whole when it fits within the width minus a 10 px margin; otherwise
			// the pieces stored by cutLines are drawn one row apart.
			if (textLength<=width-10) {
				canvas.drawText(curLineText, width / 2f, tempY, currentPaint);
				tempY = height;
				tempY /= 2f;
				if (index < mLrcList.size()-1) {
					int downindex  = index +1;
					String downLineText = mLrcList.get(downindex).getLrcStr();
					textLength = notCurrentPaint.measureText(downLineText);
					if (textLength<=width-10) {
						tempY += textHeight;
						canvas.drawText(downLineText, width / 2f, tempY, notCurrentPaint);
						downindex++;
					}else {
						String[] curLineArray = mLrcList.get(downindex).getLrcLines();
						if (curLineArray==null) {
							return;
						}
						for (int j = 0; j < curLineArray.length; j++) {
							tempY += textHeight;
							canvas.drawText(curLineArray[j], width / 2f, tempY, notCurrentPaint);
							downindex++;
						}
					}
				}
			}else {
				String[] curLineArray = mLrcList.get(index).getLrcLines();
				if (curLineArray==null) {
					return;
				}
				for (int j = 0; j < curLineArray.length; j++) {
					canvas.drawText(curLineArray[j], width / 2f, tempY+j*textHeight, currentPaint);
				}
			}
			
		} catch (Exception e) {
		}
	}
	
	private void drawFullScreen(Canvas canvas){
		if (canvas==null || index>=mLrcList.size()) {
			return;
		}
		if (mLrcList.size() > 0) {
			setText("");
		}
		currentPaint.setTextSize(textSize);
		notCurrentPaint.setTextSize(textSize);
		// The current line starts half a row above center and rises by the aged fraction of a row;
		// with height 400, textHeight 50 and getPastLineFloat 0.5 this is 200 - 25 - 25 = 150.
		float tempY = (height / 2f - textHeight*getPastLineFloat())-textHeight / 2;
		try {
			int upindex  = 0;
			int downindex  = 0;
			String curLineText = mLrcList.get(index).getLrcStr();
			float textLength = currentPaint.measureText(curLineText);
			if (textLength<=width-10) {
				canvas.drawText(curLineText, width / 2f, tempY, currentPaint);
			}else {
				String[] curLineArray = mLrcList.get(index).getLrcLines();
				if (curLineArray!=null) {
					for (int j = 0; j < curLineArray.length; j++) {
						canvas.drawText(curLineArray[j], width / 2f, tempY+j*textHeight, currentPaint);
					}
					if (curLineArray.length>1) {
						// A wrapped current line takes extra rows, so downindex starts at that
						// count and the lines below begin after its last piece.
						downindex=curLineArray.length-1;
					}
				}
			}
			// Rows that fit in half the height; with height 400 and textHeight 50 that is 4, so at
			// most 3 rows are drawn above, at alphas 255, 191 and 127.
			int uplines = (int) (height /2f/textHeight);
			for (int k = index-1; k >= 0; k--) {
				if (upindex >= uplines-1) {
					break;
				}
				int alpha = (int) ((1 - upindex * 1.0 / uplines) *255);
				notCurrentPaint.setAlpha(alpha);
				String upLineText = mLrcList.get(k).getLrcStr();
				textLength = notCurrentPaint.measureText(upLineText);
				if (textLength<=width-10) {
					tempY -= textHeight;
					canvas.drawText(upLineText, width / 2f, tempY, notCurrentPaint);
					upindex++;
				}else {
					String[] curLineArray = mLrcList.get(k).getLrcLines();
					if (curLineArray==null) {
						continue;
					}
					for (int j = curLineArray.length-1; j >=0 ; j--) {
						tempY -= textHeight;
						canvas.drawText(curLineArray[j], width / 2f, tempY, notCurrentPaint);
						upindex++;
						if (upindex >= uplines-1) {
							break;
						}
					}
				}
			}

			// The lines below start from the same smoothly shifted origin, offset by the rows the
			// current line used.
			tempY = (height / 2f + downindex*textHeight- textHeight*getPastLineFloat())-textHeight / 2;
			int downlines = (int) (height /2f/textHeight)-(downindex + 1);
			for (int h = index+1; h < mLrcList.size(); h++) {
				if (downindex>downlines) {
					break;
				}
				// Lines below fade by at most 75 percent: with a single-row current line,
				// downlines is 3 and the four rows below get alphas 255, 191, 127 and 63 before
				// downindex passes downlines.
				int alpha = (int) ((1 - downindex * 1.0 / downlines*0.75) * 255) ;
				notCurrentPaint.setAlpha(alpha);
				String downLineText = mLrcList.get(h).getLrcStr();
				textLength = notCurrentPaint.measureText(downLineText);
				if (textLength<=width-10) {
					tempY += textHeight;
					canvas.drawText(downLineText, width / 2f, tempY, notCurrentPaint);
					downindex++;
				}else {
					String[] curLineArray = mLrcList.get(h).getLrcLines();
					if (curLineArray==null) {
						continue;
					}
					for (int j = 0; j < curLineArray.length; j++) {
						tempY += textHeight;
						canvas.drawText(curLineArray[j], width / 2f, tempY, notCurrentPaint);
						downindex++;
						if (downindex > downlines) {
							break;
						}
					}
				}
				
			}
		} catch (Exception e) {
		}
	}
	
	public void setFullScreen(boolean isFullScreen){
		this.isFullScreen = isFullScreen;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;
	}

	/**
	 * Each line's pieces are stored on its LrcContent; a null result there makes the draw methods
	 * skip or stop at that line.
	 */
	private void cutLines() {
		float textLength;
		String line;
		for (LrcContent content : mLrcList) {
			line = content.getLrcStr();
			textLength = currentPaint.measureText(line);
			String[] lines = getLineStrs(line, currentPaint, width-15, textLength);
			content.setLrcLines(lines);
		}
		
	}

	/**
	 * Picks the line whose time is strictly before curtime with the next line's time strictly
	 * after; with times 0, 5000 and 9000 and curtime 6000, the index becomes 1. A time before the
	 * first line selects 0, and a time exactly equal to a line's time matches nothing and keeps
	 * the current index.
	 */
	public boolean checkIndex(long curtime) {
		int newIndex = index;
		if (curtime < duration) {
			for (int i = 0; i < mLrcList.size(); i++) {
				if (i < mLrcList.size() - 1) {
					if (curtime < mLrcList.get(i).getLrcTime() && i == 0) {
						newIndex = i;
					}
					if (curtime > mLrcList.get(i).getLrcTime() && curtime < mLrcList.get(i + 1).getLrcTime()) {
						newIndex = i;
					}
				}
				if (i == mLrcList.size() - 1 && curtime > mLrcList.get(i).getLrcTime()) {
					newIndex = i;
				}
			}
		}
		
		// On a change, the time gap between the two lines is recorded and both clocks restart, so
		// getPastLineFloat begins again at 0; it returns true only when the index actually moved.
		if (index!=newIndex && newIndex<mLrcList.size() && index<mLrcList.size()) {
			lineDuration = mLrcList.get(newIndex).getLrcTime() - mLrcList.get(index).getLrcTime();
			index = newIndex;
			lastLineTime = System.currentTimeMillis();
			curLineTime = System.currentTimeMillis();
			return true;
		}
		return false;
	}
	
	public void setPastLineTime(){
		curLineTime = System.currentTimeMillis();
	}

	/**
	 * Returns the elapsed share of the line, with the line's length capped at one second and the
	 * result clamped to at most 1; for a 5000 ms gap, 300 ms after the change gives 0.3 and any
	 * time from 1000 ms on gives 1.
	 */
	public float getPastLineFloat(){
		if (lastLineTime == 0 || curLineTime == 0 || lineDuration<=0) {
			return 0;
		}
		int lineDurationTemp = lineDuration;
		if (lineDuration>1000) {
			lineDurationTemp= 1000;
		}
		float a = (curLineTime - lastLineTime)*1f/lineDurationTemp;
		if (a>1f) {
			return 1f;
		}
		return a;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * 将指定的文字拆分成多行
	 */
	public static String[] getLineStrs(String text, Paint p, float maxWidth, float textLength) {

		int start = 0;
		int index = 0;
		// Allows one and a half times the width-based estimate of rows; with textLength 500 and
		// maxWidth 285, ceil(2.63) gives 3 slots.
		int lineNum = (int) Math.ceil(1.5 * textLength / maxWidth);
		String[] mSplitTextParts = new String[lineNum];

		for (int i = 0; i <= text.length(); i++) {
			float measureLength = p.measureText(text, start, i);
			if (index < mSplitTextParts.length) {
				// A cut happens at the first character index where the measured run reaches
				// maxWidth, so each piece includes the character that crossed the limit.
				if (measureLength >= maxWidth) {
					mSplitTextParts[index] = text.substring(start, i);
					start = i;
					index++;
				}
				// At the end of the text the remainder fills the next slot and the array is
				// trimmed to the pieces actually used.
				if (index < mSplitTextParts.length && i == text.length()) {
					mSplitTextParts[index] = text.substring(start, i);
					mSplitTextParts = Arrays.copyOf(mSplitTextParts, index + 1);
					return mSplitTextParts;
				}
			}
		}
		// Null is returned when the slots run out before the end of the text, or when the text is
		// empty, since a zero length gives zero slots.
		return null;
	}
	
	/**
	 * Clearing both timestamps makes getPastLineFloat return 0 until checkIndex next changes the
	 * line.
	 */
	public void reset() {
		index = 0;
		lastLineTime = 0;
		curLineTime = 0;
	}
}
