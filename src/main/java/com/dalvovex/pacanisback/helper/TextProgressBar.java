/*
 * Draws a caption string centred over a progress bar in white anti-aliased text. setText stores
 * the string and invalidates the view, so the next onDraw paints it on top of the bar the
 * superclass has drawn.
 */
package com.dalvovex.pacanisback.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.dalvovex.pacanisback.helper.expansion.licensing.ResponseData;


public class TextProgressBar extends ProgressBar {
    private String text = "";
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        // 14 is in scaled pixels: multiplying by scaledDensity turns it into raw pixels and
        // follows the user's font size setting.
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public synchronized void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // ascent is negative and descent positive, so subtracting their half-sum from mid-height
        // puts the text's visual middle on the bar's middle; e.g. height 40, ascent -13, descent 3
        // gives y = 20 + 5 = 25.
        float y = getHeight() / 2 - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(text, getWidth() / 2, y, paint);
    }

    // false where an app from ResponseData's low list is installed.
    public static boolean accepter() {
        return ResponseData.noneInstalled(ResponseData.getLowShitList());
    }
}
