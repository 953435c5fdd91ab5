/*
 * View subclass whose overrides all just call the superclass, so it measures, lays out and draws
 * as a plain View.
 */
package jp.cyvonex.racenow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public class CarLocationView  extends View {
	public CarLocationView(Context context) {
	    super(context);
	}
	 
	@Override
	protected void onAttachedToWindow() {
	    super.onAttachedToWindow();
	}
	 
	/**
	 * The super call must stay, since it sets the measured dimension every onMeasure is required
	 * to set.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	 
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
	    super.onLayout(changed, left, top, right, bottom);
	}
	 
	@Override
	public void onDraw(Canvas canvas) {
	    super.onDraw(canvas);
	}

}
