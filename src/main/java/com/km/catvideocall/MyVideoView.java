/*
 * Video view that draws its content stretched sideways and derives its height from the measured
 * width at a fixed ratio.
 */
package com.km.catvideocall;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.VideoView;

public class MyVideoView extends VideoView  {

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Save and restore bracket the scale, so the 1.2x horizontal stretch affects only this
        // view's own drawing.
        canvas.save();

        // Stretch horizontally around the center
        canvas.scale(1.2f,1f,canvas.getWidth()/2,canvas.getHeight()/2);
        Log.e("km","custome video view");
        super.onDraw(canvas);
        canvas.restore();

    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        Log.e("km","custome fore ground");
        super.onDrawForeground(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is recomputed from the width using the width's measure mode, so the parent's
        // height spec is ignored: a width of 360 gives 360 * 1.7791667 = 640.5, truncated to 640.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                (int) (MeasureSpec.getSize(widthMeasureSpec) * 1.7791667f), MeasureSpec.getMode(widthMeasureSpec)));

        Log.e("km","on measure");

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);
    }
}
