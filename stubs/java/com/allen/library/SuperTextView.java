/*
 * Stand-in for com.allen.library.SuperTextView, a row view that no registry here serves: a left
 * icon and text, a centred text, and a right text and icon, taken from its layout attributes
 * (app:stv_leftIcon, stv_leftText, stv_centerText, stv_rightText, stv_rightIcon).
 */
package com.allen.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SuperTextView extends FrameLayout {
    public interface OnRightImageViewClickListener {
        void onClick(ImageView imageView);
    }

    private final ImageView leftIcon = new ImageView(getContext());
    private final TextView leftText = new TextView(getContext());
    private final TextView centerText = new TextView(getContext());
    private final TextView rightText = new TextView(getContext());
    private final ImageView rightIcon = new ImageView(getContext());

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.SuperTextView);
        leftText.setText(values.getString(R.styleable.SuperTextView_stv_leftText));
        centerText.setText(values.getString(R.styleable.SuperTextView_stv_centerText));
        rightText.setText(values.getString(R.styleable.SuperTextView_stv_rightText));
        leftIcon.setImageDrawable(values.getDrawable(R.styleable.SuperTextView_stv_leftIcon));
        rightIcon.setImageDrawable(values.getDrawable(R.styleable.SuperTextView_stv_rightIcon));
        values.recycle();
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        LinearLayout left = new LinearLayout(context);
        LinearLayout right = new LinearLayout(context);
        left.setGravity(Gravity.CENTER_VERTICAL);
        right.setGravity(Gravity.CENTER_VERTICAL);
        left.addView(leftIcon);
        left.addView(leftText);
        right.addView(rightText);
        right.addView(rightIcon);
        for (TextView text : new TextView[] {leftText, centerText, rightText}) {
            text.setPadding(padding, padding, padding, padding);
            // Every text gets a fixed colour and padding in this stub, whereas the library reads
            // attributes such as stv_leftTextColor from the layout.
            text.setTextColor(0xFF333333);
        }
        addView(left, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        addView(centerText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public SuperTextView setCenterTextIsBold(boolean bold) {
        centerText.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        return this;
    }

    public SuperTextView setLeftTextIsBold(boolean bold) {
        leftText.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        return this;
    }

    public TextView getLeftTextView() {
        return leftText;
    }

    public TextView getRightTextView() {
        return rightText;
    }

    public ImageView getLeftIconIV() {
        return leftIcon;
    }

    public ImageView getRightIconIV() {
        return rightIcon;
    }

    public SuperTextView setRightImageViewClickListener(OnRightImageViewClickListener listener) {
        rightIcon.setOnClickListener((View view) -> listener.onClick(rightIcon));
        return this;
    }
}
