/*
 * Stand-in for the NodeMedia player SDK's video view (the SDK is not served by any registry):
 * a plain View that a layout can hold, with the settings the app's fragments call.
 */
package cn.nodemedia;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NodePlayerView extends View {

    public enum RenderType { SURFACEVIEW, TEXTUREVIEW }

    public enum UIViewContentMode { ScaleToFill, ScaleAspectFit, ScaleAspectFill }

    private RenderType renderType = RenderType.SURFACEVIEW;
    private UIViewContentMode contentMode = UIViewContentMode.ScaleAspectFit;

    public NodePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRenderType(RenderType renderType) {
        this.renderType = renderType;
    }

    public void setUIViewContentMode(UIViewContentMode contentMode) {
        this.contentMode = contentMode;
    }
}
