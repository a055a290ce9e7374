/*
 * Draws song lyrics straight onto the canvas of a TextView and highlights the line at `index`.
 * `checkIndex` picks the line whose time span holds the playback time, saves the time gap from the
 * old line as `lineDuration`, and restarts the scroll clock. Repeated `setPastLineTime` calls then
 * let `getPastLineFloat` return a 0–1 progress that slides the full-screen layout upward. On the
 * first draw after `setLrcList`, `cutLines` wraps every line to the view width. `drawShortScreen`
 * shows the current and next line in small text, while `drawFullScreen` centres the current line
 * and fades earlier and later lines.
 */
package com.dalmedor.boomplayer.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalmedor.boomplayer.MusicApplication;
import com.dalmedor.boomplayer.model.LrcContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LrcView extends TextView {

	/**
	 * Pixel size stored by onSizeChanged; zero until the view is laid out, and used both for
	 * centring and for wrap widths.
	 */
	private float width;
	private float height;
	private Paint currentPaint;
	private Paint notCurrentPaint;
	/**
	 * Given in dp and converted to px in init; this is the vertical step between drawn rows.
	 */
	private float textHeight = 28;
	private float textSize = 18;
	private float smallTextSize = 16;
	private float density;
	private boolean isFullScreen;
	/**
	 * Cleared by setLrcList so that the next onDraw rewraps every line with the current width.
	 */
	private boolean isCutLine;
	
	/**
	 * Position of the highlighted entry in mLrcList; it changes only through checkIndex or reset,
	 * not when the list is replaced.
	 */
	private int index = 0;
	private List<LrcContent> mLrcList = new ArrayList<LrcContent>();
	/**
	 * Lyric-time gap between the newly chosen line and the one before it; negative after a
	 * backward jump, which makes getPastLineFloat return 0.
	 */
	private int lineDuration;
	/**
	 * checkIndex searches for a line only while the playback time is below this, so with the
	 * default 0 the index never moves until setDuration is called.
	 */
	private int duration = 0;
	/**
	 * Wall-clock milliseconds when the line last changed; curLineTime minus this is the elapsed
	 * scroll time.
	 */
	private long lastLineTime = 0;
	private long curLineTime = 0;
	
	public LrcView(Context context) {
		super(context);
		init();
	}

	public LrcView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();

	}

	public LrcView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();

	}

	/**
	 * Copies the entries into the view's own list, and a null argument leaves it empty.
	 */
	public void setLrcList(List<LrcContent> lrcList) {
		mLrcList.clear();
		if (lrcList!=null) {
			mLrcList.addAll(lrcList);
		}
		isCutLine = false;
	}

	private void init() {
		setFocusable(true);
		
		// 转换dip为px
		density = MusicApplication.getInstance().getResources().getDisplayMetrics().density;
		// Multiplying by density turns dp into px, for example 28 dp at density 2 gives 56 px.
		this.textHeight = this.textHeight * density;
		this.textSize = this.textSize * density;
		this.smallTextSize = this.smallTextSize * density;
		// 高亮部分
		currentPaint = new Paint();
		currentPaint.setAntiAlias(true);
		currentPaint.setTextAlign(Paint.Align.CENTER);
		
		// 非高亮部分
		notCurrentPaint = new Paint();
		notCurrentPaint.setAntiAlias(true);
		notCurrentPaint.setTextAlign(Paint.Align.CENTER);

		//设置高亮和非高亮文字的颜色
		currentPaint.setColor(0xFF00D5FF);
		notCurrentPaint.setColor(0xFFBFBFBF);
		
		currentPaint.setTextSize(textSize);
		currentPaint.setTypeface(Typeface.DEFAULT);
		currentPaint.setShadowLayer(4, 2, 2, 0xFF000000);
		
		notCurrentPaint.setTextSize(textSize);
		notCurrentPaint.setTypeface(Typeface.DEFAULT);
		notCurrentPaint.setShadowLayer(4, 2, 2, 0xFF000000);

	}

	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Wrapping waits until drawing because the width is known only after onSizeChanged.
		if (!isCutLine) {
			cutLines();
			isCutLine = true;
		}

		if(isFullScreen){
			drawFullScreen(canvas);
		}else{
			drawShortScreen(canvas);
		}
	}

	private void drawShortScreen(Canvas canvas) {

		if (null == canvas) {
			return;
		}
		
		// Stops drawing when the list is empty or has shrunk below the current index.
		if(index>=mLrcList.size())
			return;
		
		if (mLrcList.size()>0) {
			// Clears any text set on the TextView itself, since the lyrics are painted directly
			// and super.onDraw would draw that text underneath.
			setText("");
		}
		
		currentPaint.setTextSize(smallTextSize);
		notCurrentPaint.setTextSize(smallTextSize);
		// setColor also resets alpha to opaque, undoing the fading applied by full-screen drawing.
		notCurrentPaint.setColor(0xFFBFBFBF);
		
		float tempY = height / 2;
		String curLineText;
		String[] curLineArray;
		float textLength;
		int downindex = index;
		try {
			// 画出本句
			curLineText = mLrcList.get(index).getLrcStr();
			textLength = currentPaint.measureText(curLineText);
			
			// A line that fits within 10 px of the width is drawn whole at the vertical centre;
			// otherwise its wrapped pieces from cutLines are stacked downward from there.
			if (textLength <= width -10) {
				canvas.drawText(curLineText, width / 2, tempY, currentPaint);
				tempY = height/2;
				
				// 画出下一句
				if(index<mLrcList.size()-1){
					downindex ++;
					String downLineText = mLrcList.get(downindex).getLrcStr();  
					textLength = notCurrentPaint.measureText(downLineText);
					if (textLength <= width -10) {
						tempY += textHeight;
						canvas.drawText(downLineText, width / 2, tempY,notCurrentPaint);
						downindex ++;
					}
					else{
						curLineArray = mLrcList.get(downindex).getLrcLines();
						if(null != curLineArray){
							for (int j = 0; j < curLineArray.length; j++) {
								tempY += textHeight;
								canvas.drawText(curLineArray[j], width / 2, tempY,notCurrentPaint);
								downindex ++;
							}
						}
					}
				}
				
			} else {
				curLineArray = mLrcList.get(index).getLrcLines();
				if(null != curLineArray){
					for (int j = 0; j < curLineArray.length; j++) {
						canvas.drawText(curLineArray[j], width / 2, tempY
								+ j * textHeight, currentPaint);
					}
				}
			}

		} catch (Exception e) {
		}
	}
	
	private void drawFullScreen(Canvas canvas) {

		if (null == canvas) {
			return;
		}
		
		if(index >= mLrcList.size())
			return;
		
		if (mLrcList.size()>0) {
			setText("");
		}
		
		currentPaint.setTextSize(textSize);
		notCurrentPaint.setTextSize(textSize);
		
		// Shifts the block up by the scroll progress, for example 56 px rows at progress 0.5 move
		// it 28 px; the next line then puts the current baseline one row below centre.
		float tempY = height / 2 - ( textHeight * getPastLineFloat() ) ; // 矫正行
		tempY += textHeight;
		int upindex = 0;
		int downindex = 0;
		String curLineText;
		String[] curLineArray;
		float textLength;
		
		try {
			// 画出本句
			curLineText = mLrcList.get(index).getLrcStr();
			textLength = currentPaint.measureText(curLineText);
			
			if (textLength <= width - 4) {
				canvas.drawText(curLineText, width / 2, tempY, currentPaint);
			} else {
				curLineArray = mLrcList.get(index).getLrcLines();
				if(null != curLineArray){
					for (int j = 0; j < curLineArray.length; j++) {
						canvas.drawText(curLineArray[j], width / 2, tempY
								+ j * textHeight, currentPaint);
					}
					
					// Counts the extra wrapped rows of the current line so that the following
					// lines start below them.
					if(curLineArray.length > 1)
						downindex = curLineArray.length -1;
				}
				
			}
			
			// 文字透明度递减
			int uplines = (int)(height/2/textHeight);
			int alpha;
			for (int i = index -1; i >= 0 ; i--) {
				if (upindex >= uplines) {
					break;
				}
				
				// Fades linearly with distance, for example row 4 of 8 gets alpha 127.
				alpha = (int)(255 * (1 - upindex*1.0/uplines));
				notCurrentPaint.setAlpha(alpha);
				// 画出上一句
				String upLineText = mLrcList.get(i).getLrcStr();
				textLength = notCurrentPaint.measureText(upLineText);
				if (textLength <= width - 4) {
					tempY  -= textHeight;
					canvas.drawText(upLineText, width / 2, tempY,notCurrentPaint);
					upindex ++;
				}
				else{
					curLineArray = mLrcList.get(i).getLrcLines();
					if(null != curLineArray){
						for (int j = curLineArray.length-1; j >= 0; j--) {
							tempY  -= textHeight;
							canvas.drawText(curLineArray[j], width / 2, tempY,notCurrentPaint);
							upindex ++;
							
							if (upindex >= uplines -1) {
								break;
							}
						}
					}
				}
				
			}
			
			// 文字透明度递减
			tempY = height / 2 + downindex * textHeight - ( textHeight * getPastLineFloat() ) + textHeight;
			int downlines = (int)(height/2/textHeight) - (downindex + 1);
			for (int k = index+1; k < mLrcList.size() ; k++) {
				if (downindex > downlines) {
					break;
				}
				
				// Scaling by 0.75 keeps the last row at about a quarter opacity (255 × 0.25 ≈ 63)
				// instead of fully transparent.
				alpha = (int)(255 * (1 - downindex*1.0/downlines*0.75));   //乘0.75是为了保持颜色渐变
				notCurrentPaint.setAlpha(alpha);
				// 画出下一句
				String downLineText = mLrcList.get(k).getLrcStr();
				textLength = notCurrentPaint.measureText(downLineText);
				if (textLength <= width - 4) {
					tempY += textHeight;
					canvas.drawText(downLineText, width / 2, tempY,notCurrentPaint);
					downindex ++;
				}
				else{
					curLineArray = mLrcList.get(k).getLrcLines();
					if(null != curLineArray){
						for (int j = 0; j < curLineArray.length; j++) {
							tempY += textHeight;
							canvas.drawText(curLineArray[j], width / 2, tempY,notCurrentPaint);
							downindex ++;
							
							if (downindex > downlines) {
								break;
							}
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
	
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.width = w;  
		this.height = h;
	}
	
	/**
	 * Wraps each entry to the width minus 30 px at the highlight paint's current text size and
	 * stores the pieces on the entry.
	 */
	private void cutLines(){
		String line;
		float textLength;
		String[] lines;

		for (LrcContent content : mLrcList) {
			line = content.getLrcStr();
			textLength = currentPaint.measureText(line);
			lines = getLineStrs(line,currentPaint,width-30,textLength);
			content.setLrcLines(lines);
		}
	}

	/**
	 * 当前歌词时间是否能滚动到下一行
	 * @param currentTime
	 * @return
	 */
	public boolean checkIndex(long currentTime) {
		int newIndex = index;
		
		if (currentTime < duration) {
			
			// 选择一句歌词
			for (int i = 0; i < mLrcList.size(); i++) {
				if (i < mLrcList.size() - 1) {
					if (currentTime < mLrcList.get(i).getLrcTime() && i == 0) {
						newIndex = i;
					}
					if (currentTime > mLrcList.get(i).getLrcTime()
							&& currentTime < mLrcList.get(i + 1).getLrcTime()) {
						newIndex = i;
					}
				}
				if (i == mLrcList.size() - 1
						&& currentTime > mLrcList.get(i).getLrcTime()) {
					newIndex = i;
				}
			}
		}
		
		boolean changeindex = false;
		
		// Returns true only when the line actually changes and both indices are within the list.
		if ((index != newIndex) && (newIndex < mLrcList.size()) && (index < mLrcList.size()) ) {
			lineDuration = mLrcList.get(newIndex).getLrcTime()
					- mLrcList.get(index).getLrcTime();
			index = newIndex;
			lastLineTime = System.currentTimeMillis();
			// Both clocks start equal, so progress stays 0 until setPastLineTime advances
			// curLineTime.
			curLineTime = System.currentTimeMillis();
			changeindex = true;
		}
		return changeindex;
	}

	/**
	 * 设置当前行时间
	 */
	public void setPastLineTime() {
		curLineTime = System.currentTimeMillis();
	}
	
	/**
	 * 当前行滚动进度
	 * @return
	 */
	public float getPastLineFloat() {
		// Divides the elapsed time by lineDuration capped at 1000 ms and clamps the result to 1;
		// for a 4000 ms gap, 500 ms elapsed gives 0.5, so a scroll always finishes within a
		// second.
		float progress = 0f;
		if (lastLineTime != 0 && curLineTime != 0 && lineDuration > 0) {
			int lineDurationTemp = lineDuration;
			if (lineDuration > 1000) {
				lineDurationTemp = 1000;
			} 
			progress = (curLineTime - lastLineTime)*1.0f / lineDurationTemp;
			
			if(progress>1.0f)
				progress = 1.0f;
		}
		
		return progress;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}



	/**
	 * Extends a substring one character at a time until its measured width reaches lineWidth, then
	 * cuts, so a piece includes the character that crossed the limit.
	 */
	public static String[] getLineStrs(String content, Paint paint,
			float lineWidth, float textLength) {
		
		int start = 0, index = 0;
		float measureLength;
		
		// Allocates ceil(1.5 × textLength / lineWidth) slots with at least one, for example 600 /
		// 400 gives 3; the result is trimmed to the slots actually used.
		int lineNum = (int) Math.ceil(1.5 * textLength / lineWidth);
		lineNum = lineNum<=0?1:lineNum;
		
		String[] mSplitTextParts = new String[lineNum];

		for (int i = 0; i <= content.length(); i++) {
			measureLength = paint.measureText(content, start, i);
			if (measureLength >= lineWidth) {
				mSplitTextParts[index] = content.substring(start, i);
				start = i;
				index++;
			}

			// The remainder becomes the last piece, so empty content yields a single empty string.
			if (i == content.length()) {
				mSplitTextParts[index] = content.substring(start, i);
				String[] subArray = Arrays.copyOf(mSplitTextParts, index + 1);
				return subArray;
			}
		}
		return null;
	}

	/**
	 * Returns to the first line and zeroes both clocks so the scroll progress is 0; the list and
	 * lineDuration are kept.
	 */
	public void reset(){
		index = 0;
		lastLineTime = 0;
		curLineTime = 0;
	}
}
