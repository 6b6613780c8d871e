package com.altero.pugpig.products;

/**
 * The app's delegate, created by the reader's Application.
 */
public class AppDelegate {
}
