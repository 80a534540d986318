/*
 * Shows a feedback chat made of a fixed greeting row followed by the replies in the library's
 * default conversation, with a text box to post a user reply and pull-to-refresh to sync. Sending
 * and refreshing both end in loadReplies. Its sync callback stops the refresh spinner and, when
 * replies came back, redraws the list and scrolls to the end. Redraws go through the handler to
 * the adapter, which keeps no copy and reads the conversation's reply list on every call, so the
 * list shows that list as it is at redraw time.
 */
package com.fendenor.idocleaner.ui.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.fendenor.idocleaner.R;
import com.fendenor.idocleaner.base.analytics.Analytics;
import com.fendenor.idocleaner.ui.activity.main.ColorRes;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.util.List;

public class FeedbackActivity extends Activity {
    private Context context;
    private ListView replyList;
    private ImageView sendButton;
    private EditText contentInput;
    private SwipeRefreshLayout refreshLayout;
    private MaterialRippleLayout backButton;

    private Conversation conversation;
    private FeedbackAgent feedbackAgent;
    private ReplyAdapter adapter;

    /**
     * Created during field initialisation on the thread that builds the activity, so handleMessage
     * runs on that thread's looper whichever thread posts. Messages carry no data: any message
     * just means redraw.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.umeng_fb_activity_conversation);
        context = this;

        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Must run before the adapter is attached and before loadReplies, because both use views
        // looked up here.
        initViews();
        feedbackAgent = new FeedbackAgent(this);
        // The adapter reads conversation.getReplyList() on every call, so this must be set before
        // the adapter is created.
        conversation = feedbackAgent.getDefaultConversation();
        adapter = new ReplyAdapter();
        replyList.setAdapter(adapter);

        RelativeLayout titleLayout = findViewById(R.id.layout_title);
        titleLayout.setBackgroundColor(getResources().getColor(ColorRes.titleColor));

        Analytics.onEvent(this, "feedback");

        // Syncs once on open, so replies posted since the last visit appear without a manual pull.
        loadReplies();
        onPostInit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
        Analytics.onPageStart(this, "feedBkPg");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
        Analytics.onPageEnd(this, "feedBkPg");
    }

    private void onPostInit() {
    }

    // ///////////////////////////////////////////////////////////////////////////
    // /////////////////////////// Private Methods ///////////////////////////////
    // ///////////////////////////////////////////////////////////////////////////

    private void initViews() {
        replyList = findViewById(R.id.fb_reply_list);
        sendButton = findViewById(R.id.fb_send_btn);
        contentInput = findViewById(R.id.fb_send_content);
        refreshLayout = findViewById(R.id.fb_reply_refresh);
        refreshLayout.setColorSchemeResources(R.color.common_blue, R.color.common_green, R.color.common_blue_light);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read before the box is cleared, since clearing first would always
                // yield an empty string. Whitespace-only input is not empty to TextUtils.isEmpty
                // and is sent.
                String content = contentInput.getText().toString();
                contentInput.getEditableText().clear();
                if (!TextUtils.isEmpty(content)) {
                    // The reply is added locally and redrawn at once so it shows before the sync,
                    // which loadReplies then starts.
                    conversation.addUserReply(content);
                    handler.sendMessage(new Message());
                    loadReplies();
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadReplies();
            }
        });
    }

    private void loadReplies() {
        conversation.sync(new SyncListener() {
            @Override
            public void onReceiveDevReply(List<Reply> replies) {

            }

            @Override
            public void onSendUserReply(List<Reply> replies) {
                // Runs for each completed sync, whether it was started on open, by the send button
                // or by a pull, so the spinner is cleared on every path.
                refreshLayout.setRefreshing(false);
                if (replies != null && replies.size() >= 1) {
                    handler.sendMessage(new Message());
                    // The list has one row per reply plus the greeting, so index size is the last
                    // row: with 3 replies there are 4 rows, and setSelection(3) shows the newest.
                    replyList.setSelection(conversation.getReplyList().size());
                }
            }
        });
    }

    /**
     * Row 0 is the fixed greeting. Row n (n >= 1) shows conversation.getReplyList().get(n - 1).
     */
    class ReplyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The extra 1 is the greeting row, so an empty conversation still shows one row.
            return conversation.getReplyList().size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // The greeting has no reply behind it, so callers get null at row 0.
            return position == 0 ? null : conversation.getReplyList().get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // The first reply item is always the custom layout
            if (position == 0) {
                return 0;
            } else {
                String type = conversation.getReplyList().get(position - 1).type;
                // Developer replies share type 0 with the greeting because both use
                // fb_custom_item, and every other reply type is 1 and uses fb_custom_replyitem.
                // This keeps each recycled view matched to its layout.
                return "dev_reply".equals(type) ? 0 : 1;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                ViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.fb_custom_item, null);
                    holder = new ViewHolder();
                    // Both row layouts must contain a TextView with id fb_reply_item, since every
                    // holder looks it up by that id.
                    holder.textView = convertView.findViewById(R.id.fb_reply_item);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.textView.setText(R.string.default_reply);
            } else {
                Reply reply = conversation.getReplyList().get(position - 1);
                ViewHolder holder;
                if (convertView == null) {
                    // This layout choice must agree with getItemViewType, or a recycled view of
                    // the wrong style would be handed to a row.
                    if ("dev_reply".equals(reply.type)) {
                        convertView = LayoutInflater.from(context).inflate(R.layout.fb_custom_item, null);
                    } else {
                        convertView = LayoutInflater.from(context).inflate(R.layout.fb_custom_replyitem, null);
                    }
                    holder = new ViewHolder();
                    holder.textView = convertView.findViewById(R.id.fb_reply_item);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.textView.setText(reply.content);
            }
            return convertView;
        }

        /**
         * Caches the row's text view in the view tag, so recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView textView;
        }
    }

}
