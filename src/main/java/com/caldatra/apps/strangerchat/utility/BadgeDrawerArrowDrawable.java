/*
 * Extends the support library's drawer arrow with a count badge. draw paints the arrow first and
 * then, over it, a red circle with white bold text whose size and position come from SIZE_FACTOR.
 * setText stores the new count and calls invalidateSelf, so the host view draws it again with the
 * new badge.
 */
package com.caldatra.apps.strangerchat.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;

/**
 * The drawer toggle's arrow with a count drawn in a red circle at its top right; nothing is drawn
 * while the count is empty or "0".
 */
public class BadgeDrawerArrowDrawable extends DrawerArrowDrawable {

    /**
     * 0.3 sets both the text size (as a share of the intrinsic height) and the circle radius (as a
     * share of the bounds' width). Half of it, 0.15, places the centre inside the top-right
     * corner.
     */
    private static final float SIZE_FACTOR = .3f;
    private static final float HALF_SIZE_FACTOR = SIZE_FACTOR / 2;

    private final Paint backgroundPaint;
    private final Paint textPaint;
    /**
     * Never null, because setText maps null to "", so the isEmpty check in draw cannot throw.
     */
    private String text = "";

    public BadgeDrawerArrowDrawable(Context context) {
        super(context);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(Color.RED);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Taken once from the intrinsic height, so later bounds changes move and resize the circle
        // but not the text.
        textPaint.setTextSize(SIZE_FACTOR * getIntrinsicHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (text.isEmpty() || text.equals("0")) {
            return;
        }
        Rect bounds = getBounds();
        // Example: with 100 by 100 bounds the centre is at (85, 15) and the radius is 30, so the
        // circle runs from 55 to 115 across and from -15 to 45 down.
        float x = (1 - HALF_SIZE_FACTOR) * bounds.width();
        float y = HALF_SIZE_FACTOR * bounds.height();
        canvas.drawCircle(x, y, SIZE_FACTOR * bounds.width(), backgroundPaint);
        Rect textBounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // drawText places the baseline at y, so adding half the measured text height lowers the
        // glyphs to sit about centred on the circle; text 12 pixels tall gets its baseline at y +
        // 6.
        canvas.drawText(text, x, y + textBounds.height() / 2f, textPaint);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        // Without this the new count would appear only at the next unrelated redraw.
        invalidateSelf();
    }

    public String getText() {
        return text;
    }
}
