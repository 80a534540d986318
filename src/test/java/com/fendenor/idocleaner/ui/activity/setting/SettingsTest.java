/*
 * Robolectric tests of the settings page, the feedback page and the two policy pages. Each test
 * builds its activity with setup(), clicks views with performClick and checks the intent the
 * activity started, or the adapter, text and layout it changed.
 */
package com.fendenor.idocleaner.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fendenor.idocleaner.R;
import com.fendenor.idocleaner.ui.activity.main.PrivacyPolicyActivity;
import com.fendenor.idocleaner.ui.activity.main.ServicesProtocolsActivity;
import com.fendenor.idocleaner.ui.activity.whitelist.WhiteListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void showsVersionAndEachRowOpensItsPage() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A fixed literal, so this check must change whenever the shown version text does.
        assertEquals("Version 1.0.0",
                ((TextView) activity.findViewById(R.id.current_version)).getText().toString());
        // rows and pages are parallel: the row at index i must open the page at index i.
        int[] rows = {R.id.memory_clean_id, R.id.feedback_id, R.id.services_protocols, R.id.privacy_policy};
        Class<?>[] pages = {WhiteListActivity.class, FeedbackActivity.class,
                ServicesProtocolsActivity.class, PrivacyPolicyActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // All clicks go to the same activity, and each check pops the intent the click just
            // queued.
            activity.findViewById(rows[i]).performClick();
            assertEquals(pages[i].getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void feedbackSendsTypedMessageBelowGreeting() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.fb_reply_list);
        EditText input = activity.findViewById(R.id.fb_send_content);
        // Typed text must be sent as it stands.
        input.setText("Works well");
        activity.findViewById(R.id.fb_send_btn).performClick();
        // Runs main-looper work posted by the send, so the list and its rows are updated before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // Two entries: the greeting already in the list and the sent message.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("", input.getText().toString());
        TextView row = (TextView) list.getChildAt(1).findViewById(R.id.fb_reply_item);
        assertEquals("Works well", row.getText().toString());
        // The sent message is aligned to the end side of its row.
        assertEquals(Gravity.END, ((FrameLayout.LayoutParams) row.getLayoutParams()).gravity);
    }

    @Test
    public void feedbackEmptySendChangesNothing() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.fb_reply_list);
        // The count is taken first, so the check holds whatever the list starts with.
        int count = list.getAdapter().getCount();
        // Sending with nothing typed must add no entry.
        activity.findViewById(R.id.fb_send_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count, list.getAdapter().getCount());
    }

    @Test
    public void policyPagesShowTheirTextAndGoBack() {
        Class<?>[] pages = {ServicesProtocolsActivity.class, PrivacyPolicyActivity.class};
        // Parallel to pages: each page must show the string at the same index.
        int[] texts = {R.string.setting_services_text, R.string.setting_privacy_text};
        for (int i = 0; i < pages.length; i++) {
            // asSubclass turns Class<?> into the Class<? extends Activity> that buildActivity
            // needs.
            Activity page = Robolectric.buildActivity(pages[i].asSubclass(Activity.class)).setup().get();
            assertEquals(page.getString(texts[i]),
                    ((TextView) page.findViewById(R.id.policy_text)).getText().toString());
            ((ViewGroup) page.findViewById(R.id.btn_back)).getChildAt(0).performClick();
            // The back button finishes the page rather than starting another.
            assertTrue(page.isFinishing());
        }
    }
}
