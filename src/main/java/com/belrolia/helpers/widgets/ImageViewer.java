package com.belrolia.helpers.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows one bitmap fitted and centred; pinch zooms it, a drag pans it, and on release it springs
 * back to fill its bounds. A single tap is delivered as a click.
 */
public class ImageViewer extends View {

    /** largest zoom, relative to the fitted size */
    private static final float MAX_SCALE_TIMES = 3f;
    /** how far a pinch may shrink the image before it springs back to the fitted size */
    private static final float MIN_SCALE_TIMES = 0.5f;
    /**
     * In milliseconds.
     */
    private static final int BOUNCE_DURATION = 200;

    private Bitmap mBitmap;
    private final Paint mPaint = new Paint();
    private final Matrix mMatrix = new Matrix();

    /** scale at which the bitmap fits the view */
    private float mFitScale;
    /**
     * View pixels per bitmap pixel.
     */
    private float mScale;
    /** position of the bitmap's top left corner in the view */
    private float mTransX;
    private float mTransY;

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    private ValueAnimator mBounceAnim;

    public ImageViewer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ImageViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageViewer(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (mBitmap != null) {
                    zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down lets the detector report the later scrolls and taps of the
                // same gesture.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                performClick();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A pinch also moves the fingers; panning is skipped then so zoom alone places the
                // image.
                if (mBitmap == null || mScaleDetector.isInProgress()) {
                    return false;
                }
                // The detector reports the last position minus the new one, so the sign is
                // flipped.
                pan(-distanceX, -distanceY);
                return true;
            }
        });
    }

    /**
     * null clears the view. The zoom is reset to fit the new bitmap.
     */
    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        if (mBounceAnim != null) {
            mBounceAnim.cancel();
        }
        resetToFit();
        invalidate();
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * Filters the bitmap while it is drawn scaled (smoother, slower).
     */
    public void setMultiSamplingEnabled(boolean enabled) {
        mPaint.setFilterBitmap(enabled);
        mPaint.setAntiAlias(enabled);
        invalidate();
    }

    private void resetToFit() {
        // Does not take padding into account; the fitted image is centred in the full view.
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        mFitScale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        mScale = mFitScale;
        mTransX = (getWidth() - mBitmap.getWidth() * mScale) / 2;
        mTransY = (getHeight() - mBitmap.getHeight() * mScale) / 2;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetToFit();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        mMatrix.setScale(mScale, mScale);
        mMatrix.postTranslate(mTransX, mTransY);
        canvas.drawBitmap(mBitmap, mMatrix, mPaint);
    }

    /**
     * Scales by factor around the focus point, within MIN_SCALE_TIMES..MAX_SCALE_TIMES of the
     * fitted size.
     */
    private void zoom(float factor, float focusX, float focusY) {
        // The point under the focus stays put: trans 0, focus 100 and f 2 give trans -100, and
        // bitmap pixel 100 is drawn at -100 + 200 = 100.
        float scale = Math.max(mFitScale * MIN_SCALE_TIMES, Math.min(mScale * factor, mFitScale * MAX_SCALE_TIMES));
        float f = scale / mScale;
        mTransX = focusX - (focusX - mTransX) * f;
        mTransY = focusY - (focusY - mTransY) * f;
        mScale = scale;
        invalidate();
    }

    /**
     * Moves the image, never further out of its bounds than it already is. An axis on which the
     * image fits the view does not move.
     */
    private void pan(float dx, float dy) {
        mTransX = panAxis(mTransX, dx, getWidth(), mBitmap.getWidth() * mScale);
        mTransY = panAxis(mTransY, dy, getHeight(), mBitmap.getHeight() * mScale);
        invalidate();
    }

    private static float panAxis(float trans, float d, float viewSize, float imageSize) {
        // An image larger than the view may sit anywhere in [view - image, 0]; a smaller one only
        // centred.
        float min = imageSize > viewSize ? viewSize - imageSize : (viewSize - imageSize) / 2;
        float max = imageSize > viewSize ? 0 : min;
        float result = trans + d;
        if (d < 0) {
            // A move back toward the range is allowed; one away from it stops where the image
            // already is. View 100, image 300 and trans 10 with d +5 stays 10.
            result = Math.max(result, Math.min(min, trans));
        } else {
            result = Math.min(result, Math.max(max, trans));
        }
        return result;
    }

    /** the position on one axis that keeps an image of that size within bounds */
    private static float boundAxis(float trans, float viewSize, float imageSize) {
        if (imageSize <= viewSize) {
            // A smaller image is centred whatever its position.
            return (viewSize - imageSize) / 2;
        }
        // View 100, image 300, trans 20 gives 0 and trans -250 gives -200.
        return Math.max(viewSize - imageSize, Math.min(trans, 0));
    }

    /**
     * Animates back to at least the fitted size, centred where the image is smaller than the view
     * and with no gap at the edges where it is larger.
     */
    private void bounceBack() {
        if (mBitmap == null) {
            return;
        }
        final float fromScale = mScale;
        final float fromX = mTransX;
        final float fromY = mTransY;
        final float toScale = Math.max(mScale, mFitScale);
        float x = mTransX;
        float y = mTransY;
        if (toScale != mScale) {
            // keep the view's centre where it is while growing back
            float f = toScale / mScale;
            // Scaling around the view's centre matches zoom() with that point as focus.
            x = getWidth() / 2f - (getWidth() / 2f - x) * f;
            y = getHeight() / 2f - (getHeight() / 2f - y) * f;
        }
        final float toX = boundAxis(x, getWidth(), mBitmap.getWidth() * toScale);
        final float toY = boundAxis(y, getHeight(), mBitmap.getHeight() * toScale);
        // Nothing to animate, so no animator is created.
        if (toScale == fromScale && toX == fromX && toY == fromY) {
            return;
        }

        mBounceAnim = ValueAnimator.ofFloat(0f, 1f);
        mBounceAnim.setDuration(BOUNCE_DURATION);
        mBounceAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (Float) animation.getAnimatedValue();
                mScale = fromScale + (toScale - fromScale) * t;
                mTransX = fromX + (toX - fromX) * t;
                mTransY = fromY + (toY - fromY) * t;
                invalidate();
            }
        });
        mBounceAnim.start();
    }

    /**
     * True while the zoomed image can still move that way: negative direction means there is more
     * image beyond the left edge, positive beyond the right edge. A pager asks this to decide
     * whether a horizontal drag pans the image or turns the page.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (mBitmap == null) {
            return false;
        }
        if (direction < 0) {
            // The 1 px margin keeps float rounding after a bounce from reporting room that is not
            // there. Direction 0 gives false.
            return mTransX < -1;
        } else if (direction > 0) {
            return mTransX + mBitmap.getWidth() * mScale > getWidth() + 1;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mBounceAnim != null) {
                    // The finger takes over from the animated position instead of the animation
                    // continuing under it.
                    mBounceAnim.cancel();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // two fingers zoom: the parent (e.g. a pager) must not take the gesture over
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }

        // The scale detector runs first so isInProgress() is current when the scroll callback
        // asks.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);

        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Runs after the detectors so the last move is applied before the bounce computes its
            // target.
            bounceBack();
        }
        // Always true, so the viewer keeps every event of the gesture.
        return true;
    }

}
