/*
 * Shows how much memory a boost freed, in size and percent, then hands off to the ad result page
 * with the same two values. Both numbers arrive as intent extras and are formatted into string
 * resources in onCreate. The hand-off is a delayed message with what 1: onResume posts it to
 * DelayedMessageHandler and onPause removes it, so leaving the screen cancels it and coming back
 * restarts the full two seconds. When it fires, handleMessage starts BoostResultAdActivity and
 * finishes this page.
 */
package com.fendenor.idocleaner.ui.activity.result;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendenor.idocleaner.R;
import com.fendenor.idocleaner.utils.DelayedMessageHandler;
import com.fendenor.idocleaner.base.analytics.Analytics;
import com.fendenor.idocleaner.ui.activity.setting.SettingActivity;

public class BoostResultActivity extends Activity implements View.OnClickListener, DelayedMessageHandler.HandlerCallback {

    private TextView boostSizeText;
    private TextView boostPercentText;
    private RelativeLayout settingButton;
    /**
     * Both values are 0 when the starting intent lacks the extra, and they are passed on to the ad
     * page unchanged.
     */
    private int boostMemorySize;
    private int boostMemoryPercent;

    /**
     * Starts at 0, so the first Back press always gives a large difference and shows the prompt
     * instead of closing.
     */
    private long lastBackPressTime = 0;
    private DelayedMessageHandler delayHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost_result);

        // 初始化参数与控件
        boostMemorySize = getIntent().getIntExtra("boost_memory_size", 0);
        boostMemoryPercent = getIntent().getIntExtra("boost_memory_percent", 0);
        boostPercentText = findViewById(R.id.boost_percent);
        boostSizeText = findViewById(R.id.boost_size);
        settingButton = findViewById(R.id.btn_setting);
        settingButton.setOnClickListener(this);

        boostPercentText.setText(getString(R.string.accelerate_success, boostMemoryPercent));
        boostSizeText.setText(getString(R.string.success_clean_up_memory, boostMemorySize));

        // Created in onCreate so it exists before onResume posts to it; messages it delivers come
        // back through handleMessage on this activity.
        delayHandler = new DelayedMessageHandler(this);
    }

    @Override
    public void onClick(View v) {
        // Compared by identity because this activity is the click listener only for the settings
        // button.
        if (v == settingButton) {
            startActivity(new Intent(BoostResultActivity.this, SettingActivity.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 2秒后自动跳转到广告结果页
        delayHandler.sendEmptyMessageDelayed(1, 2000);
        Analytics.onResume(this);
        Analytics.onPageStart(this, "BstRetPg");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Without this removal, a message posted before pausing would still open the ad page
        // behind another screen, and each resume would queue one more.
        delayHandler.removeMessages(1);
        Analytics.onPause(this);
        Analytics.onPageEnd(this, "BstRetPg");
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                Intent intent = new Intent(this, BoostResultAdActivity.class);
                intent.putExtra("boost_memory_size", boostMemorySize);
                intent.putExtra("boost_memory_percent", boostMemoryPercent);
                // finish follows the start, so Back on the ad page does not return to this page.
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // 两秒内再次按返回键才退出
        if (System.currentTimeMillis() - lastBackPressTime < 2000) {
            finish();
        } else {
            Toast.makeText(this, this.getString(R.string.on_back_pressed_prompt), Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        }
    }
}
