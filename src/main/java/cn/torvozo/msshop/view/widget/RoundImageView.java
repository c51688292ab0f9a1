/*
 * Lets ImageView draw as usual but clipped to the largest circle centred in the view, then strokes
 * a ring over it when border_thickness is above 0.
 */
package cn.torvozo.msshop.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.torvozo.msshop.R;

/**
 * ImageView that shows its image in a circle (an avatar), with an optional ring around it
 * (attributes border_thickness and border_color).
 */
public class RoundImageView extends ImageView {

    private final Path mPath = new Path();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mBorderThickness;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundImageView);
        mBorderThickness = a.getDimensionPixelSize(R.styleable.roundImageView_border_thickness, 0);
        mBorderPaint.setColor(a.getColor(R.styleable.roundImageView_border_color, 0xFFFFFFFF));
        a.recycle();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderThickness);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the shorter side: a 200 by 120 view gives radius 60.
        float radius = Math.min(cx, cy);
        mPath.reset();
        mPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        // Restoring drops the clip so the ring drawn next is not cut.
        canvas.restore();
        if (mBorderThickness > 0) {
            // A stroke is centred on its circle, so shrinking by half the thickness keeps the ring
            // inside the clip: thickness 4 and radius 60 draw at 58, covering 56 to 60.
            canvas.drawCircle(cx, cy, radius - mBorderThickness / 2f, mBorderPaint);
        }
    }
}
