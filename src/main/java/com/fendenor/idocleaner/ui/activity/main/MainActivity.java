package com.fendenor.idocleaner.ui.activity.main;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.dradadex.otstudio.AliveJobScheduler;
import com.dradadex.otstudio.ConfigManager;
import com.fendenor.idocleaner.R;
import com.fendenor.idocleaner.engine.process.scanner.ProcessInfo;
import com.fendenor.idocleaner.engine.process.scanner.ProcessScanner;
import com.fendenor.idocleaner.engine.process.scanner.ScanCallback;
import com.fendenor.idocleaner.accessibility.cleaner.AccessibilityCleaner;
import com.fendenor.idocleaner.accessibility.util.ServiceChecker;
import com.fendenor.idocleaner.accessibility.core.AccessibilityCallback;
import com.fendenor.idocleaner.accessibility.core.AccessibilityController;
import com.fendenor.idocleaner.utils.BoostChecker;
import com.fendenor.idocleaner.utils.DelayedMessageHandler;
import com.fendenor.idocleaner.utils.Logger;
import com.fendenor.idocleaner.utils.MemoryInfo;
import com.fendenor.idocleaner.utils.UsageStatsHelper;
import com.fendenor.idocleaner.base.CleanerApplication;
import com.fendenor.idocleaner.base.analytics.Analytics;
import com.fendenor.idocleaner.base.executor.TaskExecutor;
import com.fendenor.idocleaner.server.MonitorService;
import com.fendenor.idocleaner.ui.MessageDialog;
import com.fendenor.idocleaner.ui.activity.result.BoostResultToutiaoAdActivity;
import com.fendenor.idocleaner.ui.widget.MyFrameLayout;
import com.fendenor.idocleaner.view.GarbageView;
import com.fendenor.idocleaner.view.TipsView;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * main activity of cleaner.
 * scans running processes and boosts memory.
 */
public class MainActivity extends Activity implements View.OnClickListener,
        AccessibilityCleaner.CleanCallback, DelayedMessageHandler.HandlerCallback {
    // cleaner
    private volatile boolean scanning = false; // is scanning
    private volatile boolean boosting = false; // is boosting
    private long lastBackPressTime = 0; // press back key continuously to quit the cleaner.
    private RippleView rippleView;
    private DelayedMessageHandler handler;
    private MessageDialog scanDialog; // asks whether to quit while scanning or boosting.
    private MessageDialog guideDialog; // shows when boosting starts with message to open accessibility service
    private TipsView tipsView; // shows tips for granting usage access permission
    private boolean fromDesktop = false; // is start cleaner from desktop shortcut
    private boolean needRescan = false; // whether to scan on next resume
    //AppBar
    private FrameLayout headerLayout;
    private TextView passButton; // main button of cleaner, scan or boost.
    private AccessibilityCleaner accessibilityCleaner; // cleaner using accessibility service to stop processes automatically.
    // running apps
    private TextView totalMemoryText; // views that shows result of process scanning and total used memory
    private RecyclerView processList; // list of running processes
    private List<AppItem> processes = new ArrayList<>();// running processes
    // scan view and garbage animation view
    private static int currentIndex = -1; // current index of process that is being animating.
    private GarbageView garbageView; // animation of cleaner.
    private MyFrameLayout interceptLayout; // frame layout that can intercept touches
    private ImageView scanImage; //animation of process scanning, show a line moving left to right
    private TextView runningAppTip; // show how many apps running now.
    private ObjectAnimator scanAnimator;
    private ObjectAnimator backgroundAnimator;
    private ObjectAnimator scaleAnimator;
    private AnimatorSet animatorSet;
    /**
     * Written from the scan callback, read on each progress call.
     */
    private volatile int scanCount = 0;
    /**
     * Sum of process.memory for checked items; divided by 1024 for display and for freedMemory.
     */
    private int totalMemory;
    private int freedMemory;
    private int boostPercent;
    private ProcessAdapter adapter;
    private LinearLayout boosterView;
    private boolean fromManualBoost = false;
    /**
     * True only between scan finished and the next step that resets it.
     */
    private boolean cleaning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        PushManager.getInstance().initialize(this.getApplicationContext());

        fromManualBoost = getIntent().getBooleanExtra("boost_manual",false);

        // not started manually and boosting is not available now: go to the result page directly.
        if (!fromManualBoost && !isMonitorIdle()) {
            Intent intent = new Intent(this, BoostResultToutiaoAdActivity.class);
            intent.putExtra("boost_memory_size", CleanerApplication.getInstance().getBoostMemorySize());
            intent.putExtra("boost_memory_percent", CleanerApplication.getInstance().getBoostMemoryPercent());
            startActivity(intent);
            finish();
        }

        boosterView = findViewById(R.id.booster_view);
        this.totalMemoryText = findViewById(R.id.total_memory_size_text);
        processList = findViewById(R.id.processList);
        ProcessLayoutManager layoutManager = new ProcessLayoutManager(this);
        processList.setLayoutManager(layoutManager);
        adapter = new ProcessAdapter(this, processes, totalMemoryText);
        processList.setAdapter(adapter); // running process list
        processList.setItemAnimator(new DefaultItemAnimator());
        processList.getItemAnimator().setChangeDuration(600); // boost animation duration of 0.6s
        processList.stopScroll();
        // circle animation view of garbage scanning.
        garbageView = findViewById(R.id.garbageview);
        // handler to schedule scanning and cleaning
        handler = new DelayedMessageHandler(this);
        scanImage = findViewById(R.id.scan_img);
        passButton = findViewById(R.id.buttonPushToPass);
        rippleView = findViewById(R.id.buttonPushToPassRippleView);
        headerLayout = findViewById(R.id.layout_header);
        runningAppTip = findViewById(R.id.running_app_tip);
        interceptLayout = findViewById(R.id.interceptTouch);
        //get the width of the window. the passed param of the animation of the moving image line.
        WindowManager manager = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = manager.getDefaultDisplay().getWidth();
        // The scan line moves from -width to width + screenWidth, so it starts and ends fully off
        // screen. For example, a 100px line on a 1080px screen runs from -100 to 1180. This needs
        // a fixed pixel width in the layout, because MATCH_PARENT (-1) and WRAP_CONTENT (-2) are
        // negative constants.
        ViewGroup.LayoutParams layoutParams = scanImage.getLayoutParams();
        // animation of scanning, moving from left to right of screen.
        scanAnimator = ObjectAnimator.ofFloat(scanImage, "translationX",
                new float[]{-layoutParams.width, layoutParams.width + screenWidth});
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.setRepeatMode(ValueAnimator.RESTART);
        scanAnimator.setDuration(1000L); // 1s
        animatorSet = new AnimatorSet(); // used to arrange order of animations.
        resetUi();
        needRescan = true; // scan on first resume.
        // a tip view asking for usage access permission.
        tipsView = findViewById(R.id.tips_view);
        tipsView.init(this, false);

        //run alive job.
        AliveJobScheduler.getInstance(getApplicationContext()).scheduleAliveJob();

        ConfigManager.fetchConfig(getApplicationContext());
    }

    /**
     * reset booster header view state and show empty background instead of old one with memory used data.
     */
    private void resetUi() {
        // total memory 0
        totalMemory = 0;
        totalMemoryText.setText(Html.fromHtml(getString(R.string.total_memory_size, 0)));
        removeAllMessages();
        rippleView.setOnClickListener(this);
        // The button stays disabled until scan finished (message 4) enables it.
        rippleView.setEnabled(false); // default is false
        headerLayout.setBackgroundColor(getResources().getColor(ColorRes.headerColor));
        passButton.setBackgroundResource(R.mipmap.pass_normal); // default is scan button
        runningAppTip.setText(getResources().getString(R.string.running_process_tip, processes.size()));
    }

    private boolean isMonitorIdle() {
        // A missing MonitorService counts as idle, so boosting is allowed.
        return MonitorService.getInstance() == null ? true : MonitorService.getInstance().isBoostAvailable();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // fromDesktop is consumed and cleared in onResume.
        fromDesktop = getIntent().getBooleanExtra("boost_desktop", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
        Analytics.onPageStart(this, "ClrMPg");
        if (MonitorService.getInstance() != null) {
            MonitorService.getInstance().onMainPageResumed();
        }
        // start to scan process
        if (needRescan) {
            needRescan = false; // scan only once.
            processes.clear(); // the list is refilled by the scan, item by item
            adapter.notifyDataSetChanged();
            // The first scan is delayed 300 ms after resume.
            handler.sendEmptyMessageDelayed(2, 300); // rescan
        }
        // rescan when started again from the boost icon on the desktop.
        if(cleaning&&fromDesktop) {
            resetUi(); // reset ui
            processes.clear(); // empty process data
            adapter.notifyDataSetChanged();
            handler.sendEmptyMessage(2); // rescan
            fromDesktop = false;
        }
        // show the usage access tip when supported but not granted yet.
        if(UsageStatsHelper.isSupported(this)&&!UsageStatsHelper.hasPermission(this)){
            tipsView.setVisibility(View.VISIBLE);
        }else{
            tipsView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
        Analytics.onPageEnd(this, "ClrMPg");
    }


    //remove all pending messages of the handler.
    private void removeAllMessages() {
        // Covers every message code handled in handleMessage (1 to 7). A new code must be added
        // here, or resetUi and scan-finish will leave it queued.
        handler.removeMessages(2);
        handler.removeMessages(3);
        handler.removeMessages(4);
        handler.removeMessages(5);
        handler.removeMessages(1);
        handler.removeMessages(6);
        handler.removeMessages(7);
    }

    /**
     * handle message of passed in messages.
     *
     * @param msg message
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: // boost next item
                cleaning = false;
                interceptLayout.setIsIntercept(true);// block touches on the list
                // currentIndex starts at -1 and is incremented before use, so the first tick
                // animates item 0. Ticks come every 300 ms until the index reaches
                // processes.size().
                if (currentIndex < processes.size()) {

                    currentIndex++;
                    // Keeps the list scrolled two rows ahead of the item being animated, so that
                    // item stays on screen.
                    if (currentIndex + 2 < processes.size()) {
                        processList.smoothScrollToPosition(currentIndex + 2);
                    }
                    adapter.notifyItemChanged(currentIndex);
                    //更新Total
                    if (currentIndex < processes.size() && processes.get(currentIndex).isChecked()) {
                        totalMemory -= processes.get(currentIndex).getMemory();
                        // Clamped so the header never shows a negative size if more is subtracted
                        // than was summed.
                        if(totalMemory<0){
                            totalMemory = 0;
                        }
                        totalMemoryText.setText(Html.fromHtml(getString(R.string.total_memory_size, totalMemory / 1024)));
                    }
                    //设置右上角剩余的待清理app数
                    runningAppTip.setText(getResources().getString(R.string.running_process_tip, processes.size() - currentIndex));

                    handler.sendEmptyMessageDelayed(1, 300);
                } else {
                    // keep stepping until the garbage view's last step before finishing.
                    if(currentIndex < GarbageView.STEPS) {
                        currentIndex++;
                        handler.sendEmptyMessageDelayed(1, 300);
                    }else{
                        // boost finished
                        handler.sendEmptyMessage(6);
                    }
                }
                // advance the garbage animation.
                garbageView.setProgress(currentIndex);

                break;

            case 2: // rescan
                cleaning = false;
                //Analytics用户统计上传
                Analytics.onEvent(this,"scanAPP");
                interceptLayout.setIsIntercept(true); // block touches while scanning
                createBackgroundAnimator(R.color.color_bg_blue,R.color.color_bg_yellow_scan);
                backgroundAnimator.start();
                runningAppTip.setText(getResources().getString(R.string.running_process_tip,processes.size()));
                scanImage.setVisibility(View.VISIBLE);
                scanAnimator.start();
                startScan();
                break;
            case 3: // add scanned item
                cleaning = false;
                AppItem result = (AppItem) msg.obj;
                int position = msg.arg1;
                // totalMemory is written by the scan callback before this message is sent. The
                // header is refreshed even when no item comes with the message.
                totalMemoryText.setText(Html.fromHtml(getString(R.string.total_memory_size, totalMemory / 1024)));
                // obj is null when this progress call built no item, either because the list had
                // not just grown by one or because the process was filtered out.
                if (msg.obj != null) {
                    //append item of list
                    adapter.addItem(result, position);
                    processList.scrollToPosition(position);
                    adapter.notifyItemInserted(position);
                }
                runningAppTip.setText(getResources().getString(R.string.running_process_tip,processes.size()));

                break;
            case 4: // scan finished

                //after finishing scan process, show real process item data, sort them and modify their checkbox state.
                cleaning = true;
                // Drops any step still queued from the scan or an earlier run, so nothing stale
                // runs against the list rebuilt below.
                removeAllMessages();
                if (msg.obj != null) {
                    List<ProcessInfo> list = (List<ProcessInfo>) msg.obj;
                    processes.clear();
                    totalMemory = 0;
                    // With an empty scan and an idle monitor, processes stays empty and
                    // totalMemory gets a random value of 50000 to 199999, shown as 48 to 195 after
                    // /1024. startBoost then takes its animation-only branch.
                    if (list.isEmpty() && isMonitorIdle()) {
                        // 随机50-200M的内存数。
                        totalMemory = new Random().nextInt(150000) + 50000;

                    } else if (!list.isEmpty() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || isMonitorIdle())) {
                        for (ProcessInfo process : list) {
                            // Same filter as onScanProgress. Whitelisted packages are still
                            // listed, but the total counts only items whose isChecked() is true.
                            if (!process.isSystem && !process.isProtected && process.memory > 0) {
                                boolean isWhite = ProcessScanner.getInstance(this).isWhitelisted(process.packageName);
                                AppItem i = new AppItem(process.packageName, process.memory, isWhite, !isWhite);
                                processes.add(i);
                                if (i.isChecked()) {
                                    totalMemory += i.getMemory();
                                }
                            }
                        }
                        Collections.sort(processes, new ProcessComparator());
                    }
                }
                totalMemoryText.setText(Html.fromHtml(getString(R.string.total_memory_size, totalMemory / 1024)));

                // show finish-animation of scanning
                interceptLayout.setIsIntercept(false); // not intercept touch event
                scanning = false;

                scanAnimator.cancel(); // stop animator
                scanImage.setVisibility(View.GONE); // hide scan image view
                rippleView.setEnabled(true); // button is enable
                createBackgroundAnimator(R.color.color_bg_yellow_scan,R.color.color_bg_red_scan_done); // background color changes from yellow to red
                backgroundAnimator.start();
                // button background for boosting
                passButton.setBackgroundResource(ColorRes.buttonBackground);
                runningAppTip.setText(getResources().getString(R.string.running_process_tip,processes.size())); // show how many app running at background
                processList.scrollToPosition(0);
                adapter.notifyDataSetChanged(); // data changed
                freedMemory = totalMemory / 1024;
                // Available memory is divided by the same 1024 as freedMemory, so both sides of
                // the percentage are in one unit.
                int availableMemory = MemoryInfo.getMemorySizes()[0] / 1024;
                // calculate how many percets the freed memory account in
                boostPercent = (int) (freedMemory / (availableMemory * 1f + freedMemory) * 100);

                break;
            case 5: // boost start
                // The accessibility guide is shown only when the service is supported but not
                // enabled. cleaning keeps its value while the dialog is open.
                if (BoostChecker.shouldSkipGuide()) {
                    Logger.info("CleanerMainActivity", "MSG_BOOST_START 1");
                    cleaning = false;
                    startBoost();
                } else {
                    Logger.info("CleanerMainActivity", "MSG_BOOST_START 2");
                    if (!ServiceChecker.isAccessibilityEnabled(this) &&
                            ServiceChecker.isSupported()) {
                        showAccessibilityGuide();
                    } else {
                        cleaning = false;
                        startBoost();
                    }
                }
                break;
            case 6: // boost finished

                cleaning = false;
                // not boosting
                boosting = false;
                // reset ui
                garbageView.reset(); // reset garbageview

                passButton.setVisibility(View.GONE);
                totalMemoryText.setVisibility(View.GONE); // clear head info
                runningAppTip.setVisibility(View.GONE);
                tipsView.setVisibility(View.GONE); // tip view
                findViewById(R.id.memory_used_tip).setVisibility(View.GONE); // clear bottom info
                createBackgroundAnimator(R.color.color_bg_orange,R.color.color_bg_blue);
                // The header grows to six times its height over 400 ms, after the background turns
                // blue.
                int maxScaleY = 6;
                scaleAnimator = ObjectAnimator.ofFloat(headerLayout, "scaleY", new float[]{1.0f, maxScaleY});

                //set总时间长度
                scaleAnimator.setDuration(400L);
                // show the boost result when the zoom animation ends.
                scaleAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        boosterView.setVisibility(View.GONE);
                        TextView description = findViewById(R.id.boost_percent);
                        TextView size = findViewById(R.id.boost_size);
                        description.setText(MainActivity.this.getString(R.string.accelerate_success, boostPercent));
                        size.setText(MainActivity.this.getString(R.string.success_clean_up_memory, freedMemory));
                        handler.sendEmptyMessageDelayed(7, 1000); // show result page
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });

                // arrange order of animations: first background color change to blue, second zoom
                animatorSet.play(backgroundAnimator).before(scaleAnimator);
                animatorSet.start();

                break;
            case 7: // show result page
                cleaning = false;
                if (isFinishing()) {
                    break; // quit from the exit dialog while boosting
                }
                // freedMemory and boostPercent come from scan finish or from startBoost, whichever
                // ran last.
                Intent intent = new Intent(MainActivity.this, BoostResultToutiaoAdActivity.class);
                intent.putExtra("boost_memory_size", freedMemory);
                intent.putExtra("boost_memory_percent", boostPercent);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * backgroundAnimator is null until the first call. Each call replaces the previous animator,
     * so callers must call this before backgroundAnimator.start().
     */
    private void createBackgroundAnimator(int fromColorID, int toColorID){
        if (backgroundAnimator != null) {
            backgroundAnimator.cancel();
        }
        backgroundAnimator = ObjectAnimator.ofInt(headerLayout, "backgroundColor",
                new int[]{getResources().getColor(fromColorID),
                        getResources().getColor(toColorID)});
        backgroundAnimator.setEvaluator(new ArgbEvaluator());
        backgroundAnimator.setDuration(300L);
    }

    @Override
    public void onClick(View v) {
        // start to boost when the pass button is clicked.
        if (v == rippleView) {
            Analytics.onEvent(this,"onetap_boost");
            handler.sendEmptyMessage(5); // boost start
        }
        // needRescan makes onResume scan again after the user returns from the usage access
        // settings, so newly granted access is used.
        if (v.getId() == R.id.tips_view) {
            needRescan = true;
            startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
            Toast.makeText(this,getString(R.string.open_usagemanager_tips,getString(R.string.app_name)),Toast.LENGTH_LONG).show();
        }
    }


    /**
     * show running processes of system, using processscanner to help it.
     *
     * @see ProcessScanner
     */
    private void startScan() {
        // Scan results are not applied to views here. They go through the handler as message 3 for
        // each item and message 4 at the end.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // scan when not finishing and not scanning
                if (!isFinishing() && !scanning) {
                    scanning = true; // scanning process
                    scanCount = 0;
                    totalMemory = 0; // real time total memory used by process in background
                    processes.clear(); // processes list
                    ProcessScanner.getInstance(MainActivity.this).scan(false, true,
                            false, new ScanCallback() {

                                @Override
                                public void onScanStart() {
                                }

                                /**
                                 * called by processScanner while scanning
                                 * @param list running processes list at background
                                 * @param index index of processItem list
                                 */
                                @Override
                                public void onScanProgress(List<ProcessInfo> list, int index) {
                                    // The total is rebuilt from the whole list on every progress
                                    // call. It is the sum over non-system, non-protected,
                                    // non-whitelisted processes with memory above 0 seen so far,
                                    // not a running increment.
                                    totalMemory = 0;
                                    for (ProcessInfo process : list) {
                                        if (!process.isSystem && !process.isProtected
                                                && process.memory > 0) {
                                            // calculate total memory of app beyound white list when scanned now.
                                            if (!ProcessScanner
                                                    .getInstance(MainActivity.this)
                                                    .isWhitelisted(process.packageName)) {
                                                totalMemory = totalMemory
                                                        + process.memory;
                                            }
                                        }
                                    }
                                    // when the last process of the list is reached, create an item for it
                                    AppItem i = null;
                                    // scanCount only moves when it equals the last index, so one
                                    // item is built each time the list grows by one. For example,
                                    // list sizes 1, 2, 3 produce items for indices 0, 1, 2.
                                    if (scanCount == list.size() - 1) {
                                        if (!list.get(scanCount).isSystem
                                                && !list.get(scanCount).isProtected
                                                && list.get(scanCount).memory > 0) {
                                            boolean isWhite = ProcessScanner
                                                    .getInstance(MainActivity.this).isWhitelisted(
                                                            list.get(scanCount).packageName);
                                            i = new AppItem(
                                                    list.get(scanCount).packageName,
                                                    list.get(scanCount).memory,
                                                    isWhite, !isWhite);
                                        }
                                        scanCount++;
                                    }
                                    // message to NotifyDataSetChanged, add a process item to list
                                    Message msg = new Message();
                                    msg.what = 3; // add scanned item
                                    // The insertion position is the end of the list as it was when
                                    // the message was built.
                                    msg.arg1 = processes.size();
                                    msg.obj = i;
                                    handler.sendMessage(msg);
                                }

                                /**
                                 * called when scanning is finished
                                 * @param list scanned processes
                                 */
                                @Override
                                public void onScanFinished(List<ProcessInfo> list) {
                                    // finished, notifiy the result
                                    Message msg = new Message();
                                    msg.what = 4; // scan finished
                                    msg.obj = list;
                                    handler.sendMessage(msg);
                                }
                            });
                }
            }
        });
    }

    private void startCleanAnimation() {

        createBackgroundAnimator(R.color.color_bg_red_scan_done,R.color.color_bg_orange);
        backgroundAnimator.start();
        //开始删除列表
        boosting = true;
        processList.smoothScrollToPosition(0);
        interceptLayout.setIsIntercept(false);
        scanImage.setVisibility(View.GONE);
        rippleView.setEnabled(false);
        passButton.setBackgroundResource(ColorRes.buttonBackground);
        currentIndex = -1;
        handler.sendEmptyMessageDelayed(1, 300); // boost next item
    }

    private void startBoost() {
        // There are three outcomes. A zero total only shows a toast. An empty list with a positive
        // total plays the animation alone. Otherwise cleaning goes through the accessibility
        // service or a direct kill.
        if (totalMemory == 0) {
            Toast.makeText(MainActivity.this, R.string.clean_tips, Toast.LENGTH_SHORT).show();
        } else if (processes.isEmpty() && totalMemory > 0) {
            //列表为空时直接播放清理动画。
            totalMemory = 0;
            startCleanAnimation();
            if (MonitorService.getInstance() != null) {
                MonitorService.getInstance().setLastBoostTime(System.currentTimeMillis());
            }

        } else {
            if (ServiceChecker.isAccessibilityEnabled(this)) {
                // On O and later, boosting with accessibility needs the overlay permission.
                // Request code 10 brings the user back through onActivityResult, which calls
                // startBoost again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O&&!Settings.canDrawOverlays(MainActivity.this)) {
                    //无悬浮窗权限时提示并打开设置页面。
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                    Toast.makeText(this, R.string.need_overlay_permission, Toast.LENGTH_SHORT).show();
                    startActivityForResult(intent, 10);
                } else {
                    // The total is recomputed from the current isChecked() states, not taken from
                    // the scan-time value, before freedMemory and boostPercent are derived.
                    totalMemory = 0;
                    for (int i = 0; i < processes.size(); i++) {
                        if (processes.get(i).isChecked()) {
                            totalMemory += processes.get(i).getMemory();
                        }
                    }
                    freedMemory = totalMemory / 1024;

                    int availableMemory = MemoryInfo.getMemorySizes()[0] / 1024;
                    boostPercent = (int) (freedMemory / (availableMemory * 1f + freedMemory) * 100);


                    accessibilityCleaner = new AccessibilityCleaner(MainActivity.this);
                    // The activity is the callback; onBoostFinished posts message 7 after 1400 ms.
                    accessibilityCleaner.clean(processes, MainActivity.this);
                }
            } else {
                // Without accessibility, the animation starts right away, while the totals and the
                // kill run on the executor thread.
                startCleanAnimation();
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // killProcesses receives its own list, separate from the one the adapter
                        // shows and the animation steps through.
                        List<AppItem> processed= new ArrayList<>();
                        processed.addAll(processes);

                        List<String> appItems = new ArrayList<>();
                        totalMemory = 0;
                        for (int i = 0; i < processes.size(); i++) {
                            appItems.add(processes.get(i).getPackageName());
                            if (processes.get(i).isChecked()) {
                                totalMemory += processes.get(i).getMemory();
                            }
                        }
                        freedMemory = totalMemory / 1024;

                        int availableMemory = MemoryInfo.getMemorySizes()[0] / 1024;
                        boostPercent = (int) (freedMemory / (availableMemory * 1f + freedMemory) * 100);

                        ProcessScanner.getInstance(MainActivity.this).killProcesses(processed);
                        if (MonitorService.getInstance() != null) {
                            MonitorService.getInstance().setLastBoostTime(System.currentTimeMillis());
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // back from the overlay permission page
        if (requestCode == 10 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!Settings.canDrawOverlays(MainActivity.this)) {
                //用户依然没有给app悬浮窗权限
                Toast.makeText(this, R.string.grant_overlay_permission_fail, Toast.LENGTH_SHORT).show();
            } else {
                startBoost();
            }
        }
    }

    /**
     * scanDialog is shared with the boost exit dialog. Each call resets its title, message and
     * buttons.
     */
    private void showScanExitDialog() {
        if (scanDialog == null) {
            scanDialog = new MessageDialog(this);
        }
        scanDialog.setTitle(R.string.dialog_tips);
        scanDialog.setMessage(R.string.dialog_scanning_confirm);
        scanDialog.setNegativeButton(R.string.dialog_Quit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        scanDialog.setPositiveButton(R.string.dialog_scanning_continue, null);
        scanDialog.show();
    }

    private void showBoostExitDialog() {
        if (scanDialog == null) {
            scanDialog = new MessageDialog(this);
        }
        scanDialog.setTitle(R.string.dialog_tips);
        scanDialog.setMessage(R.string.dialog_boosting_confirm);
        scanDialog.setNegativeButton(R.string.dialog_Quit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        scanDialog.setPositiveButton(R.string.dialog_boosting_continue, null);
        scanDialog.show();
    }

    private void showAccessibilityGuide() {
        if (guideDialog == null) {
            guideDialog = new MessageDialog(this);
        }
        guideDialog.setTitle(R.string.dialog_tips);
        guideDialog.setMessage(R.string.accessibility_guide_message);
        guideDialog.setNegativeButton(R.string.accessibility_guide_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(MainActivity.this,"dialog_no");
                guideDialog.dismiss();
                // Declining the guide still boosts. With accessibility off, startBoost takes the
                // direct-kill path.
                cleaning = false;
                startBoost();
            }
        });
        guideDialog.setPositiveButton(R.string.accessibility_guide_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(MainActivity.this,"dialog_switchon");
                AccessibilityController.getInstance().requestEnable(new AccessibilityCallback() {
                    @Override
                    public void onEnabled() {
                        // CLEAR_TOP with SINGLE_TOP brings the existing instance back through
                        // onNewIntent. This intent has no boost_desktop extra, so fromDesktop ends
                        // up false.
                        Intent intent = new Intent(MainActivity.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
                Toast.makeText(MainActivity.this,getString(R.string.open_usagemanager_tips,getString(R.string.app_name)),Toast.LENGTH_LONG).show();
            }
        });
        guideDialog.show();
    }

    @Override
    public void onBackPressed() {
        if (scanning) {
            showScanExitDialog();
        } else if (boosting) {
            showBoostExitDialog();
        } else {
            // press back key in a row in 2s to quit cleaner
            if (System.currentTimeMillis() - lastBackPressTime < 2000) {
                finish();
                super.onBackPressed();
            } else {
                Toast.makeText(this, getString(R.string.on_back_pressed_prompt), Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public void onAccessibilityConnected() {

    }

    @Override
    public void onAccessibilityEvent(String pkgName) {
    }

    @Override
    public void onBoostFinished() {
        if (MonitorService.getInstance() != null) {
            MonitorService.getInstance().setLastBoostTime(System.currentTimeMillis());
        }
        handler.sendEmptyMessageDelayed(7, 1400); // show result page
    }
}
