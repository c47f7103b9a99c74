/*
 * Draws a rectangular prompt background for MaterialTapTargetPrompt. prepare builds a base
 * rectangle 1.5 times the display size and records the focal centre; setColour keeps the colour's
 * own alpha. update scales the base rectangle about the focal centre by revealModifier into
 * mBounds and fades the paint by alphaModifier. draw and contains both use mBounds, so prepare and
 * update must run before drawing or hit tests are meaningful.
 */
package com.fenmeria.util;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import uk.co.samuelwall.materialtaptargetprompt.extras.PromptUtils;

import uk.co.samuelwall.materialtaptargetprompt.extras.PromptBackground;
import uk.co.samuelwall.materialtaptargetprompt.extras.PromptOptions;

public class TutorialFullScreenPrompt extends PromptBackground {

    public final Paint mPaint = new Paint();
    public final RectF mBounds;
    public final RectF mBaseBounds;
    public final PointF mFocalCentre;
    /**
     * Alpha of the colour last set; update scales from this, not from the paint's current alpha,
     * so fades never compound.
     */
    public int mBaseColourAlpha;

    public TutorialFullScreenPrompt() {
        super();

        mPaint.setAntiAlias(true);
        mBounds = new RectF();
        mBaseBounds = new RectF();
        mFocalCentre = new PointF();
    }

    @Override
    public boolean contains(final float x, final float y) {
        return mBounds.contains(x, y);
    }

    @Override
    public void draw(final Canvas canvas) {
        canvas.drawRect(mBounds, mPaint);
    }

    @Override
    public void prepare(final PromptOptions options, final boolean captureTouchEventOutsidePrompt, final Rect bounds) {
        final RectF focalBounds = options.getPromptFocal().getBounds();
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // Uses the whole display rather than the passed bounds, e.g. 1080×1920 pixels give a
        // 1620×2880 base rectangle.
        mBaseBounds.set(0, 0, displayMetrics.widthPixels * 1.5f, displayMetrics.heightPixels  * 1.5f);
        mFocalCentre.x = focalBounds.centerX();
        mFocalCentre.y = focalBounds.centerY();
    }

    @Override
    public void setColour(int colour) {
        mPaint.setColor(colour);
        // Keeping the colour's alpha lets update fade relative to it, e.g. alpha 200 at
        // alphaModifier 0.5 draws at 100.
        mBaseColourAlpha = Color.alpha(colour);
        mPaint.setAlpha(mBaseColourAlpha);
    }

    @Override
    public void update(final PromptOptions options, final float revealModifier, final float alphaModifier) {
        mPaint.setAlpha((int) (mBaseColourAlpha * alphaModifier));

        // mBounds is written fresh from the unchanged base rectangle on each update, so repeated
        // calls do not compound the scaling.
        PromptUtils.scale(mFocalCentre, mBaseBounds, mBounds, revealModifier, false);
    }

}
