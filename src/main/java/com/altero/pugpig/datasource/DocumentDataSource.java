package com.altero.pugpig.datasource;

import android.net.Uri;

/**
 * The pages that a page control shows.
 */
public interface DocumentDataSource {
    int numberOfPages();

    Uri urlForPageNumber(int pageNumber);
}
