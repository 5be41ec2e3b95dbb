/* Stand-in for ShowMoreTextView (skyhope): long text collapses to a few lines with a "more" link. */
package com.skyhope.showmoretextview;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class ShowMoreTextView extends TextView {
    private String fullText;
    private int showingLine;
    private String moreText = "more";
    private String lessText = "less";
    private int moreColor = 0xFF0000FF;
    private int lessColor = 0xFF0000FF;
    private boolean expanded;

    public ShowMoreTextView(Context context) {
        super(context);
    }

    public ShowMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowingLine(int showingLine) {
        this.showingLine = showingLine;
        post(this::update);
    }

    public void addShowMoreText(String text) {
        moreText = text;
    }

    public void addShowLessText(String text) {
        lessText = text;
    }

    public void setShowMoreColor(int color) {
        moreColor = color;
    }

    public void setShowLessTextColor(int color) {
        lessColor = color;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            post(this::update);
        }
    }

    // Runs after layout, when the width is known.
    private void update() {
        if (fullText == null || fullText.isEmpty()) {
            fullText = getText().toString();
        }
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (showingLine <= 0 || width <= 0) {
            return;
        }
        if (lines(fullText, width).getLineCount() <= showingLine) {
            setText(fullText);
        } else if (expanded) {
            setText(withLink(fullText + " ", lessText, lessColor));
        } else {
            int end = lines(fullText, width).getLineEnd(showingLine - 1);
            CharSequence collapsed;
            do {
                collapsed = withLink(fullText.substring(0, end).trim() + "... ", moreText, moreColor);
            } while (lines(collapsed, width).getLineCount() > showingLine && --end > 0);
            setText(collapsed);
        }
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    private StaticLayout lines(CharSequence text, int width) {
        return StaticLayout.Builder.obtain(text, 0, text.length(), getPaint(), width).build();
    }

    // The link word toggles between the collapsed and the full text.
    private CharSequence withLink(String text, String word, int color) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text).append(word);
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                expanded = !expanded;
                update();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, text.length(), sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }
}
