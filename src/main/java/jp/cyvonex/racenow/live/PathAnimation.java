/*
 * Moves the animated view along a Path. Each frame turns the interpolated time into a distance
 * along the path's total length and translates the view to the point at that distance.
 */
package jp.cyvonex.racenow.live;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/*
 *
 * パスアニメーションクラス
 *
 *
 */
public class PathAnimation extends Animation {

    private PathMeasure measure;
    private float[] pos;

    public PathAnimation(Path path) {
        super();
        pos = new float[2];
        // false measures the path as drawn, without closing it back to its start.
        measure = new PathMeasure(path, false);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // With a path length of 200 and interpolatedTime 0.25, the point 50 units along is written
        // into pos; the tangent is not requested.
        measure.getPosTan(measure.getLength() * interpolatedTime, pos, null);
        Matrix matrix = t.getMatrix();
        // setTranslate replaces the whole matrix, so each frame places the view at the point's
        // absolute offset.
        matrix.setTranslate(pos[0], pos[1]);
    }
}
