/*
 * A ListView that passes its vertical scroll changes to one registered listener. It forwards a
 * change only when the top offset differs from the last value forwarded and neither the new nor
 * the old offset is negative.
 */
package jp.cyvonex.racenow.live;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class LiveObservableListView extends ListView
{
    public interface ListViewListener
    {
        public abstract void onScrollChanged(int x, int y, int oldx, int oldy);
    }

    //リスナー
    private ListViewListener listViewListener = null;

    /**
     * Last top offset passed to the listener; because it starts at 0, a scroll to t = 0 is not
     * forwarded until some other offset has been forwarded.
     */
    private int lastt = 0;

    //コンストラクタ
    public LiveObservableListView(Context context)
    {
        super(context);
    }

    //コンストラクタ
    public LiveObservableListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    //コンストラクタ
    public LiveObservableListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    // リスナーの設定
    public void setOnListViewListener(ListViewListener listViewListener)
    {
        this.listViewListener = listViewListener;
    }

    //スクロール変更時処理
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);

        if (listViewListener != null) {
            // For example, after 120 was forwarded, t = 0 is forwarded, a second t = 0 is dropped,
            // and t = -15 from an overscroll is dropped.
            if( lastt != t && t >= 0 && oldt >= 0 ) {
                // Updated only when an event is forwarded, so dropped events never change what
                // counts as a repeat.
                lastt = t;
                listViewListener.onScrollChanged(l, t, oldl, oldt);
            }
        }

    }

    @Override
    public int computeVerticalScrollOffset() {

        return super.computeVerticalScrollOffset();
    }

}
