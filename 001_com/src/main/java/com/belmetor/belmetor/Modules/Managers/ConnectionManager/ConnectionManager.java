/*
 * Sends the app's REST requests, and multipart file uploads, through one shared AsyncHttpClient.
 * Each JSON request method first checks connectivity. When online, it sets or clears a bearer
 * Authorization header from the current token, adds a JSON Content-Type, and builds the URL with
 * RequestFactory from the configured base URL. It then routes the reply to onSuccess as a
 * JSONObject, JSONArray or String, or to onError as an ErrorModel from ErrorManager. When offline,
 * it hands onNoConnection a closure that reruns the same call, or reports a generic error through
 * onError if that callback is null. Headers live on the shared client, so each request's header
 * setup carries over to later requests.
 */
package com.belmetor.belmetor.Modules.Managers.ConnectionManager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Helpers.DataClosure;
import com.belmetor.belmetor.Modules.Managers.ConfigurationManager.ConfigurationManager;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.S3UploadModel;
import com.belmetor.belmetor.Modules.Managers.ErrorManager.ErrorManager;
import com.belmetor.belmetor.Modules.Managers.ErrorManager.ErrorModel;
import com.belmetor.belmetor.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.entity.mime.HttpMultipartMode;
import cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder;
import cz.msebera.android.httpclient.entity.mime.content.FileBody;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionManager {

    /************Singleton**************/
    private static ConnectionManager ourInstance = new ConnectionManager();

    /**
     * Returns the one shared instance, built eagerly when the class loads, so every caller shares
     * the same HTTP client, its headers and the access token.
     */
    public static ConnectionManager currentManager() {
        return ourInstance;
    }

    /**
     * Runs once, at class load. Instance field initializers run before this body whatever their
     * place in the source, so client already exists when its timeout is set here; setTimeout takes
     * milliseconds.
     */
    private ConnectionManager() {
        client.setTimeout(10000);
        // Token and base URL are read from the configuration only here; the base URL never changes
        // afterwards, while the token can be replaced through setAppAccessToken.
        appAccessToken = ConfigurationManager.currentConfiguration().baseAppToken();
        baseUrlString = ConfigurationManager.currentConfiguration().baseUrlString();
    }

    /***********Properties***********/
    private AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Null means JSON requests go out without an Authorization header; otherwise the token is sent
     * as a bearer value built by makeAuthorizationHeader.
     */
    private String appAccessToken;
    private  String baseUrlString;

    /************Methods**************/

    public void makeGetRequest(final Context context, final Definitions.typeData type, List<String> paths, JSONObject paramsObject, final DataClosure onSuccess, final DataClosure onError, final DataClosure onNoConnection) throws JSONException {
        // Sends a GET only when a network is active or connecting. Query parameters come from the
        // top-level keys of paramsObject, and the URL comes from RequestFactory with paths
        // appended as segments. Replies reach onSuccess as a JSONObject, JSONArray or plain
        // String, and failures reach onError as an ErrorModel built from the status code and body.
        if(isInternetAvailable(context)){

            // A null paramsObject yields empty params, so the URL carries no query string.
            RequestParams params = JSONHashToRequestParams(paramsObject);
            RequestFactory factory = new RequestFactory(baseUrlString);

            // The header set here stays on the shared client and goes out with every later
            // request, including the plain get, post and put pass-throughs, until it is replaced
            // or removed.
            if(appAccessToken!=null){
                final String authorizationHeader = makeAuthorizationHeader();
                client.addHeader("Authorization", authorizationHeader);
            }
            else{
                // Clearing is needed because an earlier request may have left a bearer header on
                // the shared client.
                client.removeHeader("Authorization");
            }
            client.addHeader("Content-Type", "application/json; charset=utf-8");

            String url = factory.urlForType(type, paths, paramsObject);

            // JsonHttpResponseHandler parses the body and calls the overload that matches what it
            // got: a JSON object, a JSON array, or the raw String when the body is not JSON.
            client.get(context, url, params, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    onSuccess.runWithParameters( response );
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    onSuccess.runWithParameters( response );
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // Failures with a JSON body land here; ErrorManager turns the status code and
                    // body into an ErrorModel for the given data type.
                    ErrorModel error = (new ErrorManager(statusCode)).errorResponse(context, errorResponse, type);
                    onError.runWithParameters( error );
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String response, Throwable t) {
                    // Failures whose body is not JSON arrive here as text and are turned into an
                    // ErrorModel the same way.
                    ErrorModel error = (new ErrorManager(statusCode)).errorResponse(context, response, type);
                    onError.runWithParameters( error );
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    onSuccess.runWithParameters(responseString);
                }
            });
        }
        else{
            // Offline with a retry hook: onNoConnection receives a closure that reruns this same
            // request with the same arguments when invoked, so the caller decides when to retry.
            // Each rerun checks connectivity again, so a rerun while still offline calls
            // onNoConnection once more with a fresh closure.
            if(onNoConnection!=null){
                onNoConnection.runWithParameters(new DataClosure() {
                    @Override
                    public void runWithParameters(Object responseObject) {
                        super.runWithParameters(responseObject);
                        try {
                            makeGetRequest(context, type, paths, paramsObject, onSuccess, onError, onNoConnection);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            else{
                // Without a retry hook, a generic message from the string resources goes to
                // onError as an ErrorModel built without a status code.
                String errorString = context.getString(R.string.GENERIC_ERROR);
                onError.runWithParameters((new ErrorManager()).errorResponse(context, errorString, type));
            }
        }
    }

    /**
     * Sends paramsObject as a JSON body in a POST, with the same header setup and URL building as
     * makeGetRequest; a null paramsObject leaves the entity null, so no body is sent.
     */
    public void makePostRequest(final Context context, final Definitions.typeData type, List<String> paths, JSONObject paramsObject, final DataClosure onSuccess, final DataClosure onError, final DataClosure onNoConnection) throws JSONException {
        if(isInternetAvailable(context)){
            RequestFactory factory = new RequestFactory(baseUrlString);

            if(this.appAccessToken!=null){
                String authorizationHeader = makeAuthorizationHeader();
                client.addHeader("Authorization", authorizationHeader);
            }
            else{
                client.removeHeader("Authorization");
            }

            client.addHeader("Content-Type", "application/json; charset=utf-8");

            String url = factory.urlForType(type, paths, paramsObject);
            StringEntity entity = null;
            if(paramsObject!=null){
                // The charset-name constructor encodes the JSON text as UTF-8, so non-ASCII
                // characters in values survive.
                entity = new StringEntity(paramsObject.toString(), "UTF-8");
                System.out.print("entity: " + entity.toString());
                entity.setContentType("application/json");
            }

            client.post(context, url, entity, "application/json", new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    onSuccess.runWithParameters( response );
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    onSuccess.runWithParameters(response);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                    // For POST, a failure with a status from 200 to 399 still counts as success
                    // and yields an empty JSONObject. Examples: a 204 whose empty body fails JSON
                    // parsing goes to onSuccess, and a 400 goes to onError. PUT, PATCH and DELETE
                    // here have no such mapping.
                    if(checkStatusCode(statusCode)){
                        // An empty object rather than null lets onSuccess callers treat the result
                        // as a JSONObject.
                        onSuccess.runWithParameters(new JSONObject());
                    }
                    else {
                        ErrorModel error = (new ErrorManager(statusCode)).errorResponse(context, errorResponse, type);
                        onError.runWithParameters(error);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String s, Throwable t) {
                    // Same status mapping for failures whose body arrives as text rather than
                    // JSON.
                    if(checkStatusCode(statusCode)){
                        onSuccess.runWithParameters(new JSONObject());
                    }
                    else {
                        ErrorModel error = (new ErrorManager(statusCode)).errorResponse(context, s, type);
                        onError.runWithParameters(error);
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    onSuccess.runWithParameters(responseString);
                }
            });
        }
        else{
            // Same retry closure as in makeGetRequest: invoking it reruns this POST with the
            // original arguments.
            if(onNoConnection!=null){
                onNoConnection.runWithParameters(new DataClosure() {
                    @Override
                    public void runWithParameters(Object responseObject) {
                        super.runWithParameters(responseObject);
                        try {
                            makePostRequest(context, type, paths, paramsObject, onSuccess, onError, onNoConnection);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            else{
                String errorString = context.getString(R.string.GENERIC_ERROR);
                onError.runWithParameters((new ErrorManager()).errorResponse(context, errorString, type));
            }
        }
    }

    /**
     * Same flow as makePostRequest but with PUT: JSON body from paramsObject, bearer header when a
     * token is set, and every failure callback goes to onError whatever the status.
     */
    public void makePutRequest(final Context context, final Definitions.typeData type, List<String> paths, JSONObject paramsObject, final DataClosure onSuccess, final DataClosure onError, final DataClosure onNoConnection) throws JSONException {
        if(isInternetAvailable(context)){

            RequestFactory factory = new RequestFactory(baseUrlString);

            if(this.appAccessToken!=null){

                String authorizationHeader = makeAuthorizationHeader();
                client.addHeader("Authorization", authorizationHeader);
            }
            else{
                client.removeHeader("Authorization");
            }

            client.addHeader("Content-Type", "application/json; charset=utf-8");

            String url = factory.urlForType(type, paths, paramsObject);
            StringEntity entity = null;
            if(paramsObject!=null){
                entity = new StringEntity(paramsObject.toString(), "UTF-8");
                System.out.print("entity: " + entity.toString());
                entity.setContentType("application/json");
            }

            client.put(context, url, entity, "application/json", new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    onSuccess.runWithParameters( response);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    onSuccess.runWithParameters( response );
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                    ErrorModel error = (new ErrorManager(statusCode)).errorResponse(context, errorResponse, type);
                    onError.runWithParameters( error );
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String s, Throwable t) {
                    ErrorModel error = (new ErrorManager(statusCode)).errorResponse(context, s, type);
                    onError.runWithParameters( error );
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    onSuccess.runWithParameters(responseString);
                }
            });
        }
        else{
            if(onNoConnection!=null){
                onNoConnection.runWithParameters(new DataClosure() {
                    @Override
                    public void runWithParameters(Object responseObject) {
                        super.runWithParameters(responseObject);
                        try {
                            makePutRequest(context, type, paths, paramsObject, onSuccess, onError, onNoConnection);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            else{
                String errorString = context.getString(R.string.GENERIC_ERROR);
                onError.runWithParameters((new ErrorManager()).errorResponse(context, errorString, type));
            }
        }
    }

    /**
     * Same flow as makePutRequest with the PATCH verb; the JSON body is built from paramsObject
     * the same way.
     */
    public void makePatchRequest(final Context context, final Definitions.typeData type, List<String> paths, JSONObject paramsObject, final DataClosure onSuccess, final DataClosure onError, final DataClosure onNoConnection) throws JSONException {
        if(isInternetAvailable(context)){

            RequestFactory factory = new RequestFactory(baseUrlString);

            if(this.appAccessToken!=null){

                String authorizationHeader = makeAuthorizationHeader();
                client.addHeader("Authorization", authorizationHeader);
            }
            else{
                client.removeHeader("Authorization");
            }

            client.addHeader("Content-Type", "application/json; charset=utf-8");

            String url = factory.urlForType(type, paths, paramsObject);
            StringEntity entity = null;
            if(paramsObject!=null){
                entity = new StringEntity(paramsObject.toString(), "UTF-8");
                System.out.print("entity: " + entity.toString());
                entity.setContentType("application/json");
            }

            client.patch(context, url, entity, "application/json", new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    onSuccess.runWithParameters( response);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    onSuccess.runWithParameters( response );
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                    ErrorModel error = (new ErrorManager(statusCode)).errorResponse(context, errorResponse, type);
                    onError.runWithParameters( error );
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String s, Throwable t) {
                    ErrorModel error = (new ErrorManager(statusCode)).errorResponse(context, s, type);
                    onError.runWithParameters( error );
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    onSuccess.runWithParameters(responseString);
                }
            });
        }
        else{
            if(onNoConnection!=null){
                onNoConnection.runWithParameters(new DataClosure() {
                    @Override
                    public void runWithParameters(Object responseObject) {
                        super.runWithParameters(responseObject);
                        try {
                            makePatchRequest(context, type, paths, paramsObject, onSuccess, onError, onNoConnection);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            else{
                String errorString = context.getString(R.string.GENERIC_ERROR);
                onError.runWithParameters((new ErrorManager()).errorResponse(context, errorString, type));
            }
        }
    }

    /**
     * Sends a DELETE to the URL built from type and paths, after the same connectivity check and
     * header setup as the other JSON requests.
     */
    public void makeDeleteRequest(final Context context, final Definitions.typeData type, List<String> paths, JSONObject paramsObject, final DataClosure onSuccess, final DataClosure onError, final DataClosure onNoConnection) throws JSONException {
        if(isInternetAvailable(context)){

            RequestFactory factory = new RequestFactory(baseUrlString);

            if(this.appAccessToken!=null){

                String authorizationHeader = makeAuthorizationHeader();
                client.addHeader("Authorization", authorizationHeader);
            }
            else{
                client.removeHeader("Authorization");
            }

            client.addHeader("Content-Type", "application/json; charset=utf-8");

            String url = factory.urlForType(type, paths, paramsObject);
            StringEntity entity = null;
            if(paramsObject!=null){
                try {
                    // The one-argument StringEntity constructor declares the checked
                    // UnsupportedEncodingException, which must be caught because this method only
                    // declares JSONException.
                    entity = new StringEntity(paramsObject.toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                System.out.print("entity: " + entity.toString());
                entity.setContentType("application/json");
            }

            // Success yields a JSONObject, JSONArray or String as in makeGetRequest; every failure
            // goes to onError as an ErrorModel.
            client.delete(context, url, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    onSuccess.runWithParameters( response );
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    onSuccess.runWithParameters( response );
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                    ErrorModel error = (new ErrorManager(statusCode)).errorResponse(context, errorResponse, type);
                    onError.runWithParameters( error );
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String response, Throwable t) {
                    ErrorModel error = (new ErrorManager(statusCode)).errorResponse(context, response, type);
                    onError.runWithParameters( error );
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    onSuccess.runWithParameters(responseString);
                }
            });
        }
        else{
            if(onNoConnection!=null){
                onNoConnection.runWithParameters(new DataClosure() {
                    @Override
                    public void runWithParameters(Object responseObject) {
                        super.runWithParameters(responseObject);
                        try {
                            makeDeleteRequest(context, type, paths, paramsObject, onSuccess, onError, onNoConnection);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
            else{
                String errorString = context.getString(R.string.GENERIC_ERROR);
                onError.runWithParameters((new ErrorManager()).errorResponse(context, errorString, type));
            }
        }
    }

    /**
     * Uploads a file as a multipart POST to the bucket URL held in data, with each key of
     * paramsObject sent as a text field before the file. paramsObject must not be null here, since
     * its keys are read directly. On success onSuccess receives data.getFinalPath() rather than
     * the response body; on any failure onError receives null.
     */
    public void makeS3UploadRequest(final Context context, final S3UploadModel data, File file, JSONObject paramsObject, final DataClosure onSuccess, final DataClosure onError, final DataClosure onNoConnection) throws JSONException {
        if(isInternetAvailable(context)){
            final String bucket = data.getBucket();
            // Both headers are cleared so the bearer token does not go to the storage host and the
            // multipart entity's own Content-Type, with its boundary, is used. They stay cleared
            // until the next JSON request method adds them back.
            client.removeHeader("Authorization");
            client.removeHeader("Content-Type");

            MultipartEntityBuilder multipartEntity = MultipartEntityBuilder.create();
            multipartEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

            Iterator<String> iterator = paramsObject.keys();
            while(iterator.hasNext()){
                String key = iterator.next();
                String value = paramsObject.getString(key);
                multipartEntity.addTextBody(key, value, ContentType.MULTIPART_FORM_DATA);
            }

            FileBody fileBody = new FileBody(file);
            // The file part, named "file", is added after all text fields; S3 form uploads ignore
            // fields that follow the file.
            multipartEntity.addPart("file", fileBody);

            HttpEntity httpEntity = multipartEntity.build();

            // A null content type leaves the multipart entity's own Content-Type in place;
            // TextHttpResponseHandler hands back the raw body as text.
            client.post(context, bucket, httpEntity, null, new TextHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Callers get null here, not an ErrorModel, so an onError handler shared with
                    // the JSON requests must accept null.
                    onError.runWithParameters(null);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // The response body is ignored; callers receive the final path stored in data.
                    onSuccess.runWithParameters(data.getFinalPath());
                }
            });
        }
        else{
            if(onNoConnection!=null){
                onNoConnection.runWithParameters(new DataClosure() {
                    @Override
                    public void runWithParameters(Object responseObject) {
                        super.runWithParameters(responseObject);
                        try {
                            makeS3UploadRequest(context, data, file, paramsObject, onSuccess, onError, onNoConnection);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            else{
                String errorString = context.getString(R.string.GENERIC_ERROR);
                // The upload has no request type of its own, so the error is built for
                // typeData.noData.
                onError.runWithParameters((new ErrorManager()).errorResponse(context, errorString, Definitions.typeData.noData));
            }
        }
    }

    /**
     * Thin pass-through without a Context, connectivity check or header setup. It reuses whatever
     * Authorization and Content-Type headers the last request left on the shared client, and the
     * caller's handler gets the raw callbacks.
     */
    public void get(String urlString, RequestParams params, AsyncHttpResponseHandler handler){
        client.get(urlString, params, handler);
    }

    /**
     * Same as get: no connectivity check, headers left as the last request set them, and params go
     * in the request body.
     */
    public void post(String urlString, RequestParams params, AsyncHttpResponseHandler handler){
        client.post(urlString, params, handler);
    }

    /**
     * Same as post but with the PUT verb.
     */
    public void put(String urlString, RequestParams params, AsyncHttpResponseHandler handler){
        client.put(urlString, params, handler);
    }

    /**
     * Called only after the token was checked non-null. The result is Definitions.BEARER, one
     * space, then the token; for example, token abc gives BEARER followed by " abc".
     */
    private String makeAuthorizationHeader(){
        String bearerString = Definitions.BEARER + " " + appAccessToken;
        return bearerString;
    }

    /**
     * Copies each top-level key of paramsObject into RequestParams as a string value; null input
     * gives empty params. On an exception the trace is printed and the keys copied so far are
     * still returned.
     */
    private RequestParams JSONHashToRequestParams(JSONObject paramsObject) {
        RequestParams params = new RequestParams();
        if(paramsObject != null){
            try{
                Iterator<String> iterator = paramsObject.keys();
                while(iterator.hasNext()) {
                    String key = iterator.next();
                    params.add(key, paramsObject.getString(key));
                }
            } catch(Exception e){
                e.printStackTrace();
            }
        }
        return params;
    }

    /**
     * Connected or still connecting both count as available; no active network gives false. The
     * ConnectivityManager is looked up from the caller's Context on each call.
     */
    public boolean isInternetAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return( networkInfo != null ? networkInfo.isConnectedOrConnecting() : false);
    }

    /************Getter Setter methods**************/
    public String getAppAccessToken() {
        return appAccessToken;
    }

    /**
     * A new token takes effect at the next JSON request, which rebuilds the Authorization header;
     * passing null makes that request remove the header instead.
     */
    public void setAppAccessToken(String appAccessToken) {
        this.appAccessToken = appAccessToken;
    }

    /**
     * Range check for the POST failure mapping, 200 through 399 inclusive: 399 gives true, while
     * 199 and 400 give false.
     */
    private boolean checkStatusCode(int statusCode) {
        return (200 <= statusCode && statusCode < 400);
    }
}
