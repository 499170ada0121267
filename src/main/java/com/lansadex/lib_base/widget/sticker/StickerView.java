/*
 * Keeps stickers in drawing order, later ones on top, and at most one selected. onDraw paints
 * every sticker and then the selection frame; onTouchEvent picks the topmost sticker under a press
 * and moves it by each move's difference from the previous event, clamping it to the layer while
 * constrained.
 */
package com.lansadex.lib_base.widget.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer of text stickers over what lies below it. A touch on a sticker selects it (framed) and
 * drags it; while constrained, stickers stay inside the layer; while locked, touches pass through.
 */
public class StickerView extends FrameLayout {
    private final List<TextSticker> stickers = new ArrayList<>();
    private final Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Null while nothing is selected.
     */
    private TextSticker selected;
    private boolean locked;
    private boolean constrained;
    /**
     * Pointer position of the previous event, so each move adds only the distance since then.
     */
    private float lastX;
    private float lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        frame.setColor(0xFF2196F3);
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isConstrained() {
        return constrained;
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public List<TextSticker> getStickers() {
        return stickers;
    }

    /**
     * Adds [sticker] in the middle of the layer, selected.
     */
    public void addSticker(TextSticker sticker) {
        // Needs the sticker's size, so resizeText must have run; with the layer 400 wide and the
        // sticker 100, x is 150.
        sticker.x = (getWidth() - sticker.getWidth()) / 2f;
        sticker.y = (getHeight() - sticker.getHeight()) / 2f;
        stickers.add(sticker);
        selected = sticker;
        invalidate();
    }

    public void clearSelect() {
        selected = null;
        invalidate();
    }

    public void removeAllStickers() {
        stickers.clear();
        selected = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (TextSticker sticker : stickers) {
            sticker.draw(canvas);
        }
        // The frame goes last so it sits over every sticker.
        if (selected != null) {
            canvas.drawRect(selected.bounds(), frame);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            // Declining the press leaves it to views beneath the layer.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            selected = null;
            // Searches from the end because later stickers lie on top; the loop stops at the first
            // hit.
            for (int i = stickers.size() - 1; i >= 0 && selected == null; i--) {
                if (stickers.get(i).bounds().contains(x, y)) {
                    selected = stickers.get(i);
                }
            }
            invalidate();
            if (selected == null) {
                // A press on empty space is declined, so the moves of that gesture do not come
                // here.
                return false;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && selected != null) {
            selected.x += x - lastX;
            selected.y += y - lastY;
            if (constrained) {
                // With layer width 400 and sticker 100, x 350 becomes 300 and x -20 becomes 0; a
                // sticker wider than the layer is pinned at 0.
                selected.x = Math.max(0, Math.min(selected.x, getWidth() - selected.getWidth()));
                selected.y = Math.max(0, Math.min(selected.y, getHeight() - selected.getHeight()));
            }
            invalidate();
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
