/*
 * Feeds a RecyclerView with the whitelisted apps that AssetLoader's query returns, one row per
 * package showing its label, its icon and a remove button. The list stays empty until
 * reloadPackages rebuilds it from ProcessScanner's whitelist and refreshes the view. Pressing
 * remove drops that row and at once saves the remaining packages as the whitelist.
 */
package com.fendenor.idocleaner.ui.activity.whitelist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendenor.idocleaner.R;
import com.fendenor.idocleaner.engine.process.scanner.ProcessScanner;
import com.fendenor.idocleaner.base.app.AssetInfo;
import com.fendenor.idocleaner.base.app.AssetLoader;
import com.fendenor.idocleaner.base.analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

public class WhitelistRecyclerAdapter extends RecyclerView.Adapter<WhitelistRecyclerAdapter.AppViewHolder> {
    private Context context;

    /**
     * Package names in display order; an index into this list is the adapter position.
     */
    private List<String> packages;
    private List<String> whitelistedPackages;

    private AssetLoader assetLoader;
    private AssetLoader.AssetQuery filterOptions;

    public WhitelistRecyclerAdapter(Context context) {
        this.context = context;

        this.filterOptions = new AssetLoader.AssetQuery();
        this.filterOptions.cacheInMemory = true;
        this.filterOptions.cacheOnDisk = false;
        this.filterOptions.limitSize = false;

        this.packages = new ArrayList<>();
        this.assetLoader = AssetLoader.getInstance(context);
    }

    static class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView appIcon;
        public TextView appName;
        public TextView removeButton;

        public AppViewHolder(View itemView) {
            super(itemView);

            this.appIcon = itemView.findViewById(R.id.appIcon);
            this.appName = itemView.findViewById(R.id.appName);
            this.removeButton = itemView.findViewById(R.id.removeBtn);
        }
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(this.context).inflate(R.layout.whitelist_layout_item, parent, false);
        return new AppViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final AppViewHolder holder, final int position) {
        String pkgName = this.packages.get(position);

        // Label and icon are fetched again on every bind, from assetLoader by package name.
        AssetInfo app = this.assetLoader.getAppInfo(pkgName);
        holder.appName.setText(app.getLabel());
        holder.appIcon.setImageDrawable(app.getIcon());

        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(context,"boost_delete");
                // Reads the holder's current position rather than the captured one, which goes
                // stale once earlier rows are removed without rebinding. A row already removed
                // has none.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                removeItem(holder.getAdapterPosition());
                // Saves only the rows left after removal, so whitelisted packages that queryApps
                // did not return at load time are not in the saved list.
                ProcessScanner.getInstance(context).saveWhitelist(packages);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.packages.size();
    }

    /**
     * position must be in range, since List.remove(int) throws otherwise. Only this row is
     * notified, so later rows shift without being rebound.
     */
    public void removeItem(int position) {
        packages.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Clears first so a reload replaces the list instead of appending to it. notifyDataSetChanged
     * is used because any row may have changed.
     */
    public void reloadPackages() {
        this.packages.clear();
        this.whitelistedPackages = ProcessScanner.getInstance(context).getWhitelist();

        List<AssetInfo> res = assetLoader.queryApps(filterOptions);
        for (int i = 0; i < res.size(); i++) {
            String packageName = res.get(i).getPackageName();

            if (this.whitelistedPackages.contains(packageName)) {
                this.packages.add(packageName);
            }
        }

        this.notifyDataSetChanged();
    }
}
