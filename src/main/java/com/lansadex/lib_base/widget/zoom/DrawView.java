package com.lansadex.lib_base.widget.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A canvas drawn on by touch: each stroke takes the pen's colour and width, or in eraser mode
 * clears the strokes under it (not the background picture). Strokes can be undone and redone; the
 * listener hears whether each is possible after every change.
 */
public class DrawView extends View {
    public interface UndoAndRedoListener {
        void onChanged(boolean canUndo, boolean canRedo);
    }

    private final List<PointPath> paths = new ArrayList<>();
    private final List<PointPath> undone = new ArrayList<>();
    private PointPath current;
    private Bitmap background;
    private PointPath.PathMode mode = PointPath.PathMode.PEN;
    private int paintColor = 0xFF000000;
    private int paintWidth = 12;
    private UndoAndRedoListener listener;

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PointPath.PathMode getMode() {
        return mode;
    }

    public void setMode(PointPath.PathMode mode) {
        this.mode = mode;
    }

    public int getPaintColor() {
        return paintColor;
    }

    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
    }

    public int getPaintWidth() {
        return paintWidth;
    }

    public void setPaintWidth(int paintWidth) {
        this.paintWidth = paintWidth;
    }

    /**
     * Tells [listener] now, and after every change, whether undo and redo are possible.
     */
    public void setUndoAndRedoListener(UndoAndRedoListener listener) {
        this.listener = listener;
        changed();
    }

    public void addBackgroundImage(Bitmap bitmap) {
        background = bitmap;
        invalidate();
    }

    public void undoPath() {
        if (!paths.isEmpty()) {
            undone.add(paths.remove(paths.size() - 1));
            changed();
        }
    }

    public void redoPath() {
        if (!undone.isEmpty()) {
            paths.add(undone.remove(undone.size() - 1));
            changed();
        }
    }

    /**
     * Removes every stroke, and with them what undo and redo had.
     */
    public void clear() {
        paths.clear();
        undone.clear();
        changed();
    }

    private void changed() {
        invalidate();
        if (listener != null) {
            listener.onChanged(!paths.isEmpty(), !undone.isEmpty());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (background != null) {
            float scale = Math.min((float) getWidth() / background.getWidth(), (float) getHeight() / background.getHeight());
            int w = (int) (background.getWidth() * scale);
            int h = (int) (background.getHeight() * scale);
            int left = (getWidth() - w) / 2;
            int top = (getHeight() - h) / 2;
            canvas.drawBitmap(background, null, new Rect(left, top, left + w, top + h), null);
        }
        // strokes go on a layer of their own, so that the eraser clears strokes only
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        for (PointPath path : paths) {
            canvas.drawPath(path.path, path.paint);
        }
        if (current != null) {
            canvas.drawPath(current.path, current.paint);
        }
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                current = new PointPath(mode, paintColor, paintWidth);
                current.path.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                current.path.lineTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                current.path.lineTo(event.getX(), event.getY());
                paths.add(current);
                current = null;
                undone.clear();
                changed();
                return true;
            default:
                return false;
        }
        invalidate();
        return true;
    }
}
