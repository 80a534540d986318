package com.example.re.getui_sdk.push;

public class PushPayload {
    private String key;
    private String url;
    private String fallbackUrl;
    private String extra;

    public PushPayload() {

    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFallbackUrl() {
        return this.fallbackUrl;
    }

    public void setFallbackUrl(String u) {
        this.fallbackUrl = u;
    }

    public void setExtra(String e) {
        this.extra = e;
    }

}
