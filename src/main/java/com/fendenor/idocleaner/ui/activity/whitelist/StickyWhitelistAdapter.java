/*
 * Shows installed apps in a sticky-header grid, grouped by the uppercase first letter of each sort
 * key, with anything outside A–Z grouped under '#'. The constructor seeds the selection with the
 * whitelisted packages that AssetLoader's query returns, and then builds the section table.
 * setSelected and isSelected edit and read that selection, and getView marks selected apps.
 * saveWhitelist writes the selection back through ProcessScanner. The section table and
 * getPositionForSection turn letters into grid offsets and back, for an index such as a side bar,
 * using arithmetic that counts four items per row.
 */
package com.fendenor.idocleaner.ui.activity.whitelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendenor.idocleaner.R;
import com.fendenor.idocleaner.engine.process.scanner.ProcessScanner;
import com.fendenor.idocleaner.base.app.AssetInfo;
import com.fendenor.idocleaner.base.app.AssetLoader;
import com.fendenor.idocleaner.base.analytics.Analytics;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

public class StickyWhitelistAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    private Context context;
    private GridView gridView;

    private LayoutInflater inflater;

    /**
     * The selection being edited. It starts as the whitelisted packages found by queryApps and is
     * what saveWhitelist persists. It can hold duplicates (see setSelected).
     */
    private List<String> selectedPackages;
    private List<String> whitelistedPackages;

    private AssetLoader assetLoader;
    private AssetLoader.AssetQuery filterOptions;

    private List<AppItem> apps;
    /**
     * buildSections appends to this list without clearing it, so calling buildSections a second
     * time duplicates every entry.
     */
    private List<SectionEntry> sections = new ArrayList<SectionEntry>();

    /**
     * assetLoader and filterOptions must be set before loadSelectedPackages, which uses both.
     * buildSections runs last because it reads apps through getCount.
     */
    public StickyWhitelistAdapter(Context context, List<AppItem> apps, GridView gridView) {
        super();

        this.apps = apps;
        this.inflater = LayoutInflater.from(context);
        this.gridView = gridView;
        this.context = context;

        this.filterOptions = new AssetLoader.AssetQuery();
        this.filterOptions.cacheInMemory = true;
        this.filterOptions.cacheOnDisk = false;
        this.filterOptions.limitSize = false;

        this.assetLoader = AssetLoader.getInstance(this.context);

        this.loadSelectedPackages();
        this.buildSections();
    }

    /**
     * A row in the section table: letter names a run of apps and position is the offset that
     * getSectionForPosition compares against.
     */
    public class SectionEntry {
        int position;
        char letter;
    }

    /**
     * Each run of n items takes one header row plus ceil(n/4) item rows, which is what 2 + (n-1)/4
     * gives for n > 0. The starting '#' run adds no rows when no app is under it.
     */
    void buildSections() {
        char lastLetter = '#';
        char currentLetter = '#';
        int lastSectionPosition = 0;
        int indexInSection = 0;

        for (int i = 0; i < getCount(); i++) {
            // An empty sort key makes charAt(0) throw, so every app needs at least one character
            // in its sort key.
            currentLetter = apps.get(i).getSortKey().toUpperCase().charAt(0);

            // Digits, symbols and letters beyond Z all fall under '#'. getHeaderId and
            // getHeaderView use the same grouping.
            if (currentLetter > 'Z' || currentLetter < 'A') {
                currentLetter = '#';
            }

            if (lastLetter != currentLetter) {
                if (indexInSection > 0) {
                    lastSectionPosition += 2 + (indexInSection - 1) / 4;
                }
                indexInSection = 1;

                // The entry closes the previous run, so it carries lastLetter. The first change
                // records the starting '#' even when there are no '#' items, at a position before
                // the grid. Example: five 'A' items then 'B' give ('#', -5) and then ('A', 7).
                SectionEntry entry = new SectionEntry();
                entry.letter = lastLetter;
                entry.position = ((lastSectionPosition - 1) * 4) - 1;
                sections.add(entry);
                lastLetter = currentLetter;
            } else {
                indexInSection++;
            }
        }

        // Closes the last run. With no apps, indexInSection is 0 and (0-1)/4 truncates to 0 in
        // Java, so a single ('#', 3) entry is still added.
        lastSectionPosition += 2 + (indexInSection - 1) / 4;

        SectionEntry entry = new SectionEntry();
        entry.letter = currentLetter;
        entry.position = ((lastSectionPosition - 1) * 4) - 1;
        sections.add(entry);
    }

    /**
     * Selects only whitelisted packages that queryApps returns, in query order. A whitelisted
     * package the query does not return never enters the selection.
     */
    private void loadSelectedPackages() {
        selectedPackages = new ArrayList<String>();
        whitelistedPackages = ProcessScanner.getInstance(context).getWhitelist();

        List<AssetInfo> res = assetLoader.queryApps(filterOptions);
        for (int i = 0; i < res.size(); i++) {
            String packageName = res.get(i).getPackageName();

            if (whitelistedPackages.contains(packageName)) {
                selectedPackages.add(packageName);
            }
        }
    }

    /**
     * Logs one boost_apps event per selected package, then hands the whole selection to
     * ProcessScanner, so a package unselected here is left out of what is saved.
     */
    public void saveWhitelist() {
        for (String pkg : this.selectedPackages) {
            HashMap<String, String> params = new HashMap<>();
            params.put("pkg", pkg);
            Analytics.logEventWithParams(this.context, "boost_apps", "pkgName", params);
        }

        // update whitelist
        ProcessScanner.getInstance(context).saveWhitelist(selectedPackages);
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        View currentView = convertView;

        // A recycled view already carries its holder as a tag, so findViewById runs only for newly
        // inflated views.
        if (null == currentView) {
            currentView = inflater.inflate(R.layout.item, parent, false);
            holder = new ItemViewHolder();
            holder.appName = currentView.findViewById(R.id.layout_whitelist_app_name);
            holder.appIcon = currentView.findViewById(R.id.layout_whitelist_app_icon);
            holder.selectIcon = currentView.findViewById(R.id.select_icon);
            currentView.setTag(holder);
        } else {
            holder = (ItemViewHolder) currentView.getTag();
        }

        holder.appName.setText(apps.get(position).getName());

        // The icon is looked up by package name through assetLoader, while the text comes from the
        // AppItem itself.
        AssetInfo app = assetLoader.getAppInfo(apps.get(position).getPackageName());
        holder.appIcon.setImageDrawable(app.getIcon());

        // Both branches set visibility, because a recycled view may still show the mark from the
        // app it displayed before.
        if (this.isSelected(apps.get(position).getPackageName())) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.GONE);
        }

        return currentView;
    }

    /**
     * add does not check for an existing entry and remove(Object) drops only one occurrence.
     * Checking a package twice therefore needs two unchecks, and getSelectedCount counts every
     * copy.
     */
    public void setSelected(String pkgName, boolean isChecked) {
        if (isChecked) {
            selectedPackages.add(pkgName);
        } else {
            selectedPackages.remove(pkgName);
        }
    }

    public boolean isSelected(String pkgName) {
        return selectedPackages.contains(pkgName);
    }

    public int getSelectedCount() {
        return selectedPackages.size();
    }

    @Override
    public long getHeaderId(int position) {
        char firstLetter = apps.get(position).getSortKey().toUpperCase().charAt(0);
        // The id is the letter's char code, e.g. 65 for 'A', so every item in one letter run
        // shares an id and therefore a header.
        return (firstLetter > 'Z' || firstLetter < 'A') ? '#' : firstLetter;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        View currentView = convertView;

        if (null == currentView) {
            currentView = inflater.inflate(R.layout.header, parent, false);
            holder = new HeaderViewHolder();
            holder.headerText = currentView.findViewById(R.id.layout_whitelist_header);
            currentView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) currentView.getTag();
        }

        char firstLetter = apps.get(position).getSortKey().toUpperCase().charAt(0);
        // Same mapping as getHeaderId, so the header text always matches its group's id.
        firstLetter = (firstLetter > 'Z' || firstLetter < 'A') ? '#' : firstLetter;

        holder.headerText.setText("" + firstLetter);

        return currentView;
    }

    public static class ItemViewHolder {
        public TextView appName;
        public ImageView appIcon;
        public ImageView selectIcon;
    }

    public static class HeaderViewHolder {
        public TextView headerText;
    }

    /**
     * Walks the sections in build order and returns the first letter whose recorded position is at
     * or past the argument. With five 'A' items then 'B' (entries -5, 7, 15), positions 0 to 7
     * give 'A', 8 to 15 give 'B', and anything above 15 falls through to '#'.
     */
    public char getSectionForPosition(int position) {
        char res = '#';

        ListIterator<SectionEntry> it = this.sections.listIterator();
        SectionEntry tmp;
        while (it.hasNext()) {
            tmp = it.next();

            if (tmp.position >= position) {
                return tmp.letter;
            }
        }

        return res;
    }

    /**
     * Repeats buildSections' row count but stops at the first app with the given letter and
     * returns rows * 4. Returns -1 if no app has that letter. Example: five 'A' items then 'B'
     * give 12 for 'B' and 0 for 'A'.
     */
    public int getPositionForSection(int letter) {
        int res = -1;

        int lastSectionPosition = 0;
        int indexInSection = 0;
        char lastLetter = '#';

        for (int i = 0; i < getCount(); i++) {
            char firstLetter = apps.get(i).getSortKey().toUpperCase().charAt(0);

            if (firstLetter > 'Z' || firstLetter < 'A') {
                firstLetter = '#';
            }

            // Checked before the run bookkeeping, so the rows of the previous run are added but
            // the target run's own rows are not.
            if (firstLetter == letter) {
                if (indexInSection > 0) {
                    lastSectionPosition += 2 + (indexInSection - 1) / 4;
                }

                res = lastSectionPosition * 4;
                break;
            }

            if (lastLetter != firstLetter) {
                if (indexInSection > 0) {
                    lastSectionPosition += 2 + (indexInSection - 1) / 4;
                }
                indexInSection = 1;
                lastLetter = firstLetter;
            } else {
                indexInSection++;
            }
        }

        return res;
    }
}
