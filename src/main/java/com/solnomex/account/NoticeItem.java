/*
 * Holds one notice: a title, a key and styled Spanned content, all set in the constructor and
 * never changed. A single static position starts at -1 and is shared by every instance. It is read
 * and written only through the static accessors.
 */
package com.solnomex.account;

import android.text.Spanned;

public final class NoticeItem {
    private static int position;
    private String title;
    private String key;
    private Spanned content;

    public NoticeItem(String title, String key, Spanned content) {
        this.title = title;
        this.key = key;
        this.content = content;
    }

    public static void setPosition(int newPosition) {
        position = newPosition;
    }

    public static int getPosition() {
        return position;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getKey() {
        return this.key;
    }

    public final Spanned getContent() {
        return this.content;
    }
    static {
        position = -1;
    }
}
