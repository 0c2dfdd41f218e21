/*
 * Builds the scanner view in code as the whole content and reacts only to its result callback.
 */
package com.melvelin.online.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.hmsscankit.RemoteView;

/**
 * Full-screen scanner; the first code read is returned as the "result" extra with RESULT_OK.
 */
public class ScanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RemoteView remoteView = new RemoteView(this);
        remoteView.setOnResultCallback(result -> {
            // A null or empty result array, a null first entry, or a first code with an empty
            // originalValue is ignored, so scanning continues until a readable code arrives.
            if (result != null && result.length > 0 && result[0] != null && !TextUtils.isEmpty(result[0].originalValue)) {
                Intent data = new Intent();
                data.putExtra("result", result[0]);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        setContentView(remoteView);
    }
}
