/*
 * Draws a centred row of circles, one per page of an attached ViewPager, filling the current
 * page's circle in the highlight colour and the rest in the default colour. setViewPager registers
 * the indicator as the pager's page-change listener. Each page callback is passed on to an
 * optional second listener and then triggers a redraw. onDraw reads the page count and current
 * item from the pager on every pass. When the width spec is not EXACTLY, measureLong reads the
 * pager's adapter, so setViewPager must be called before that first measure.
 */
package com.dalmedor.boomplayer.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.telnovel.boomplayer.pad.R;

import java.util.ArrayList;
import java.util.List;

public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener
{
	private ViewPager mViewPager;
	private int mPagerCount = 0;
	private int mCurrentItem = 0;
	private List<View> mList;
	private Context mContext;
	private int mFillColor;
	private int mHilightFillColor;
	private int mHeight;
	private int mWidth;
	private int mRadius;
	private int mMargin;
	/**
	 * One shared paint whose colour is switched per circle during drawing.
	 */
	private Paint mPaint;
	public CirclePageIndicator(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public CirclePageIndicator(Context context)
	{
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	private void init(Context context)
	{
		mFillColor = context.getResources().getColor(R.color.circle_indicator_default_color);
		mHilightFillColor = context.getResources().getColor(R.color.circle_indicator_select_color);
	    mRadius = 6; // px
	    mMargin = 8; // px
		mPagerCount = 2;
		mCurrentItem = 0;
		mList = new ArrayList<View>();
		mContext = context;
		WindowManager mWm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		mWidth = mWm.getDefaultDisplay().getWidth(); // screen width
	    mHeight = mWm.getDefaultDisplay().getHeight(); // screen height
	    mPaint = new Paint();
	    mPaint.setAntiAlias(true); 
	    mPaint.setColor(mFillColor);
	}
    
	public void setViewPager(ViewPager viewPager)
	{
		mViewPager = viewPager;
		// This takes the pager's single page-change slot, so other code receives page events
		// through setOnPageChangeListener below, which each callback forwards to.
		mViewPager.setOnPageChangeListener(this);
		mPagerCount = mViewPager.getAdapter().getCount();
		mCurrentItem = mViewPager.getCurrentItem();
		invalidate();
	}
	
	public void onDraw(Canvas canvas)
	{
		if (mViewPager != null)
		{
			// Re-read on each draw so the dots follow adapter changes without a fresh setViewPager
			// call.
			mPagerCount = mViewPager.getAdapter().getCount();
			mCurrentItem = mViewPager.getCurrentItem();
			
			// An out-of-range current item falls back to the first dot; with an empty adapter the
			// count is 0 and the loop draws nothing.
			if (mCurrentItem < 0 || mCurrentItem >= mPagerCount)
			{
				mCurrentItem = 0;
			}

			int width = getWidth(); 
			int heght = getHeight();
			
			float TwoRadius = mRadius* 2;
			// Left edge of the centred row: for width 100, three pages, radius 6 and margin 8, the
			// row is 3*12 + 2*8 = 52 wide, so firstx = 24 and the centres fall at 30, 50 and 70.
			float firstx = (width - mPagerCount* TwoRadius - (mPagerCount-1)*mMargin)/2f;
			// Centres the row vertically in the view's own height.
			float firsty = (heght - TwoRadius)/2f;
			float z = mRadius;
			for (int iLoop=0; iLoop<mPagerCount; iLoop++)
			{
				if (mCurrentItem == iLoop)
				{
				   mPaint.setColor(mHilightFillColor);
				}
				else
				{
				   mPaint.setColor(mFillColor);
				}
				float dx = firstx + iLoop*(TwoRadius+mMargin) +mRadius;
			    float dy = firsty +mRadius;			
				canvas.drawCircle(dx, dy, z, mPaint);
			}
		}
		
	}
	
	@Override
	public void onPageScrollStateChanged(int state)
	{
		if (mListener != null)
		{
			mListener.onPageScrollStateChanged(state);
		}
		
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		if (mListener != null)
		{
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
		
		invalidate();
	}

	@Override
	public void onPageSelected(int position)
	{
		if (mListener != null)
		{
			mListener.onPageSelected(position);
		}
		
		invalidate();
	}
	
	/**
	 * Optional second receiver of page events; null means events only trigger redraws.
	 */
	private ViewPager.OnPageChangeListener mListener;
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
	{
		mListener = listener;
	}
	

    /**
     * Width fits all dots in a row and height fits one dot, unless the parent fixes them.
     */
    protected  void onMeasure(int widthMeasureSpec,int heightMeasureSpec){
        setMeasuredDimension(measureLong(widthMeasureSpec),measureShort(heightMeasureSpec));
    }

    private int measureLong(int measureSpec) {
        int reslut;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            reslut = specSize;
        }else{
            int count = mViewPager.getAdapter().getCount();
            // Natural width: padding plus every diameter plus the gaps between dots, plus 1; three
            // pages give 36 + 16 + 1 = 53 px before padding.
            reslut = getPaddingLeft()+getPaddingRight()+count*2*mRadius+(count-1)*mMargin+1;
            // AT_MOST caps the natural size at the parent's limit; UNSPECIFIED keeps it unchanged.
            if(specMode == MeasureSpec.AT_MOST){
                reslut = Math.min(reslut,specSize);
            }
        }
        return reslut;
    }

    private int measureShort(int measureSpec) {
        int reslut;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            reslut = specSize;
        }else{
        	// Natural height is one diameter plus 1, which is 13 px before padding.
        	reslut = getPaddingTop() + getPaddingBottom() + mRadius*2+1;

            if(specMode == MeasureSpec.AT_MOST){
                reslut = Math.min(reslut,specSize);
            }
        }
        return reslut;
    }
}
