/*
 * Builds one spannable text: a tag padded with a space on each side, painted white on a fixed blue
 * background, then a plain space and the content; each setContentAndTag call replaces the whole
 * text.
 */
package com.brarivik.hospitalonline.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

/**
 * A TextView that starts its text with a small highlighted tag ("专长", "简介") followed by the
 * content.
 */
public class TagTextView extends AppCompatTextView {
    private static final int TAG_COLOR = Color.parseColor("#4A71E8");

    public TagTextView(Context context) {
        super(context);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContentAndTag(String content, String tag) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The padding spaces sit inside the coloured spans, so the background reaches past the tag
        // letters; for "专长" the spans cover indexes 0 to 4.
        String tagText = " " + tag + " ";
        builder.append(tagText);
        // EXCLUSIVE_EXCLUSIVE keeps the separating space and the content, appended afterwards,
        // from taking on the tag colours.
        builder.setSpan(new BackgroundColorSpan(TAG_COLOR), 0, tagText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.WHITE), 0, tagText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(" ");
        // A null content shows only the tag and the separating space.
        builder.append(content == null ? "" : content);
        setText(builder);
    }
}
