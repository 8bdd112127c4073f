/*
 * Places a two-child menu in the bottom-right corner. Child 1 is the main button and child 0 is a
 * panel above it that scales open and closed. mapper handles clicks: it toggles the panel through
 * startAnimate, reports the clicked view's tag to a JpFabClickListener, and swaps tag and icon
 * between a chosen view and the main button.
 */
package com.zoho.zanalytics;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class JpFab extends ViewGroup {

	/**
	 * Becomes true as soon as opening starts but false only when the close animation ends, so
	 * clicks made during closing are handled as open.
	 */
	boolean isOpened=false;
	/**
	 * Reset to child 1 on each measure pass; mapper compares clicked views against it.
	 */
	View mainView;
	public static String scribble="scribble";
	public static String arrow="arrow";
	public static String blur="blur";
	
	public JpFab(Context context) {
		super(context);
	}
	
	public JpFab(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public JpFab(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Needs two children, since it reads child 1 for both. Child 1 fills the corner, and child 0
	 * takes child 1's width and ends half a button height into it. For example, height 300, button
	 * 60 and panel 150 put the panel from 120 to 280 and the button from 240 to 300.
	 */
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			int left = getMeasuredWidth() - getChildAt(1).getMeasuredWidth();
			int top = getMeasuredHeight() - getChildAt(1).getMeasuredHeight();
			if (i == 0 ) {
				
				top = getMeasuredHeight() - getChildAt(1).getMeasuredHeight()/2;
				top =top
						- child.getMeasuredHeight();
				// Half a button height of bottom padding keeps the panel's content clear of the
				// overlap.
				child.setPadding(0, 0, 0, getChildAt(1).getMeasuredHeight()/2);
				child.layout(left, top, left + getChildAt(1).getMeasuredWidth(),
						top + child.getMeasuredHeight()+10);
				child.setVisibility(isOpened ? View.VISIBLE : View.GONE);
			} else
				child.layout(left, top, left + child.getMeasuredWidth(), top
						+ child.getMeasuredHeight());
		}
	}
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// More than two children throws; this view's own size comes from the default ViewGroup
		// measurement.
		if(getChildCount()>2){
			throw new IllegalStateException("JpFab cannot have more than 2 Views");
		}else{
			int width = getMeasuredWidth();
			int height = getMeasuredHeight();
			int count = getChildCount();
			for (int i = 0; i < count; i++) {
				int childheightSpec = MeasureSpec.makeMeasureSpec(height,	MeasureSpec.AT_MOST);
				int childwidthSpec = MeasureSpec.makeMeasureSpec(width,MeasureSpec.AT_MOST);
				View child = getChildAt(i);
				child.measure(childwidthSpec, childheightSpec);
				if (i == 1) {
					mainView = getChildAt(1);
				}
			}
		}
	}

	
	 /**
	  * Reports before the swap, so the listener gets the clicked view's own tool, and the main
	  * button then shows the last chosen tool.
	  */
	 public void mapper(View view,JpFabClickListener listener){
		
		if (!isOpened) {
			startAnimate();
		} else {
			if (view == mainView) {
				startAnimate();
				dispatchEvent(view,listener);
			} else {
				 dispatchEvent(view,listener);
				 replacePosition(view);
				 startAnimate();
			}
		}
	}
    protected void dispatchEvent(View view, JpFabClickListener listener) {
	  // A tag that matches none of the three names calls nothing.
	  if(view.getTag().equals(blur)){
		  listener.onBlurSelected();  
      } else if(view.getTag().equals(arrow)){
		  listener.onArrowSelected();  
      } else if(view.getTag().equals(scribble)){
		  listener.onScribbleSelected();  
      } 
   }

    /**
     * Both views must be ImageViews, since their icons are redrawn from the swapped tags.
     */
    protected void replacePosition(View view){
    	String temp=view.getTag().toString();
    	view.setTag(mainView.getTag());
    	mainView.setTag(temp);
    	setAppropriateImages((ImageView) mainView);
    	setAppropriateImages((ImageView) view);
    	
    }

	protected void setAppropriateImages(ImageView view) {
		int id=-1;
		if (view.getTag().equals(blur)) {
			id=R.drawable.janalytics_ic_blur;
		}
		else if (view.getTag().equals(arrow)) {
			id=R.drawable.janalytics_ic_arrow;
		}
		else if (view.getTag().equals(scribble)) {
			id=R.drawable.janalytics_ic_scribble;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			view.setImageDrawable(getContext().getDrawable(
					id));
		} else {
			view.setImageDrawable(getResources().getDrawable(
					id));
		}
	}

	
	 public void startAnimate() {
		if (isOpened) {
			doAnimateDown();
		} else {
			doAnimateUp();
		}
	}
	
	 protected void doAnimateUp()
	  {
	   
	   getChildAt(0).setVisibility(View.VISIBLE);
	   Animation scale = AnimationUtils.loadAnimation(getContext(), R.anim.janalytics_scale); // scaling up animation
	   getChildAt(0).startAnimation(scale); // you are starting animation from child views and not from itself
	   isOpened = true;
	  }
	  
	  /**
	   * clearAnimation first stops any running open animation.
	   */
	  protected void doAnimateDown()
	  {
	   getChildAt(0).clearAnimation();
	   Animation scale = AnimationUtils.loadAnimation(getContext(), R.anim.janalytics_scale_down); // scaling down animation
	   scale.setAnimationListener(new Animation.AnimationListener() {
	    @Override
	    public void onAnimationStart(Animation animation) {
	    }

	    @Override
	    public void onAnimationEnd(Animation animation) {
	     getChildAt(0).setVisibility(View.GONE);
	     isOpened = false;
	    }

	    @Override
	    public void onAnimationRepeat(Animation animation) {
	    }
	   });
	   getChildAt(0).startAnimation(scale);
	  }
}
