package com.fentevik.sbrowser.download;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fentevik.sbrowser.database.downloads.DownloadItem;

/**
 * The downloads screen: the download listeners show the running file's name and progress here.
 */
public class DownloadActivity extends AppCompatActivity {

    TextView fileName;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        fileName = new TextView(this);
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        layout.addView(fileName);
        layout.addView(progressBar);
        setContentView(layout);
    }

    public void setCustomProgress(DownloadItem item) {
        fileName.setText(item.getFileName());
        progressBar.setProgress(item.getProgress());
    }
}
