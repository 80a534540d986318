package com.fendenor.idocleaner.ui.activity.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fendenor.idocleaner.R;

/**
 * Privacy policy page: a title bar with a back control above the policy text.
 */
public class PrivacyPolicyActivity extends Activity {
    private final int titleId;
    private final int textId;

    /**
     * The system creates activities through a public no-argument constructor; the package-private
     * one lets code in this package reuse the page with other title and text ids.
     */
    public PrivacyPolicyActivity() {
        this(R.string.privacy_policy, R.string.setting_privacy_text);
    }

    PrivacyPolicyActivity(int titleId, int textId) {
        this.titleId = titleId;
        this.textId = textId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy_page);
        ((TextView) findViewById(R.id.policy_title)).setText(titleId);
        ((TextView) findViewById(R.id.policy_text)).setText(textId);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
