// Stand-in for the app's custom dislike dialog: lists an ad's filter words to pick from.
package com.toutiao.dislike;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bykv.vk.openvk.FilterWord;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog listing filter words by name; a tap reports the word and closes the dialog.
 */
public class FilterWordDialog extends Dialog {
    private FilterWordSelectListener listener;

    public FilterWordDialog(Context context, final List<FilterWord> words) {
        super(context);
        List<String> names = new ArrayList<>();
        for (FilterWord word : words) {
            names.add(word.getName());
        }
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onFilterWordSelected(words.get(position));
                dismiss();
            }
        });
        setContentView(list);
    }

    public void setOnFilterWordSelectListener(FilterWordSelectListener listener) {
        this.listener = listener;
    }

    /** Told of the picked word. */
    public interface FilterWordSelectListener {
        void onFilterWordSelected(FilterWord word);
    }
}
