/*
 * A HorizontalScrollView that prints each scroll change to standard output and passes horizontal
 * changes to one registered listener. An event reaches the listener only when its left offset
 * differs from the last one forwarded and both the new and the old left offsets are zero or more.
 */
package jp.cyvonex.racenow.live;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class StandingsObservableScrollView extends HorizontalScrollView
{
//watch for scroll changed
	public interface ScrollViewListener
		{
			public abstract void onScrollChanged(int x, int y, int oldx, int oldy);
		}

	//リスナー
	private ScrollViewListener scrollViewListener = null;

	/* 最後に通知した横スクロール位置 */
	private int lastl = 0;
	//コンストラクタ
	public StandingsObservableScrollView(Context context)
	{
		super(context);
	}
	//コンストラクタ
	public StandingsObservableScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	//コンストラクタ
	public StandingsObservableScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	// リスナーの設定
	public void setOnScrollViewListener(ScrollViewListener scrollViewListener)
	{
		this.scrollViewListener = scrollViewListener;
	}
	//スクロール変更時処理
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		// Runs on every call, before the filter, so dropped events are printed too.
		System.out.println(l + ":"+t);

		if (scrollViewListener != null) {
			// For example, after l = 60 was forwarded, l = 60 again is dropped, and so is any
			// event with a negative l or oldl.
			if( lastl != l && l >= 0 && oldl >= 0 ) {
				// Updated only when the listener is called; starting at 0 means an initial l = 0
				// is not forwarded.
				lastl = l;
				scrollViewListener.onScrollChanged(l, t, oldl, oldt);
			}
		}

	}
}
