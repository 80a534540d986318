/*
 * Shows the services protocol by handing its title and text string resources to the privacy policy
 * page's constructor.
 */
package com.fendenor.idocleaner.ui.activity.main;

import com.fendenor.idocleaner.R;

/**
 * Services protocol page: the privacy policy page with the protocol's title and text.
 */
public class ServicesProtocolsActivity extends PrivacyPolicyActivity {

    public ServicesProtocolsActivity() {
        super(R.string.services_protocols, R.string.setting_services_text);
    }
}
