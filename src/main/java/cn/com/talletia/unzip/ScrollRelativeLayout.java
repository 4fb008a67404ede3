/*
 * A RelativeLayout that slides itself in or out at one of its four edges with a 200 ms
 * TranslateAnimation. Each show method makes the view visible when the slide starts and reports
 * true to the OnScrollListener when it ends. Each hide method sets the view GONE when the slide
 * ends and then reports false. Slide distances come from getViewWidth and getViewHeight, which
 * cache the first positive measured size, so the view must be measured before a slide can cover
 * its full extent.
 */
package cn.com.talletia.unzip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

/**
 * Description：带滑动效果的布局
 */
public class ScrollRelativeLayout extends RelativeLayout{
	private OnScrollListener onScrollListener;
	/**
	 * Duration in milliseconds shared by all eight slide methods.
	 */
	private static final int DurationTime = 200;
	/**
	 * Cached sizes where 0 means not read yet, so the getters keep reading again until they get a
	 * positive value.
	 */
	private int width = 0;
	private int height = 0;
	private int windowWidth = 0;
	private int windowHeight = 0;
	private Context mContext;
	
	public ScrollRelativeLayout(Context context) {
		super(context);
		mContext = context;
	}
	public ScrollRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public ScrollRelativeLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	public void beginScrollFromRight(){
		// Offsets are relative to the view's laid-out position at the right edge. With a 600 px
		// panel, the view moves from x+600 to x, where it stays drawn when the slide ends.
		TranslateAnimation mAnimation = new TranslateAnimation(getViewWidth(), 0, 0, 0);
		mAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Visibility is set when the slide starts, so a view left GONE by a hide slide
				// shows for the whole slide in.
				setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				if(onScrollListener != null){
					onScrollListener.computeScroll(true);
				}
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		mAnimation.setDuration(DurationTime);
		startAnimation(mAnimation);
	}
	public void beginScrollHideRight(){
		// Runs from the laid-out position to one width to the right. The view is set GONE only
		// when the slide ends, so it stays drawn while it leaves.
		TranslateAnimation mAnimation = new TranslateAnimation(0, getViewWidth(), 0, 0);
		mAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				setVisibility(View.GONE);
				if(onScrollListener != null){
					onScrollListener.computeScroll(false);
				}
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		mAnimation.setDuration(DurationTime);
		startAnimation(mAnimation);
	}
	public void beginScrollFromLeft(){
		// Mirror of beginScrollFromRight at the left edge, so a 600 px panel starts at x-600 and
		// ends at x.
		TranslateAnimation mAnimation = new TranslateAnimation(- getViewWidth(), 0, 0, 0);
		mAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if(onScrollListener != null){
					onScrollListener.computeScroll(true);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
		});
		mAnimation.setDuration(DurationTime);
		startAnimation(mAnimation);
	}
	
	public void beginScrollHideLeft(){
		TranslateAnimation mAnimation = new TranslateAnimation(0, - getViewWidth(), 0, 0);
		mAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				setVisibility(View.GONE);
				if(onScrollListener != null){
					onScrollListener.computeScroll(false);
				}
			}
			@Override
			public void onAnimationRepeat(Animation animation) {	
			}
		});
		mAnimation.setDuration(DurationTime);
		startAnimation(mAnimation);
	}
	public void beginScrollFromBottom(){
		// This is the vertical counterpart of beginScrollFromRight, using the view height.
		TranslateAnimation mAnimation = new TranslateAnimation(0, 0, getViewHeight(), 0);
		mAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				 setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if(onScrollListener != null){
					onScrollListener.computeScroll(true);
				}
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		mAnimation.setDuration(DurationTime);
		startAnimation(mAnimation);
	}
	public void beginScrollHideBottom(){
		// Moves down by one view height, and the view becomes GONE at the end of the slide.
		TranslateAnimation mAnimation = new TranslateAnimation(0, 0, 0, getViewHeight());
		mAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setVisibility(View.GONE);
				if(onScrollListener != null){
					onScrollListener.computeScroll(false);
				}
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		mAnimation.setDuration(DurationTime);
		startAnimation(mAnimation);
	}
	
	public void beginScrollFromTop(){
		// Starts one height above the laid-out position, so a 400 px panel drops from y-400 to y.
		TranslateAnimation mAnimation = new TranslateAnimation(0, 0, -getViewHeight(), 0);
		mAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				if(onScrollListener != null){
					onScrollListener.computeScroll(true);
				}
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		mAnimation.setDuration(DurationTime);
		startAnimation(mAnimation);
	}
	public void beginScrollHideTop(){
		TranslateAnimation mAnimation = new TranslateAnimation(0, 0, 0, -getViewHeight());
		mAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				setVisibility(View.GONE);
				if(onScrollListener != null){
					onScrollListener.computeScroll(false);
				}
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		mAnimation.setDuration(DurationTime);
		startAnimation(mAnimation);
	}
	
	public OnScrollListener getOnScrollListener() {
		return onScrollListener;
	}
	
	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}
	
	
	/**
	 * 滑动监听
	 * 
	 */
	public interface OnScrollListener {
		/**
		 * isShow is true after a show slide ends and false after a hide slide ends, by which time
		 * the view is already GONE.
		 */
		public void computeScroll(boolean isShow);

	}
	
	public int getViewWidth(){
		// Before the first measure pass getMeasuredWidth returns 0, so nothing is cached and a
		// slide at that point moves 0 px. Once a width is cached it is kept, even if the view is
		// later resized.
		if(width <= 0){
			width = getMeasuredWidth();
		}
		return width;
	}
	
	public int getViewHeight(){
		// Same caching as getViewWidth, applied to the measured height that the vertical slides
		// use.
		if(height <= 0){
			height = getMeasuredHeight();
		}
		return height;
	}
	public int getWindowWidth(){
		if(windowWidth <= 0){
			// Screen width in pixels from the context's display metrics, cached after the first
			// positive read. None of the slide methods uses it.
			windowWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		}
		return windowWidth;
	}
	
	public int getWindowHeight(){
		if(windowHeight <= 0){
			windowHeight = mContext.getResources().getDisplayMetrics().heightPixels;
		}
		return windowHeight;
	}
}
