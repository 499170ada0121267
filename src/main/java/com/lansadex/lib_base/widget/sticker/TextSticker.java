/*
 * Draws one sticker: its background drawable, if any, stretched over the whole sticker, and its
 * text inset by 8 dp of padding. Text and alignment take effect only in resizeText, so call it
 * after changing them and before getWidth, getHeight or draw, which all read its layout.
 */
package com.lansadex.lib_base.widget.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * A line of text on its own background, placed at (x, y) of a [StickerView].
 */
public class TextSticker {
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private Drawable drawable;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private StaticLayout layout;
    private final int padding;
    /**
     * Top-left corner in the layer's coordinates, set by StickerView when the sticker is added and
     * dragged.
     */
    float x;
    float y;

    public TextSticker(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(24 * density);
        padding = (int) (8 * density);
    }

    public TextSticker setDrawable(Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    public TextSticker setText(String text) {
        this.text = text;
        return this;
    }

    public String getText() {
        return text;
    }

    public TextSticker setTextColor(int color) {
        paint.setColor(color);
        return this;
    }

    public int getTextColor() {
        return paint.getColor();
    }

    public TextSticker setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    /**
     * Sizes the sticker to its text.
     */
    public TextSticker resizeText() {
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
        // Width is the text's one-line desired width, rounded up and kept at least 1, e.g. for
        // empty text whose width is 0.
        layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(width, 1)).setAlignment(alignment).build();
        return this;
    }

    public int getWidth() {
        // Padding counts on both sides: text 100 px wide at density 2 gives 100 + 2 × 16 = 132.
        return layout.getWidth() + 2 * padding;
    }

    public int getHeight() {
        return layout.getHeight() + 2 * padding;
    }

    RectF bounds() {
        return new RectF(x, y, x + getWidth(), y + getHeight());
    }

    void draw(Canvas canvas) {
        // save and restore keep both translations from reaching what is drawn next.
        canvas.save();
        canvas.translate(x, y);
        if (drawable != null) {
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        }
        canvas.translate(padding, padding);
        layout.draw(canvas);
        canvas.restore();
    }
}
