package com.belrolia.helpers.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted and centred with a crop rect over it. Dragging inside the rect moves it;
 * dragging its border or corners resizes it, keeping the ratio (if set) and the minimum side.
 * The rect never leaves the image.
 */
public class ImageCropper extends View {

    /**
     * The flags are bits, so a corner grab is two of them, e.g. DRAG_LEFT | DRAG_TOP.
     */
    private static final int DRAG_NONE = 0;
    private static final int DRAG_LEFT = 1;
    private static final int DRAG_RIGHT = 2;
    private static final int DRAG_TOP = 4;
    private static final int DRAG_BOTTOM = 8;
    /**
     * DRAG_MOVE is never combined with an edge flag.
     */
    private static final int DRAG_MOVE = 16;

    private Bitmap mBitmap;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    /** where the bitmap is drawn, in view coordinates */
    private final RectF mImageRect = new RectF();
    /** the crop rect, in view coordinates */
    private final RectF mCropRect = new RectF();
    /**
     * The crop rect rounded to whole pixels, so the cover strips and the frame share the same
     * edges.
     */
    private final Rect mDrawRect = new Rect();

    private float mInitCropRectPercent = 1f;
    private Drawable mCropDrawable;
    private Drawable mCoverDrawable;
    /** width / height of the crop rect; 0 leaves it free */
    private float mCropRatio;
    private float mCropBorderWidth;
    private float mMinSide;

    private int mDragMode = DRAG_NONE;
    private float mLastX;
    private float mLastY;
    /** from the finger to the edge it drags, so the edge does not jump to the finger */
    private float mGrabOffsetX;
    private float mGrabOffsetY;

    public ImageCropper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ImageCropper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageCropper(Context context) {
        super(context);
    }

    /**
     * The initial crop rect is this fraction of the largest rect (of the crop ratio) the image
     * holds, centred.
     */
    public void setInitCropRectPercent(float percent) {
        mInitCropRectPercent = percent;
        // Every setter that calls initCropRect discards the rect the user has moved.
        initCropRect();
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        layoutImage();
    }

    /**
     * The frame drawn on the crop rect.
     */
    public void setCropDrawable(int resId) {
        mCropDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    /**
     * Drawn over everything outside the crop rect; a color resource gives a ColorDrawable.
     */
    public void setCoverDrawable(int resId) {
        mCoverDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    public void setCropRatio(float widthOverHeight) {
        mCropRatio = widthOverHeight;
        initCropRect();
    }

    /**
     * How far from the rect's edges, in pixels, a touch grabs an edge to resize.
     */
    public void setCropBorderWidth(float px) {
        // Does not reset the rect; it only changes which touches grab an edge.
        mCropBorderWidth = px;
    }

    /**
     * Neither side of the crop rect gets shorter than this, in pixels, unless the image is
     * smaller.
     */
    public void setMinCropDrawableRectSideLength(float px) {
        mMinSide = px;
        initCropRect();
    }

    /**
     * The part of the bitmap under the crop rect, at the bitmap's own resolution; null when there
     * is no bitmap or it was never laid out.
     */
    public Bitmap getCroppedBitmap() {
        if (mBitmap == null || mImageRect.isEmpty()) {
            return null;
        }
        // The image keeps its aspect ratio, so one factor serves both axes. A 2000 px bitmap drawn
        // 500 px wide gives 4, and a crop left 50 px from the image's left edge gives x = 200.
        float scale = mBitmap.getWidth() / mImageRect.width();
        int x = Math.max(0, Math.round((mCropRect.left - mImageRect.left) * scale));
        int y = Math.max(0, Math.round((mCropRect.top - mImageRect.top) * scale));
        // The clamps keep rounding from reaching past the bitmap's edges, which createBitmap would
        // reject.
        int w = Math.min(Math.round(mCropRect.width() * scale), mBitmap.getWidth() - x);
        int h = Math.min(Math.round(mCropRect.height() * scale), mBitmap.getHeight() - y);
        return Bitmap.createBitmap(mBitmap, x, y, w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    /**
     * Fits the bitmap in the view, centred, and starts a new crop rect on it.
     */
    private void layoutImage() {
        // Without a bitmap or a size nothing can be fitted; the empty image rect makes drawing and
        // touches do nothing.
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            mImageRect.setEmpty();
            invalidate();
            return;
        }
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The smaller factor fits both sides. A 400x400 content area and an 800x400 bitmap give
        // 0.5, an image 400x200 and 100 px above and below.
        float scale = Math.min(w / mBitmap.getWidth(), h / mBitmap.getHeight());
        float iw = mBitmap.getWidth() * scale;
        float ih = mBitmap.getHeight() * scale;
        float left = getPaddingLeft() + (w - iw) / 2;
        float top = getPaddingTop() + (h - ih) / 2;
        mImageRect.set(left, top, left + iw, top + ih);
        initCropRect();
    }

    private void initCropRect() {
        // Before layout the values are only stored; layoutImage builds the rect later.
        if (mImageRect.isEmpty()) {
            return;
        }
        float iw = mImageRect.width();
        float ih = mImageRect.height();
        float w;
        float h;
        if (mCropRatio > 0) {
            // The widest rect of this ratio that fits the image.
            float maxW = Math.min(iw, ih * mCropRatio);
            // The minimum side applies to the shorter side: with ratio 2 and a minimum of 50, the
            // width is at least 100 so the height is at least 50. The image size caps the minimum.
            w = Math.max(maxW * mInitCropRectPercent, Math.min(mMinSide * Math.max(1, mCropRatio), maxW));
            h = w / mCropRatio;
        } else {
            // Without a ratio each side is scaled and held at the minimum on its own.
            w = Math.max(iw * mInitCropRectPercent, Math.min(mMinSide, iw));
            h = Math.max(ih * mInitCropRectPercent, Math.min(mMinSide, ih));
        }
        float left = mImageRect.centerX() - w / 2;
        float top = mImageRect.centerY() - h / 2;
        mCropRect.set(left, top, left + w, top + h);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null || mImageRect.isEmpty()) {
            return;
        }
        canvas.drawBitmap(mBitmap, null, mImageRect, mPaint);

        // The cover strips are built from the rounded rect so they meet the frame with no gap.
        mCropRect.round(mDrawRect);
        if (mCoverDrawable != null) {
            int w = getWidth();
            int h = getHeight();
            // The top and bottom strips span the full width; the side strips fill only between
            // them, so no area is covered twice.
            drawCover(canvas, 0, 0, w, mDrawRect.top);
            drawCover(canvas, 0, mDrawRect.bottom, w, h);
            drawCover(canvas, 0, mDrawRect.top, mDrawRect.left, mDrawRect.bottom);
            drawCover(canvas, mDrawRect.right, mDrawRect.top, w, mDrawRect.bottom);
        }
        if (mCropDrawable != null) {
            mCropDrawable.setBounds(mDrawRect);
            mCropDrawable.draw(canvas);
        }
    }

    private void drawCover(Canvas canvas, int left, int top, int right, int bottom) {
        // A crop rect touching a view edge leaves a strip empty; it is skipped rather than drawn
        // with inverted bounds.
        if (right > left && bottom > top) {
            mCoverDrawable.setBounds(left, top, right, bottom);
            mCoverDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragMode = getDragMode(x, y);
                mLastX = x;
                mLastY = y;
                // The offset is kept from the grabbed edge; on an axis with no grabbed edge it is
                // measured but not used.
                mGrabOffsetX = ((mDragMode & DRAG_LEFT) != 0 ? mCropRect.left : mCropRect.right) - x;
                mGrabOffsetY = ((mDragMode & DRAG_TOP) != 0 ? mCropRect.top : mCropRect.bottom) - y;
                // Returning false on a down outside the rect means the rest of that gesture is not
                // delivered here.
                return mDragMode != DRAG_NONE;

            case MotionEvent.ACTION_MOVE:
                if (mDragMode == DRAG_MOVE) {
                    // A move follows the finger's change since the last event; a resize puts the
                    // edge at the finger plus the grab offset.
                    moveCropRect(x - mLastX, y - mLastY);
                } else if (mDragMode != DRAG_NONE) {
                    resizeCropRect(x + mGrabOffsetX, y + mGrabOffsetY);
                }
                mLastX = x;
                mLastY = y;
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragMode = DRAG_NONE;
                break;
        }
        return true;
    }

    /**
     * Edges within the border width of the touch are grabbed (two of them at a corner); inside the
     * rect otherwise moves it.
     */
    private int getDragMode(float x, float y) {
        if (mImageRect.isEmpty()) {
            return DRAG_NONE;
        }
        RectF r = mCropRect;
        float b = mCropBorderWidth;
        int mode = DRAG_NONE;
        // The band reaches the border width beyond the rect, so a corner can be grabbed just
        // outside it.
        if (y > r.top - b && y < r.bottom + b) {
            // Left is tested before right, so on a rect narrower than twice the border the left
            // edge wins.
            if (Math.abs(x - r.left) <= b) {
                mode |= DRAG_LEFT;
            } else if (Math.abs(x - r.right) <= b) {
                mode |= DRAG_RIGHT;
            }
        }
        if (x > r.left - b && x < r.right + b) {
            if (Math.abs(y - r.top) <= b) {
                mode |= DRAG_TOP;
            } else if (Math.abs(y - r.bottom) <= b) {
                mode |= DRAG_BOTTOM;
            }
        }
        // Edge grabs take priority; moving the rect needs a touch inside it, away from every edge.
        if (mode == DRAG_NONE && r.contains(x, y)) {
            mode = DRAG_MOVE;
        }
        return mode;
    }

    private void moveCropRect(float dx, float dy) {
        // The shift is clamped so the rect stays inside the image: 10 px from the image's left
        // edge, dx -30 becomes -10.
        dx = Math.max(mImageRect.left - mCropRect.left, Math.min(dx, mImageRect.right - mCropRect.right));
        dy = Math.max(mImageRect.top - mCropRect.top, Math.min(dy, mImageRect.bottom - mCropRect.bottom));
        mCropRect.offset(dx, dy);
    }

    /**
     * The grabbed edges follow (fx, fy); the opposite edges stay, and an axis with no grabbed edge
     * keeps its centre.
     */
    private void resizeCropRect(float fx, float fy) {
        RectF img = mImageRect;
        RectF r = mCropRect;
        boolean horizontal = (mDragMode & (DRAG_LEFT | DRAG_RIGHT)) != 0;
        boolean vertical = (mDragMode & (DRAG_TOP | DRAG_BOTTOM)) != 0;

        // sx, sy: the way the rect grows from its anchor; 0 grows both ways around the centre
        int sx = (mDragMode & DRAG_LEFT) != 0 ? -1 : (mDragMode & DRAG_RIGHT) != 0 ? 1 : 0;
        int sy = (mDragMode & DRAG_TOP) != 0 ? -1 : (mDragMode & DRAG_BOTTOM) != 0 ? 1 : 0;
        // The anchor is the edge opposite the grabbed one, or the centre on an axis with no
        // grabbed edge.
        float ax = sx < 0 ? r.right : sx > 0 ? r.left : r.centerX();
        float ay = sy < 0 ? r.bottom : sy > 0 ? r.top : r.centerY();

        // Around a fixed centre the width is twice the smaller distance to the image's sides, so
        // neither side leaves the image.
        float maxW = sx < 0 ? ax - img.left : sx > 0 ? img.right - ax : 2 * Math.min(ax - img.left, img.right - ax);
        float maxH = sy < 0 ? ay - img.top : sy > 0 ? img.bottom - ay : 2 * Math.min(ay - img.top, img.bottom - ay);

        // A finger dragged past the anchor gives a negative size, which the minimum below
        // replaces.
        float w = horizontal ? (fx - ax) * sx : r.width();
        float h = vertical ? (fy - ay) * sy : r.height();

        if (mCropRatio > 0) {
            // The width is also capped so that the height it implies fits.
            maxW = Math.min(maxW, maxH * mCropRatio);
            if (horizontal && vertical) {
                // At a corner the rect follows whichever axis the finger moved farther along.
                w = Math.max(w, h * mCropRatio);
            } else if (vertical) {
                w = h * mCropRatio;
            }
            // The cap wins over the minimum when the image is too small for it.
            float minW = Math.min(mMinSide * Math.max(1, mCropRatio), maxW);
            w = Math.max(minW, Math.min(w, maxW));
            h = w / mCropRatio;
        } else {
            // Without a ratio each axis is clamped on its own, the minimum again capped by the
            // room left.
            w = Math.max(Math.min(mMinSide, maxW), Math.min(w, maxW));
            h = Math.max(Math.min(mMinSide, maxH), Math.min(h, maxH));
        }

        float left = sx < 0 ? ax - w : sx > 0 ? ax : ax - w / 2;
        float top = sy < 0 ? ay - h : sy > 0 ? ay : ay - h / 2;
        r.set(left, top, left + w, top + h);
    }

}
