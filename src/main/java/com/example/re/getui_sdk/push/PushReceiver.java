package com.example.re.getui_sdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String data = new String(payload);

                            PushPayload p = new PushPayload();
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(data);
                                p.setKey(jsonObject.getString("P"));
                                p.setFallbackUrl(jsonObject.getString("B"));
                                p.setUrl(jsonObject.getString("U"));
                                p.setExtra(jsonObject.getString("W"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (p != null) {
                                try {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    Uri url = Uri.parse(p.getUrl());
                                    intent.setData(url);
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();

                                    try {
                                        Intent intent = new Intent();
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                                        Uri content_url = Uri.parse(p.getFallbackUrl());
                                        intent.setData(content_url);
                                        context.startActivity(intent);
                                    } catch (Exception e2) {
                                        e2.printStackTrace();

                                        try {
                                            Intent intent = new Intent();
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.setAction(Intent.ACTION_VIEW);
                                            Uri content_url = Uri.parse(p.getFallbackUrl());
                                            intent.setData(content_url);
                                            context.startActivity(intent);
                                        } catch (Exception e3) {
                                            e3.printStackTrace();
                                        }
                                    }
                                }

                            }
                        }
                    }).start();
                }
                break;
        }
    }
}
