/*
 * The five kinds of link that AutoLinkTextView can mark, each printed as its short label by
 * toString.
 */
package com.oblafen.douyinba.jiemian.autolinnktextview;

public enum AutoLinkMode {

    MODE_HASHTAG("Hashtag"),
    MODE_PHONE("Phone"),
    MODE_URL("Url"),
    MODE_EMAIL("Email"),
    MODE_MENTION("Mention");

    private final String name;

    AutoLinkMode(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
