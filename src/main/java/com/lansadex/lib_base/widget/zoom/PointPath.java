package com.lansadex.lib_base.widget.zoom;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * One stroke: the points the finger went through, drawn with the pen's colour and width, or
 * clearing what lies under it (the eraser).
 */
public class PointPath {
    public enum PathMode { PEN, ERASER }

    final Path path = new Path();
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    PointPath(PathMode mode, int color, int width) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(width);
        paint.setColor(color);
        if (mode == PathMode.ERASER) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
    }
}
