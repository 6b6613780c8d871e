package com.altero.pugpig.app;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * An AppCompat activity that is a view controller: onCreate calls init() and then viewDidLoad().
 */
public class AppCompatViewController extends AppCompatActivity implements ViewController {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        viewDidLoad();
    }

    public void init() {
    }

    public void viewDidLoad() {
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public View view() {
        return findViewById(android.R.id.content);
    }
}
