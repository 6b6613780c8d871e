/*
 * Serves a Document's page list as the pages of a page control and scans a page's HTML file for ad
 * markers of a category. Page count and page URIs come straight from the document's list. The
 * properties are worked out again on each call by reading the file and running two regexes over
 * it, with nothing cached.
 */
package com.altero.pugpig.datasource;

import android.net.Uri;

import com.altero.pugpig.net.Document;
import com.altero.pugpig.util.PPLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The reader's data source over a document's page files. The properties of a page in a category
 * are read from its HTML: {@code <div class="kg-ad" data-type="CATEGORY" id="AdId_VALUE">} gives
 * VALUE, in page order.
 */
public class DocumentPageDataSource implements DocumentExtendedDataSource {
    /**
     * Captures the attribute text between "<div" and the first ">", ignoring case; a ">" inside an
     * attribute value ends the match there.
     */
    private static final Pattern DIV = Pattern.compile("<div\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
    /**
     * Only double-quoted name="value" pairs are seen; single-quoted or unquoted values are
     * skipped.
     */
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)\\s*=\\s*\"([^\"]*)\"");

    private final Document document;

    public DocumentPageDataSource(Document document) {
        this.document = document;
    }

    @Override
    public int numberOfPages() {
        return document.pages().size();
    }

    @Override
    public Uri urlForPageNumber(int pageNumber) {
        // pageNumber is a 0-based index into the document's list; outside 0 to size-1, List.get
        // throws.
        return document.pages().get(pageNumber);
    }

    @Override
    public ArrayList<String> propertiesForPageNumber(int pageNumber, String category) {
        ArrayList<String> properties = new ArrayList<>();
        String html;
        try {
            // The URI's path is read as a local file; any read failure, including a path that
            // names no local file, is logged and yields an empty list.
            html = new String(Files.readAllBytes(new File(urlForPageNumber(pageNumber).getPath()).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            PPLog.Log("Page %d not read: %s", pageNumber, e);
            return properties;
        }
        Matcher div = DIV.matcher(html);
        while (div.find()) {
            HashMap<String, String> attributes = new HashMap<>();
            for (Matcher attribute = ATTRIBUTE.matcher(div.group(1)); attribute.find(); ) {
                // Names are lowercased so DATA-TYPE and data-type match; for a repeated name the
                // last value wins.
                attributes.put(attribute.group(1).toLowerCase(), attribute.group(2));
            }
            String id = attributes.get("id");
            // String.valueOf turns a missing class into the text "null", so such a div never
            // matches; the class is split on whitespace, so "x kg-ad" matches. Example: data-type
            // equal to the category and id="AdId_42" add "42".
            if (Arrays.asList(String.valueOf(attributes.get("class")).split("\\s+")).contains("kg-ad")
                    && category.equals(attributes.get("data-type")) && id != null && id.startsWith("AdId_")) {
                properties.add(id.substring("AdId_".length()));
            }
        }
        return properties;
    }
}
