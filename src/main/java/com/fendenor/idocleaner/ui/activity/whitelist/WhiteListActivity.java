/*
 * Shows the current whitelist in a vertical RecyclerView, with a back button and an add button
 * that opens WhiteListAddActivity. The adapter reloads its packages on every resume, so changes
 * the add screen saves before finishing appear on return. Page analytics start in onResume and end
 * in onPause as a pair.
 */
package com.fendenor.idocleaner.ui.activity.whitelist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.balysv.materialripple.MaterialRippleLayout;
import com.fendenor.idocleaner.R;
import com.fendenor.idocleaner.base.analytics.Analytics;
import com.fendenor.idocleaner.ui.activity.main.ColorRes;

public class WhiteListActivity extends Activity {

    private MaterialRippleLayout backButton;
    private MaterialRippleLayout addButton;
    /**
     * Built during field initialisation with this activity, before onCreate runs. Its first
     * reloadPackages call comes in onResume, after onCreate has attached it to the RecyclerView.
     */
    final WhitelistRecyclerAdapter adapter = new WhitelistRecyclerAdapter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whitelist);

        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addButton = findViewById(R.id.buttonAddToRippleView);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(WhiteListActivity.this, "boost_add");
                startActivity(new Intent(WhiteListActivity.this, WhiteListAddActivity.class));
            }
        });
        addButton.setBackgroundResource(ColorRes.addButtonBackground);

        RecyclerView recyclerView = findViewById(R.id.whiteList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        RelativeLayout titleLayout = findViewById(R.id.layout_title);
        titleLayout.setBackgroundColor(getResources().getColor(ColorRes.titleColor));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
        Analytics.onPageStart(this, "wtlstPg");

        // Reloading here rather than in onCreate covers the return from the add screen, which
        // saves the whitelist before it finishes.
        adapter.reloadPackages();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
        Analytics.onPageEnd(this, "wtlstPg");
    }

}
