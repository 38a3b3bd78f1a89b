package com.dalritia.exit;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dalritia.R;

/**
 * Exit confirmation. Yes returns RESULT_OK so the caller closes; No or Back returns
 * RESULT_CANCELED.
 */
public class ExitActivity1 extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_activity1);
        findViewById(R.id.btn_yes).setOnClickListener(view -> {
            setResult(RESULT_OK);
            finish();
        });
        findViewById(R.id.btn_no).setOnClickListener(view -> {
            setResult(RESULT_CANCELED);
            finish();
        });
    }
}
