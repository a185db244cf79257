package com.priledor.style.picscollage;

import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * One call of the AliExpress open platform API. The api path (for example param2/1/portals.open/
 * api.getPromotionProductBySmartMatch) and the app key make the URL, the parameters its query;
 * a signed call adds _aop_signature, the HMAC-SHA1 (hex, upper case) of the url path followed by
 * the sorted parameter names and values, keyed with the app secret. The app key and secret come
 * from the config ("Application", "Ads", "aliexpress", "appKey" / "appSecret").
 */
public class AliExpressApiRequest {
    private static final String GATEWAY = "https://gw.api.alibaba.com/openapi/";

    private final String apiPath;
    private final Map<String, String> params = new TreeMap<>();
    private String appKey = "";
    private String appSecret = "";
    private boolean signed;

    public AliExpressApiRequest(String[] apiPath) {
        this.apiPath = TextUtils.join("/", apiPath);
    }

    /**
     * Reads the app key and secret from the config.
     */
    public void prepare() {
        appKey = AssetConfig.getString("", "Application", "Ads", "aliexpress", "appKey");
        appSecret = AssetConfig.getString("", "Application", "Ads", "aliexpress", "appSecret");
    }

    public void setParams(Map<String, String> params) {
        this.params.clear();
        this.params.putAll(params);
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    /**
     * Runs the call on this thread and returns the answer's body.
     *
     * @throws IOException when no answer or an unsuccessful one came
     */
    public String execute() throws IOException {
        String path = apiPath + "/" + appKey;
        Uri.Builder uri = Uri.parse(GATEWAY + path).buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            uri.appendQueryParameter(e.getKey(), e.getValue());
        }
        if (signed) {
            uri.appendQueryParameter("_aop_signature", sign(path));
        }
        HttpRequest request = new HttpRequest(uri.build().toString());
        request.execute();
        if (!request.isSuccessful()) {
            RequestError error = request.getError();
            throw new IOException("AliExpress api failed: " + (error == null ? "" : error.getMessage()));
        }
        return new String(request.getBody(), StandardCharsets.UTF_8);
    }

    private String sign(String path) throws IOException {
        StringBuilder data = new StringBuilder(path);
        for (Map.Entry<String, String> e : params.entrySet()) {
            data.append(e.getKey()).append(e.getValue());
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(appSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] digest = mac.doFinal(data.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IOException("cannot sign: " + e.getMessage());
        }
    }
}
