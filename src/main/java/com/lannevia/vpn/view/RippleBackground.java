/*
 * Draws three fading circles centred in this FrameLayout, driven by an endlessly repeating
 * three-second animator whose every update invalidates the view. The running flag gates both
 * onDraw and repeated starts, so startAnimation does nothing if already running, and stopAnimation
 * clears the rings on the next draw.
 */
package com.lannevia.vpn.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the connect button and draws rings that spread out behind it while the animation runs.
 */
public class RippleBackground extends FrameLayout {
    private static final int RING_COUNT = 3;
    private static final long DURATION_MS = 3000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private boolean running;

    public RippleBackground(Context context) {
        this(context, null);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default, and without this call the rings would never be
        // drawn.
        setWillNotDraw(false);
        paint.setColor(0xFF4FC3F7);
        animator.setDuration(DURATION_MS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> invalidate());
    }

    public void startAnimation() {
        if (!running) {
            running = true;
            animator.start();
        }
    }

    public void stopAnimation() {
        running = false;
        animator.cancel();
        invalidate();
    }

    /**
     * Whether the rings are spreading.
     */
    public boolean isAnimationRunning() {
        return running;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running) {
            return;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        float progress = (Float) animator.getAnimatedValue();
        for (int ring = 0; ring < RING_COUNT; ring++) {
            // Each ring is offset by a third of the cycle and wraps with % 1. At progress 0.5 the
            // rings sit at fractions 0.5, 0.83 and 0.17.
            float fraction = (progress + (float) ring / RING_COUNT) % 1f;
            // The alpha falls as the radius grows, so fraction 0.5 gives alpha 127 at half of
            // maxRadius.
            paint.setAlpha((int) (255 * (1f - fraction)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * fraction, paint);
        }
    }
}
