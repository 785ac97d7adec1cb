/*
 * Pinch gestures go to a ScaleGestureDetector whose listener scales one shared Matrix about the
 * pinch focus and keeps the running scale between 1 and MAX_SCALE. onTouchEvent first moves the
 * view to matrix scaling, then hands every event to the detector. When the image is zoomed in and
 * no pinch is in progress, a one-finger move shifts the matrix by the distance the finger
 * travelled since the previous event.
 */
package jp.welvetra.metrocheckin.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An image that the guest can pinch to zoom (1x to 4x) and drag, so that the small print of a
 * tutorial or instruction image can be read.
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;

    private final Matrix imageMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;
    private float lastX;
    private float lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps this step so that scale times factor stays within 1 to MAX_SCALE. At
                // scale 3, a pinch factor of 2 becomes min(2, 4/3), which lands exactly on 4. At
                // scale 1, a factor of 0.5 becomes max(1, 0.5), so the image never shrinks below
                // its fitted size.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                scale *= factor;
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(imageMatrix);
                return true;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getScaleType() != ScaleType.MATRIX) {
            // Zooming starts from the image as the layout fits it.
            imageMatrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress() && scale > 1f) {
            imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            setImageMatrix(imageMatrix);
        }
        // Stored on every action, DOWN included, so the first MOVE of a drag shifts by the
        // distance from the touch-down point and not from the end of an earlier gesture.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
