/*
 * Shows the boost result next to a list of native ads. The freed size and percent come from intent
 * extras, are shown in two text views and are also saved on the CleanerApplication singleton. The
 * ad list is taken from the application only when ads are enabled, otherwise the adapter gets
 * null, and it is shown once in onCreate. One button opens settings; the other starts MainActivity
 * with boost_manual set to true and finishes this page. onResume refreshes MonitorService if it
 * has an instance, and onDestroy clears the shared ad list. Back must be pressed twice within two
 * seconds to close.
 */
package com.fendenor.idocleaner.ui.activity.result;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.balysv.materialripple.MaterialRippleLayout;
import com.fendenor.idocleaner.R;
import com.fendenor.idocleaner.base.CleanerApplication;
import com.fendenor.idocleaner.base.analytics.Analytics;
import com.fendenor.idocleaner.server.MonitorService;
import com.fendenor.idocleaner.ui.activity.main.ColorRes;
import com.fendenor.idocleaner.ui.activity.main.MainActivity;
import com.fendenor.idocleaner.ui.activity.setting.SettingActivity;
import com.mingle.ad.AdItemListener;
import com.mingle.ad.NativeAdAdapter;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.ArrayList;

public class BoostResultAdActivity extends Activity {
	private NativeAdAdapter nativeAdAdapter;
	private int memorySize, memoryPercent;
	private TextView percentText, sizeText;
	private MaterialRippleLayout settingButton;
	private MaterialRippleLayout boostAgainButton;
	private RelativeLayout adContainer;
	private ConnectivityManager connectivityManager;
	/**
	 * Null when ads are disabled; otherwise the application's list, which the cast requires to be
	 * an ArrayList.
	 */
	private ArrayList<NativeADDataRef> adDataList;

	private long lastBackPressTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boost_result_ad);

		memorySize = getIntent().getIntExtra("boost_memory_size", 0);
		memoryPercent = getIntent().getIntExtra("boost_memory_percent", 0);
		// Saved on the application object as well as shown here, so the values stay there after
		// this activity is gone.
		CleanerApplication.getInstance().setBoostMemorySize(memorySize);
		CleanerApplication.getInstance().setBoostMemoryPercent(memoryPercent);

		percentText = findViewById(R.id.boost_percent_ad);
		sizeText = findViewById(R.id.boost_size_ad);

		percentText.setText(getString(R.string.accelerate_success, memoryPercent));
		sizeText.setText(getString(R.string.success_clean_up_memory, memorySize));

		settingButton = findViewById(R.id.btn_setting);
		settingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(BoostResultAdActivity.this, SettingActivity.class));
			}
		});
		// ColorRes.themeColor is a color resource id; the same color is applied to the ad
		// container below.
		settingButton.setBackgroundColor(getResources().getColor(ColorRes.themeColor));

		boostAgainButton = findViewById(R.id.boost_again_btn);
		boostAgainButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.onEvent(BoostResultAdActivity.this, "boost_again");
				Intent toBackToMain = new Intent(BoostResultAdActivity.this, MainActivity.class);
				// The extra is set to true before MainActivity starts, and finish then removes
				// this result page from the back stack.
				toBackToMain.putExtra("boost_manual", true);
				startActivity(toBackToMain);
				finish();
			}
		});

		// Must be found before setupNativeAds, which builds the adapter on this container.
		adContainer = findViewById(R.id.rl);
		adContainer.setBackgroundColor(getResources().getColor(ColorRes.themeColor));
		// Order matters: setupNativeAds creates nativeAdAdapter, so calling show before it would
		// throw a NullPointerException.
		setupNativeAds();
		nativeAdAdapter.show();

		// 初始化网络信息服务
		connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// refresh is called only when the service has an instance; with none, resuming does
		// nothing else.
		if (MonitorService.getInstance() != null) {
			MonitorService.getInstance().refresh();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared list when this page is destroyed; BoostResultToutiaoAdActivity does
		// the same.
		CleanerApplication.getInstance().setAdDataList(null);
	}

	private void setupNativeAds() {
		// isAdEnabled is checked first, so with ads off the adapter is given null and the
		// application's list is not read.
		adDataList = CleanerApplication.getInstance().isAdEnabled()
				? (ArrayList<NativeADDataRef>) CleanerApplication.getInstance().getAdDataList() : null;

		nativeAdAdapter = new NativeAdAdapter(adContainer);
		nativeAdAdapter.setAdList(adDataList);
		nativeAdAdapter.setAdItemListener(new AdItemListener(false, this));
		// Background clicks are turned off; clicks on items go to the listener set below.
		nativeAdAdapter.setBackgroundClickEnabled(false);
		nativeAdAdapter.setOnItemClickListener(new NativeAdAdapter.ItemClickListener() {
			@Override
			public boolean onItemClick(int i, View itemView, NativeADDataRef ad) {
				return false;
			}
		});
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
