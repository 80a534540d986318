package com.dradadex.otstudio;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.fendenor.idocleaner.utils.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {
    private static JSONObject config = null;
    private static String configUrl = "http://api.config.example/config/default.json";
    private static Context context;
    private static String prefKey = "configmanager.config";


    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String jsonStr = (String) msg.obj;
                    try {
                        config = new JSONObject(jsonStr);
                        applyNotifyConfig();
                        saveConfig();
                    } catch (Exception e) {
                        Logger.log("ConfigManager", "fw config error: " + e.toString());
                        e.printStackTrace();
                        loadCachedConfig();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public static void fetchConfig(Context ctx){
        context = ctx;
        new Thread(new Runnable() {

            @Override
            public void run() {
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(System.getProperty("config.url", configUrl));
                try {
                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        String jsonStr = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = jsonStr;
                        handler.sendMessage(msg);
                    }else{
                        Logger.log("ConfigManager", "fw config error: " + httpResponse.getStatusLine().toString());
                        loadCachedConfig();
                    }
                } catch (Exception e) {
                    Logger.log("ConfigManager", "fw config error: " + e.toString());
                    e.printStackTrace();
                    loadCachedConfig();
                } finally {
                    httpClient.getConnectionManager().shutdown();
                }
            }
        }).start();
    }

    private static void saveConfig() {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(prefKey, config.toString());
        editor.commit();
    }

    private static void applyNotifyConfig() throws JSONException {
        NotifyTask.applyConfig(config.getJSONObject("notify_config"));
    }

    static void loadCachedConfigIfNone(Context ctx) {
        if (config == null) {
            context = ctx;
            loadCachedConfig();
        }
    }

    private static void loadCachedConfig() {
        String cachedConfig = "";
        try {
            SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            cachedConfig = sp.getString(prefKey, "");
            config = new JSONObject(cachedConfig);
            applyNotifyConfig();
        } catch (Exception e) {
            config = null;
            Logger.log("ConfigManager", "fw config error: null config");
        }
    }
}
