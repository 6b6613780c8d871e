package com.altero.pugpig.datasource;

import java.util.ArrayList;

/**
 * A data source that also knows the properties of each page, by category.
 */
public interface DocumentExtendedDataSource extends DocumentDataSource {
    ArrayList<String> propertiesForPageNumber(int pageNumber, String category);
}
