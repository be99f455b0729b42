/*
 * Turns chosen kinds of substrings into tappable spans each time text is set. setText runs the
 * pattern of each enabled mode in ORDER's fixed sequence. It adds a LinkSpan for every match that
 * no earlier span overlaps, then installs LinkMovementMethod so that taps reach the spans. Modes
 * added after setText apply only from the next setText. Each span reports its mode and matched
 * text to the listener held at click time.
 */
package com.oblafen.douyinba.jiemian.autolinnktextview;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文本中的话题、@、链接、邮箱和电话可点击
 */
public class AutoLinkTextView extends TextView {

    // Not right after a latin letter, digit or dot: no mention out of a mail address, no
    // hashtag out of a link's fragment.
    private static final Pattern HASHTAG = Pattern.compile("(?<![\\w.])#[\\p{L}\\p{N}_]+");
    private static final Pattern MENTION = Pattern.compile("(?<![\\w.])@[\\p{L}\\p{N}_]+");
    /**
     * Needs at least 7 characters: an optional +, a digit, five or more digits, spaces or dashes,
     * and a final digit. So 1234567 matches and 123456 does not.
     */
    private static final Pattern PHONE = Pattern.compile("\\+?\\d[\\d -]{5,}\\d");
    /**
     * Where matches overlap the first mode here wins, so a mail address is not also a mention or
     * a link, nor the digits of a link a phone number.
     */
    private static final AutoLinkMode[] ORDER = {AutoLinkMode.MODE_EMAIL, AutoLinkMode.MODE_URL,
            AutoLinkMode.MODE_MENTION, AutoLinkMode.MODE_HASHTAG, AutoLinkMode.MODE_PHONE};

    /**
     * Only contains is checked, so duplicates are harmless and the order of adding does not
     * matter; ORDER decides.
     */
    private final List<AutoLinkMode> mModes = new ArrayList<>();
    private AutoLinkOnClickListener mAutoLinkOnClickListener;

    public AutoLinkTextView(Context context) {
        this(context, null);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addAutoLinkMode(AutoLinkMode... modes) {
        mModes.addAll(Arrays.asList(modes));
    }

    public void setAutoLinkOnClickListener(AutoLinkOnClickListener listener) {
        mAutoLinkOnClickListener = listener;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // mModes is still null while TextView's constructor calls setText, because this class's
        // fields are not yet initialised. Empty text, or no enabled modes, is set plain.
        if (TextUtils.isEmpty(text) || mModes == null || mModes.isEmpty()) {
            super.setText(text, type);
            return;
        }
        SpannableString spannable = new SpannableString(text);
        for (AutoLinkMode mode : ORDER) {
            if (!mModes.contains(mode)) {
                continue;
            }
            Matcher matcher = pattern(mode).matcher(text);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                if (spannable.getSpans(start, end, ClickableSpan.class).length == 0) {
                    spannable.setSpan(new LinkSpan(mode, matcher.group()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        // Without this movement method, ClickableSpans get no clicks.
        setMovementMethod(LinkMovementMethod.getInstance());
        // Set as SPANNABLE whatever type the caller passed.
        super.setText(spannable, BufferType.SPANNABLE);
    }

    /**
     * Only MODE_EMAIL reaches the default branch.
     */
    private static Pattern pattern(AutoLinkMode mode) {
        switch (mode) {
            case MODE_HASHTAG:
                return HASHTAG;
            case MODE_MENTION:
                return MENTION;
            case MODE_PHONE:
                return PHONE;
            case MODE_URL:
                return Patterns.WEB_URL;
            default:
                return Patterns.EMAIL_ADDRESS;
        }
    }

    /**
     * An inner class, so it reads the listener at click time. A listener set after setText still
     * gets clicks.
     */
    private class LinkSpan extends ClickableSpan {

        private final AutoLinkMode mMode;
        private final String mText;

        LinkSpan(AutoLinkMode mode, String text) {
            mMode = mode;
            mText = text;
        }

        @Override
        public void onClick(View widget) {
            if (mAutoLinkOnClickListener != null) {
                mAutoLinkOnClickListener.onAutoLinkTextClick(mMode, mText);
            }
        }
    }
}
