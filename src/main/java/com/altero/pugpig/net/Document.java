package com.altero.pugpig.net;

import android.net.Uri;

import java.util.List;

/**
 * A document of the reader: its uuid and its page files, in page order.
 */
public class Document {
    private final String uuid;
    private final List<Uri> pages;

    public Document(String uuid, List<Uri> pages) {
        this.uuid = uuid;
        this.pages = pages;
    }

    public String uuid() {
        return uuid;
    }

    public List<Uri> pages() {
        return pages;
    }
}
