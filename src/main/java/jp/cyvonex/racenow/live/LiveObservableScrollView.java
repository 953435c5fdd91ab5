/*
 * A HorizontalScrollView that passes horizontal scroll changes to one registered listener. It
 * forwards a change only when the left offset differs from the last value forwarded and neither
 * the new nor the old left offset is negative; vertical values are passed along as they come.
 */
package jp.cyvonex.racenow.live;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class LiveObservableScrollView extends HorizontalScrollView
{


    public interface ScrollViewListener
    {
        public abstract void onScrollChanged(int x, int y, int oldx, int oldy);
    }

    //リスナー
    private ScrollViewListener scrollViewListener = null;

    /* 最後に通知した横スクロール位置 */
    private int lastl = 0;
    //コンストラクタ
    public LiveObservableScrollView(Context context)
    {
        super(context);
    }
    //コンストラクタ
    public LiveObservableScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    //コンストラクタ
    public LiveObservableScrollView(Context context, AttributeSet attrs)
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

        if (scrollViewListener != null) {
            // Repeated or negative values of l are not forwarded.
            if( lastl != l && l >= 0 && oldl >= 0 ) {
                // Updated only for forwarded events; since it starts at 0, an initial l = 0 is
                // dropped, and after l = 40 another l = 40 is dropped too.
                lastl = l;
                // t and oldt are not checked and reach the listener unchanged.
                scrollViewListener.onScrollChanged(l, t, oldl, oldt);
            }
        }

    }
}
