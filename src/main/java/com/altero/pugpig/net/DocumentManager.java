package com.altero.pugpig.net;

/**
 * Knows the document that the reader is reading.
 */
public class DocumentManager {
    private static final DocumentManager sharedManager = new DocumentManager();

    private Document currentlyReadingDocument;

    public static DocumentManager sharedManager() {
        return sharedManager;
    }

    public Document currentlyReadingDocument() {
        return currentlyReadingDocument;
    }

    /**
     * Set when a document is opened for reading.
     */
    public void setCurrentlyReadingDocument(Document document) {
        currentlyReadingDocument = document;
    }
}
