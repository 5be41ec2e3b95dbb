/* Stand-in for ViewTooltip (florent37): shows the text in a small popup below the view. */
package com.github.florent37.viewtooltip;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class ViewTooltip {

    /** The popup always opens below the view. */
    public enum Position {
        BOTTOM
    }

    public static class FadeTooltipAnimation {
        private final long fadeDuration;

        public FadeTooltipAnimation(long fadeDuration) {
            this.fadeDuration = fadeDuration;
        }
    }

    private final View view;
    private boolean autoHide;
    private long duration;
    private long fade;
    private CharSequence text = "";

    private ViewTooltip(View view) {
        this.view = view;
    }

    public static ViewTooltip on(View view) {
        return new ViewTooltip(view);
    }

    public ViewTooltip autoHide(boolean autoHide, long duration) {
        this.autoHide = autoHide;
        this.duration = duration;
        return this;
    }

    /**
     * Ignored, unlike the library, which places the tooltip on the chosen side.
     */
    public ViewTooltip position(Position position) {
        return this;
    }

    public ViewTooltip animation(FadeTooltipAnimation animation) {
        fade = animation.fadeDuration;
        return this;
    }

    public ViewTooltip text(String text) {
        this.text = text;
        return this;
    }

    public ViewTooltip text(int stringRes) {
        return text(view.getContext().getString(stringRes));
    }

    public void show() {
        view.post(() -> {
            if (!view.isAttachedToWindow()) {
                return;
            }
            int pad = (int) (8 * view.getResources().getDisplayMetrics().density);
            TextView label = new TextView(view.getContext());
            label.setText(text);
            // Colours and padding are fixed here; the library lets callers set them.
            label.setTextColor(Color.WHITE);
            label.setBackgroundColor(Color.DKGRAY);
            label.setPadding(pad, pad, pad, pad);
            int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
            PopupWindow popup = new PopupWindow(label, wrap, wrap);
            popup.showAsDropDown(view);
            label.setAlpha(0f);
            label.animate().alpha(1f).setDuration(fade);
            if (autoHide) {
                view.postDelayed(() -> label.animate().alpha(0f).setDuration(fade).withEndAction(() -> {
                    // The window may be gone by now (activity finished).
                    if (popup.isShowing() && view.isAttachedToWindow()) {
                        popup.dismiss();
                    }
                }), duration);
            }
        });
    }
}
