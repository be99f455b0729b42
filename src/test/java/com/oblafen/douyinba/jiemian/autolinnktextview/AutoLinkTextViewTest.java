/*
 * Checks which spans AutoLinkTextView makes for each added link mode. It clicks every clickable
 * span of a text and compares the reported mode and matched text.
 */
package com.oblafen.douyinba.jiemian.autolinnktextview;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ClickableSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AutoLinkTextViewTest {

    private List<String> clickAll(String text, AutoLinkMode... modes) {
        AutoLinkTextView view = new AutoLinkTextView(RuntimeEnvironment.getApplication());
        List<String> clicks = new ArrayList<>();
        view.addAutoLinkMode(modes);
        view.setAutoLinkOnClickListener((mode, matched) -> clicks.add(mode + " " + matched));
        view.setText(text);
        Spanned spanned = (Spanned) view.getText();
        for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            span.onClick(view);
        }
        // Clicks are recorded as mode and match, then sorted so the order of the spans does not
        // affect the comparison.
        clicks.sort(null);
        return clicks;
    }

    @Test
    public void eachModeMatchesItsOwnText() {
        // A hashtag and a mention may hold CJK letters and an underscore, and the phone match
        // keeps its spaces but not the word before it.
        assertEquals(List.of("Email a.b@mail.com", "Hashtag #风景", "Mention @作者_2", "Phone 138 0013 8000",
                        "Url https://example.org/v?id=7"),
                clickAll("#风景 @作者_2 a.b@mail.com https://example.org/v?id=7 tel 138 0013 8000",
                        AutoLinkMode.MODE_HASHTAG, AutoLinkMode.MODE_PHONE, AutoLinkMode.MODE_URL,
                        AutoLinkMode.MODE_EMAIL, AutoLinkMode.MODE_MENTION));
    }

    @Test
    public void onlyAddedModesLinkAndNotInsideAWord() {
        assertEquals(List.of("Hashtag #a", "Mention @b"),
                clickAll("#a @b x@y.com y.org#c", AutoLinkMode.MODE_MENTION, AutoLinkMode.MODE_HASHTAG));
    }
}
