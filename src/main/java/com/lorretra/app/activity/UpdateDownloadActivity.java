/*
 * Downloads an update package from the "url" extra, shows its progress, and hands the finished
 * file to UpdateTool to install. The download runs on a TaskThread. Its progress callback posts
 * byte counts as messages, and handleMessage turns these into the bar position and a percentage.
 * Every exit goes through finish, which cancels the thread and deletes the temporary file.
 */
package com.lorretra.app.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorretra.app.light.BaseActivity;
import com.lorretra.app.light.R;
import com.lorretra.app.util.MLog;
import com.lorretra.app.util.TaskThread;
import com.lorretra.app.util.UpdateTool;

import java.io.File;

public class UpdateDownloadActivity extends BaseActivity {
    protected static final String TAG = "UpdateDownloadActivity";
    protected ProgressBar progressBar;
    protected TextView progressText;
    protected TaskThread taskThread = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_download_layout);
        setPageTitle(getString(R.string.string_update_title));
        progressBar = (ProgressBar) findViewById(R.id.progress);
        progressText = (TextView) findViewById(R.id.progress_text);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            initThread(url);
        } else {
            MLog.makeText("下载地址出错");
            finish();
        }
    }

    /**
     * Back, a download error and a missing url all end here, so the cancel and the temp-file
     * delete happen on each of these paths.
     */
    @Override
    public void finish() {
        super.finish();
        if (taskThread != null) {
            taskThread.cancel();
        }
        UpdateTool.deleteTempFile();
    }

    private void initThread(final String url) {
        taskThread = UpdateTool.getInstance().downFile(this, url, new TaskThread.ThreadDoneListener() {
            @Override
            public void done() {
                // done also runs after a cancel, and only in that case is the cancel message
                // shown.
                if (taskThread.isCancel()) {
                    MLog.makeText(getString(R.string.string_download_cancel_message));
                }
            }
        });
        UpdateTool.getInstance().setProgressListener(new UpdateTool.ThreadProgressListener() {
            @Override
            public void progress(File apkFile, long actual, long toatol) {
                Message msg = new Message();
                // The received and total byte counts travel to handleMessage in arg1 and arg2 as
                // ints.
                msg.arg1 = (int) actual;
                msg.arg2 = (int) toatol;
                UpdateDownloadActivity.this.sendMessage(msg);
                // 下载完成后安装
                if (msg.arg1 == msg.arg2 && msg.arg2 > 0) {
                    // Installs only when the received count equals a positive total, so a total of
                    // zero never starts an install.
                    UpdateTool.getInstance().update(apkFile, mainApplication);
                }
            }

            @Override
            public void error() {
                MLog.makeText("下载失败");
                finish();
            }
        });

        taskThread.setActivity(this);
        taskThread.start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        progressBar.setProgress(msg.arg1);
        progressBar.setMax(msg.arg2);
        StringBuffer sb = new StringBuffer(getString(R.string.string_update_download_progress));
        sb.append(",");
        // Multiplying by 100L keeps the product a long: 30,000,000 of 60,000,000 bytes gives
        // 3,000,000,000 / 60,000,000 = 50, a product that would overflow an int; a zero total
        // shows 0.
        sb.append(msg.arg2 > 0 ? msg.arg1 * 100L / msg.arg2 : 0);
        sb.append("%");
        progressText.setText(sb.toString());
    }
}
