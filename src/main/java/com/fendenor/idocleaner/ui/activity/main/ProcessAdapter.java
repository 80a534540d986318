/*
 * RecyclerView adapter over a list it shares with its owner. Each row looks up its label and icon
 * through AssetLoader, and shows the package name when the app cannot be found. Ticking a box
 * writes to the item, then recomputes the total of all checked items and writes it as HTML into a
 * header view owned by the caller.
 */
package com.fendenor.idocleaner.ui.activity.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendenor.idocleaner.R;
import com.fendenor.idocleaner.base.app.AssetInfo;
import com.fendenor.idocleaner.base.app.AssetLoader;

import java.util.List;

/**
 * rows of the running process list: icon, name, memory and a check box that updates the header total.
 */
public class ProcessAdapter extends RecyclerView.Adapter<ProcessAdapter.Holder> {
    private final Context context;
    private final List<AppItem> processes; // the activity's own list
    private final TextView totalMemoryText;

    public ProcessAdapter(Context context, List<AppItem> processes, TextView totalMemoryText) {
        this.context = context;
        this.processes = processes;
        this.totalMemoryText = totalMemoryText;
    }

    /**
     * inserts an item into the list; the caller notifies the insertion.
     */
    public void addItem(AppItem item, int position) {
        // The shared list changes at once, so getItemCount already counts the new item; the
        // RecyclerView is not told until the caller notifies the insertion.
        processes.add(position, item);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_process, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final AppItem item = processes.get(position);
        // Looked up on every bind; this hits the memory cache only for packages loaded by a query
        // that set cacheInMemory.
        AssetInfo info = AssetLoader.getInstance(context).getAppInfo(item.getPackageName());
        holder.icon.setImageDrawable(info == null ? null : info.getIcon());
        holder.name.setText(info == null ? item.getPackageName() : info.getLabel());
        // KB converted to MB as a float; 153,600 KB gives 150.0, formatted by the string's
        // pattern.
        holder.memory.setText(context.getString(R.string.process_memory_size, item.getMemory() / 1024f));
        holder.check.setChecked(item.isChecked());
        // The listener is bound again on every bind, so a recycled holder always updates the item
        // currently in its row.
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setChecked(holder.check.isChecked());
                // The total is rebuilt from the whole list on every click rather than adjusted by
                // one item.
                int total = 0;
                for (AppItem p : processes) {
                    if (p.isChecked()) {
                        total += p.getMemory();
                    }
                }
                // Integer division truncates; a checked total of 1,500 KB shows as 1.
                totalMemoryText.setText(Html.fromHtml(context.getString(R.string.total_memory_size, total / 1024)));
            }
        });
    }

    @Override
    public int getItemCount() {
        return processes.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView memory;
        final CheckBox check;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.process_icon);
            name = view.findViewById(R.id.process_name);
            memory = view.findViewById(R.id.process_memory);
            check = view.findViewById(R.id.process_check);
        }
    }
}
