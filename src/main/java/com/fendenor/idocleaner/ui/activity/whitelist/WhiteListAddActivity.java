/*
 * Lets the user pick apps for the whitelist from a grid with sticky section headers and an
 * alphabet side bar. onCreate loads the apps into AppItem objects sorted by AppComparator, then
 * builds the adapter on that list. Taps toggle an app's selected state and update the selected
 * count. Scrolling the grid moves the side bar's current letter, and touching a letter scrolls the
 * grid to that section. Selections are saved through the adapter only when leaving, from both the
 * back button and the system back key.
 */
package com.fendenor.idocleaner.ui.activity.whitelist;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.fendenor.idocleaner.R;
import com.fendenor.idocleaner.base.analytics.Analytics;
import com.fendenor.idocleaner.base.app.AssetInfo;
import com.fendenor.idocleaner.base.app.AssetLoader;
import com.fendenor.idocleaner.base.app.AssetLoader.AssetQuery;
import com.fendenor.idocleaner.ui.activity.main.ColorRes;
import com.fendenor.idocleaner.ui.widget.SideBar;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WhiteListAddActivity extends Activity implements AdapterView.OnItemClickListener {

    private StickyGridHeadersGridView gridView;
    private StickyWhitelistAdapter appAdapter;
    private List<AppItem> selectableApps = new ArrayList<>();
    private ArrayList<AssetInfo> assets;
    private AssetLoader assetLoader;
    private AssetQuery filterOptions;
    private SideBar sideBar;
    private TextView dialogText;
    private MaterialRippleLayout backButton;
    private TextView selectedNumText;
    private TextView totalNumText;
    private int lastFirstVisible = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whitelist_add);

        gridView = findViewById(R.id.asset_grid);
        // Must run before the adapter is built from selectableApps and before the total count
        // reads its size.
        loadApps();

        dialogText = findViewById(R.id.dialog);
        sideBar = findViewById(R.id.sidrbar);
        sideBar.setTextView(dialogText);

        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // before exit, go save.
                appAdapter.saveWhitelist();
                finish();
            }
        });
        appAdapter = new StickyWhitelistAdapter(this, selectableApps, gridView);
        gridView.setOnItemClickListener(this);
        gridView.setAdapter(appAdapter);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // onScroll fires many times per gesture, so the side bar updates only when the
                // first visible item changes. lastFirstVisible starts at -1, so the first call
                // always updates it.
                if (lastFirstVisible != firstVisibleItem) {
                    char index = appAdapter.getSectionForPosition(firstVisibleItem);
                    sideBar.setSlideCurrent(String.valueOf(index));
                    lastFirstVisible = firstVisibleItem;
                }
            }
        });
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String s) {
                // Only the first character of the letter is used. A result of -1 means no section
                // for that letter, and the grid stays where it is.
                int position = appAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    gridView.setSelection(position);
                }
            }
        });
        selectedNumText = findViewById(R.id.layout_selected_num);
        totalNumText = findViewById(R.id.layout_total_num);
        selectedNumText.setText(String.valueOf(appAdapter.getSelectedCount()));
        // The total is the number of apps loaded in onCreate and is not recomputed later.
        totalNumText.setText(getString(R.string.white_list_app_total_number, selectableApps.size()));

        RelativeLayout titleLayout = findViewById(R.id.layout_title);
        titleLayout.setBackgroundColor(getResources().getColor(ColorRes.titleColor));
    }

    void loadApps() {
        filterOptions = new AssetQuery();
        // The query result is cached in memory but not on disk.
        filterOptions.cacheInMemory = true;
        filterOptions.cacheOnDisk = false;
        filterOptions.limitSize = false;
        assetLoader = AssetLoader.getInstance(this);
        assets = assetLoader.queryApps(filterOptions);

        for (int i = 0; i < assets.size(); i++) {
            String packageName = assets.get(i).getPackageName();
            String iconPath = assets.get(i).getIconPath();
            String appName = assets.get(i).getLabel();
            AppItem item = new AppItem(packageName, iconPath, appName);
            selectableApps.add(item);
        }

        // Sorted once before the adapter is built, so grid positions and side bar sections follow
        // this order.
        Collections.sort(selectableApps, new AppComparator());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
        Analytics.onPageStart(this, "wtlstItmPg");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
        Analytics.onPageEnd(this, "wtlstItmPg");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 0) {
            // Selection is keyed by package name, so the state follows the app rather than its
            // grid position.
            String pkg = ((AppItem) appAdapter.getItem(position)).getPackageName();

            if (appAdapter.isSelected(pkg))
                appAdapter.setSelected(pkg, false);
            else
                appAdapter.setSelected(pkg, true);

            selectedNumText.setText(String.valueOf(appAdapter.getSelectedCount()));
            // Redraws the grid so the tapped cell shows its new state.
            appAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Saves before super.onBackPressed, which finishes the activity.
        appAdapter.saveWhitelist();
        super.onBackPressed();
    }
}
