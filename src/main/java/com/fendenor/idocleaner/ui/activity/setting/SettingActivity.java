/*
 * Settings screen linking to the whitelist, feedback, terms of service and privacy policy screens,
 * showing the installed version name and logging analytics for page visits and desktop-ball
 * toggles. The activity itself is the click listener for every tappable row except the back
 * button. onClick picks the action by comparing the clicked view's reference with the stored
 * fields. The feedback row is wired in onResume rather than onCreate, so its listener is set again
 * each time the screen returns to the foreground.
 */
package com.fendenor.idocleaner.ui.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.fendenor.idocleaner.R;
import com.fendenor.idocleaner.base.analytics.Analytics;
import com.fendenor.idocleaner.ui.activity.main.ColorRes;
import com.fendenor.idocleaner.ui.activity.main.PrivacyPolicyActivity;
import com.fendenor.idocleaner.ui.activity.main.ServicesProtocolsActivity;
import com.fendenor.idocleaner.ui.activity.whitelist.WhiteListActivity;
import com.fendenor.idocleaner.view.PreferenceView;

public class SettingActivity extends Activity implements View.OnClickListener,
        PreferenceView.PreferenceChangeListener {

    private PreferenceView memoryCleanPref;
    private PreferenceView feedbackPref;
    private MaterialRippleLayout backButton;
    private PreferenceView versionUpdatePref;
    private TextView versionText;
    private TextView servicesText;
    private TextView privacyText;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.activity_setting_layout);

        memoryCleanPref = findViewById(R.id.memory_clean_id);
        // Each view that gets this activity as its listener needs a matching reference branch in
        // onClick.
        memoryCleanPref.setOnClickListener(this);

        feedbackPref = findViewById(R.id.feedback_id);

        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        versionUpdatePref = findViewById(R.id.version_update_id);
        versionUpdatePref.setOnClickListener(this);
        versionText = findViewById(R.id.current_version);
        try {
            // Flags 0 requests only basic package info, which is enough for versionName. If the
            // lookup throws, the version text keeps whatever the layout gave it.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(),
                    0);
            versionText.setText(getString(R.string.version_note, packageInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {

        }

        servicesText = findViewById(R.id.services_protocols);
        servicesText.setOnClickListener(this);
        String servicesStr = getResources().getString(R.string.services_protocols);
        SpannableString servicesContent = new SpannableString(servicesStr);
        // The span runs from 0 to the string's length, so the whole label is underlined to look
        // like a link.
        servicesContent.setSpan(new UnderlineSpan(), 0, servicesStr.length(), 0);
        servicesText.setText(servicesContent);

        privacyText = findViewById(R.id.privacy_policy);
        privacyText.setOnClickListener(this);
        String privacyStr = getResources().getString(R.string.privacy_policy);
        SpannableString privacyContent = new SpannableString(privacyStr);
        privacyContent.setSpan(new UnderlineSpan(), 0, privacyStr.length(), 0);
        privacyText.setText(privacyContent);

        RelativeLayout titleLayout = findViewById(R.id.layout_title);
        // ColorRes.titleColor is a color resource id resolved here to a color value. The other
        // screens set their title bars the same way.
        titleLayout.setBackgroundColor(getResources().getColor(ColorRes.titleColor));
    }

    @Override
    public void onClick(View v) {
        // == compares references, so only the exact view objects found in onCreate match.
        if (v == memoryCleanPref) {
            Analytics.onEvent(this, "boostlist");
            Intent controlIntent = new Intent(SettingActivity.this, WhiteListActivity.class);
            startActivity(controlIntent);
        } else if (v == feedbackPref) {
            Intent feedbackIntent = new Intent(SettingActivity.this, FeedbackActivity.class);
            startActivity(feedbackIntent);
        } else if (v == versionUpdatePref) {

        } else if (servicesText == v) {
            Intent servicesIntent = new Intent(SettingActivity.this, ServicesProtocolsActivity.class);
            startActivity(servicesIntent);
        } else if (privacyText == v) {
            Intent privacyIntent = new Intent(SettingActivity.this, PrivacyPolicyActivity.class);
            startActivity(privacyIntent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
        Analytics.onPageStart(this, "setPg");

        // Runs on every resume. Setting the same listener again replaces the previous one, so a
        // click is handled once.
        bindFeedbackClick();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
        Analytics.onPageEnd(this, "setPg");
    }

    private void bindFeedbackClick() {
        feedbackPref.setOnClickListener(this);
    }

    @Override
    public void onDesktopBallChanged(PreferenceView clickedView, Object newValue) {
        // newValue must be a non-null Boolean: another type throws ClassCastException, and null
        // throws NullPointerException when unboxed.
        Boolean isBallOn = (Boolean) newValue;
        if (isBallOn) {
            Analytics.onEvent(this, "desktopball_open");
        } else {
            Analytics.onEvent(this, "desktopball_close");
        }
    }
}
