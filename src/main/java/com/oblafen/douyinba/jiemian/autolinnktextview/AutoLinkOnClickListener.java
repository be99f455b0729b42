/*
 * Callback for a tapped link, given its kind and the exact matched text.
 */
package com.oblafen.douyinba.jiemian.autolinnktextview;

public interface AutoLinkOnClickListener {

    void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText);
}
