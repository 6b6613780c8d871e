package com.altero.pugpig.scrapbooking;

/**
 * The reader's scrapbook of saved pages.
 */
public class Scrapbook {
}
