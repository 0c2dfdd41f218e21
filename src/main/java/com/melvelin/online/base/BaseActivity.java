/*
 * Gives activities shared helpers: a Gson instance, a lazily built non-cancelable loading dialog,
 * a title bar whose left button goes back, and toasts callable from any thread. The dialog is
 * dismissed in onDestroy, and errors while showing or hiding it are printed and reported to Bugly
 * rather than thrown.
 */
package com.melvelin.online.base;

import android.app.ProgressDialog;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 基类
 */
public class BaseActivity extends AppCompatActivity {

    protected Gson gson = new Gson();

    /**
     * One dialog per activity, reused; calling showLoading while it is visible only changes its
     * text.
     */
    private ProgressDialog progressDialog;

    protected void showLoading(String msg) {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(BaseActivity.this);
                progressDialog.setCancelable(false);
            }
            if (progressDialog != null) {
                // A null or empty message falls back to the default loading text.
                progressDialog.setMessage(TextUtils.isEmpty(msg) ? "正在加载" : msg);
            }
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    protected void setupTitle(TitleBar titleBar) {
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                onBackPressed();
            }

            @Override
            public void onTitleClick(View v) {
            }

            @Override
            public void onRightClick(View v) {
            }
        });
    }

    protected void hideLoading() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a visible dialog from outliving the activity's window.
        hideLoading();
    }

    protected void toast(String msg) {
        // Null or empty messages show nothing.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Matching the main looper means this is the UI thread; otherwise the toast is posted to
        // it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // UI线程
            Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
        } else {
            // 非ui线程
            runOnUiThread(() -> Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show());
        }
    }

}
