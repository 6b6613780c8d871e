package com.altero.pugpig.app;

import android.content.Context;
import android.view.View;

/**
 * A screen of the reader: its context and the view that popups are shown over.
 */
public interface ViewController {
    Context getContext();

    View view();
}
