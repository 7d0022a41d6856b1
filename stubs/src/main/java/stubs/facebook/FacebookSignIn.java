package stubs.facebook;

import android.app.Dialog;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for Facebook's sign-in service, which is not part of this project and cannot be reached here: its login
 * page (the one the real SDK's login dialog loads into its WebView) and the Graph API's {@code /me}. A person who
 * signs in on the page gets a new access token; {@code /me} answers from that record. As a Robolectric shadow of the
 * SDK's GraphRequest it hands the SDK a connection that answers in memory, so no request leaves the process.
 */
@Implements(className = "com.facebook.GraphRequest", isInAndroidSdk = false)
public class FacebookSignIn {
    private static final Map<String, JSONObject> people = new ConcurrentHashMap<>();

    /** The person (e-mail null for none) signs in on the login page shown in that dialog. */
    public static void signIn(Dialog loginDialog, String id, String name, String email) throws JSONException {
        WebView page = webView(loginDialog.getWindow().getDecorView());
        Uri request = Uri.parse(shadowOf(page).getLastLoadedUrl());
        String token = "fb-" + UUID.randomUUID();
        people.put(token, new JSONObject().put("id", id).put("name", name).putOpt("email", email));
        String payload = Base64.encodeToString(new JSONObject().put("user_id", id).toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, request.getQueryParameter("redirect_uri")
                + "#access_token=" + token + "&signed_request=" + Uri.encode("sig." + payload));
    }

    private static WebView webView(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof WebView ? (WebView) view : null;
    }

    /** Graph {@code /me}: the id and the asked fields of the token's person; other paths are not served. */
    @Implementation
    protected static HttpURLConnection createConnection(URL url) throws JSONException {
        Uri request = Uri.parse(url.toString());
        JSONObject person = people.get(String.valueOf(request.getQueryParameter("access_token")));
        JSONObject answer = new JSONObject();
        boolean served = person != null && "me".equals(request.getLastPathSegment());
        if (!served) {
            answer.put("error", new JSONObject().put("message", "Unknown path or access token").put("type", "OAuthException").put("code", 190));
        } else {
            answer.put("id", person.get("id"));
            for (String field : String.valueOf(request.getQueryParameter("fields")).split(",")) {
                answer.putOpt(field, person.opt(field));
            }
        }
        return new Answer(url, served ? 200 : 400, answer.toString());
    }

    private static class Answer extends HttpURLConnection {
        private final String body;

        Answer(URL url, int code, String body) {
            super(url);
            responseCode = code;
            this.body = body;
        }

        @Override
        public int getResponseCode() {
            return responseCode;
        }

        @Override
        public InputStream getInputStream() {
            return new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public InputStream getErrorStream() {
            return getInputStream();
        }

        @Override
        public void connect() {
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean usingProxy() {
            return false;
        }
    }
}
