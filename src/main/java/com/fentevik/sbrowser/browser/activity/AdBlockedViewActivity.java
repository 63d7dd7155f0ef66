package com.fentevik.sbrowser.browser.activity;

import androidx.appcompat.app.AppCompatActivity;

public class AdBlockedViewActivity extends AppCompatActivity {
}
