package com.bramevik.supervpnfree.activity;

// Base of the app's screens
public class BaseActivity extends androidx.appcompat.app.AppCompatActivity {
}
