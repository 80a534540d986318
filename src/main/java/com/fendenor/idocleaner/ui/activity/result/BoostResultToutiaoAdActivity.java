/*
 * Shows the boost result with one template express ad loaded through an ad SDK at runtime. As on
 * the other ad page, the size and percent extras are displayed, saved on the CleanerApplication
 * singleton, and the buttons open settings or return to MainActivity with boost_manual true. When
 * ads are enabled, onCreate builds the loader, asks for permissions if needed and requests one ad,
 * sized 300x250 on small screens and 600x300 otherwise. A loaded ad is kept in expressObject, gets
 * its listeners and is rendered; only a successful render puts its view into expressContainer,
 * while a load error or a chosen dislike reason empties it. onDestroy destroys the ad object and
 * clears the shared ad list.
 */
package com.fendenor.idocleaner.ui.activity.result;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.balysv.materialripple.MaterialRippleLayout;
import com.bykv.vk.openvk.FilterWord;
import com.bykv.vk.openvk.TTAppDownloadListener;
import com.bykv.vk.openvk.TTNtExpressObject;
import com.bykv.vk.openvk.TTVfDislike;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.VfSlot;
import com.fendenor.idocleaner.R;
import com.fendenor.idocleaner.utils.BoostChecker;
import com.fendenor.idocleaner.base.CleanerApplication;
import com.fendenor.idocleaner.base.analytics.Analytics;
import com.fendenor.idocleaner.server.MonitorService;
import com.fendenor.idocleaner.ui.activity.main.ColorRes;
import com.fendenor.idocleaner.ui.activity.main.MainActivity;
import com.fendenor.idocleaner.ui.activity.setting.SettingActivity;
import com.toutiao.ad.AdManager;
import com.toutiao.dislike.FilterWordDialog;

import java.util.List;

public class BoostResultToutiaoAdActivity extends Activity {

	/**
	 * Created only when ads are enabled; loadExpressAd uses it, so it is called only after this is
	 * set.
	 */
	private TTVfNative vfNative;
	private FrameLayout expressContainer;
	private RelativeLayout adContainerLayout;

	private int memorySize, memoryPercent;
	private TextView percentText, sizeText;
	private MaterialRippleLayout settingButton;
	private MaterialRippleLayout boostAgainButton;

	/**
	 * Stays null when ads are disabled, the load fails or returns no ad; onDestroy checks for that
	 * before releasing it.
	 */
	private TTNtExpressObject expressObject;

	private long lastBackPressTime = 0;
	/**
	 * Set just before render and subtracted in both render callbacks to log the time taken; for
	 * example, render at 1000 ms and success at 1350 ms logs "render suc:350".
	 */
	private long renderStartTime = 0;
	/**
	 * Set once by the first progress callback and never reset in this class, so later progress
	 * calls, even after a pause, skip that status update.
	 */
	private boolean downloadStarted = false;

	//上下文
	private Context appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getApplicationContext();
		setContentView(R.layout.activity_boost_result_toutiao_ad);

		expressContainer = findViewById(R.id.express_container);

		memorySize = getIntent().getIntExtra("boost_memory_size", 0);
		memoryPercent = getIntent().getIntExtra("boost_memory_percent", 0);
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
				startActivity(new Intent(BoostResultToutiaoAdActivity.this, SettingActivity.class));
			}
		});
		settingButton.setBackgroundColor(getResources().getColor(ColorRes.themeColor));

		boostAgainButton = findViewById(R.id.boost_again_btn);
		boostAgainButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.onEvent(BoostResultToutiaoAdActivity.this, "boost_again");
				Intent toBackToMain = new Intent(BoostResultToutiaoAdActivity.this, MainActivity.class);
				toBackToMain.putExtra("boost_manual", true);
				startActivity(toBackToMain);
				finish();
			}
		});

		adContainerLayout = findViewById(R.id.rl);
		// Gets the same theme color as the settings button.
		adContainerLayout.setBackgroundColor(getResources().getColor(ColorRes.themeColor));


		// With ads off, no loader or request is made and expressContainer stays empty.
		if (CleanerApplication.getInstance().isAdEnabled()) {
			vfNative = AdManager.get().createVfNative(this);
			AdManager.get().requestPermissionIfNecessary(this);
			// The two size pairs are passed as the accepted width and height of the requested ad
			// view.
			if (BoostChecker.isSmallScreen(this)) {
				//小屏广告
				loadExpressAd("YOUR_SMALL_EXPRESS_CODE_ID", 300, 250);
			} else {
				//大屏广告
				loadExpressAd("YOUR_LARGE_EXPRESS_CODE_ID", 600, 300);
			}
		}
	}

	/**
	 * Empties the container first so no earlier ad stays visible during the load, then asks for
	 * one ad with deep links allowed and the given accepted size; results come back asynchronously
	 * through the listener.
	 */
	private void loadExpressAd(String codeId, int expressViewWidth,int expressViewHeight) {


		//清理容器中广告
		expressContainer.removeAllViews();
		//请求广告
		//传入期望广告view的宽、高
		VfSlot vfSlot = new VfSlot.Builder()
				.setCodeId(codeId)
				.setSupportDeepLink(true)
				.setAdCount(1)
				.setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
				.build();
		vfNative.loadBnExpressVb(vfSlot, new TTVfNative.NtExpressVfListener() {
			@Override
			public void onError(int code, String message) {
				showStatus("load error : " + code + ", " + message);
				// A failed load leaves the container empty and expressObject unchanged.
				expressContainer.removeAllViews();
			}

			@Override
			public void onNtExpressVnLoad(List<TTNtExpressObject> ads) {
				// A null or empty list returns before expressObject is set, so nothing renders and
				// the container stays empty.
				if (ads == null || ads.size() == 0){
					return;
				}
				// Only the first ad is used, which matches the count of 1 set on the request.
				expressObject = ads.get(0);
				//设置轮播的时间间隔
				expressObject.setSlideIntervalTime(30*1000);
				// Listeners are bound before render, so they are already in place when a render
				// result arrives.
				bindExpressAd(expressObject);
				//调用render方法进行渲染
				renderStartTime = System.currentTimeMillis();
				expressObject.render();

			}
		});
	}

	private void bindExpressAd(TTNtExpressObject expressAd) {
		expressAd.setExpressInteractionListener(new TTNtExpressObject.ExpressNtInteractionListener() {
			@Override
			public void onClicked(View view, int type) {
				showStatus("广告被点击");
			}

			@Override
			public void onShow(View view, int type) {
				showStatus("广告展示");
			}

			@Override
			public void onRenderFail(View view, String msg, int code) {
				// Logged at error level so the elapsed milliseconds show up in the log.
				Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - renderStartTime));
				showStatus(msg + " code:" + code);
			}

			@Override
			public void onRenderSuccess(View view, float width, float height) {
				Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - renderStartTime));
				//返回view的宽高
				showStatus("渲染成功");
				// Clearing before adding keeps at most one ad view in the container, even if
				// success is reported more than once.
				expressContainer.removeAllViews();
				expressContainer.addView(view);
			}
		});
		//dislike设置
		setupDislike(expressAd, false);
		// 仅下载类广告设置下载监听
		if (expressAd.getInteractionType() != 4) {
			// For any other interaction type the method returns here, and no download listener is
			// attached.
			return;
		}
		//可选，下载监听设置
		expressAd.setDownloadListener(new TTAppDownloadListener() {
			@Override
			public void onIdle() {
				showStatus("点击开始下载");
			}

			@Override
			public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
				// Progress reports arrive repeatedly; the flag limits the status call to the first
				// one.
				if (!downloadStarted) {
					downloadStarted = true;
					showStatus("下载中，点击暂停");
				}
			}

			@Override
			public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
				showStatus("下载暂停，点击继续");
			}

			@Override
			public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
				showStatus("下载失败，点击重新下载");
			}

			@Override
			public void onInstalled(String fileName, String appName) {
				showStatus("安装完成，点击图片打开");
			}

			@Override
			public void onDownloadFinished(long totalBytes, String fileName, String appName) {
				showStatus("点击安装");
			}
		});
	}

	/**
	 * Called with false from bindExpressAd, so the template's own dislike callback is used and the
	 * dialog branch is not reached from this class. Both branches empty the container when a
	 * reason is chosen.
	 */
	private void setupDislike(TTNtExpressObject ad, boolean isCustomDislike) {
		if (isCustomDislike) {
			//使用自定义dislike
			List<FilterWord> words = ad.getFilterWords();
			// With no filter words the method returns without attaching a dialog.
			if (words == null || words.isEmpty()) {
				return;
			}

			final FilterWordDialog win = new FilterWordDialog(this, words);
			win.setOnFilterWordSelectListener(new FilterWordDialog.FilterWordSelectListener() {
				@Override
				public void onFilterWordSelected(FilterWord word) {
					showStatus("点击 " + word.getName());
					expressContainer.removeAllViews();
				}
			});
			ad.setDislikeDialog(win);
		} else {
			//使用默认个性化模板中的dislike
			ad.setDislikeCallback(this, new TTVfDislike.DislikeInteractionCallback() {
				@Override
				public void onSelected(int position, String value) {
					showStatus("点击 " + value);
					//用户选择不喜欢原因后，移除广告展示
					expressContainer.removeAllViews();
				}

				@Override
				public void onCancel() {
					showStatus("点击取消 ");
				}

				@Override
				public void onRefuse() {

				}
			});
		}
	}

	private void showStatus(String status) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (MonitorService.getInstance() != null) {
			MonitorService.getInstance().refresh();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guarded because expressObject is never set when ads are disabled or no ad loaded.
		if (expressObject != null) {
			expressObject.destroy();
		}

		// Clears the shared ad list just as BoostResultAdActivity does on destroy.
		CleanerApplication.getInstance().setAdDataList(null);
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
