/*
 * Builds REST requests for student, class, lesson, lead, registration, version and playlist
 * endpoints, and sends them through libGDX networking. Each method composes a URL from the base
 * address, passes it through attachMetadata, and applies the shared headers from
 * setRequestHeaders. It then sets a JSON body where one is needed and sends the request with a
 * listener. Most responses go to ApiHttpResponseListener, which maps the status code onto
 * DataCallback methods and updates the online flag; createLead uses its own listener and only
 * logs. The base address and token are static and are set when an instance is built, so
 * construction must come before any request.
 */
package com.brivomex.kodable.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.brivomex.kodable.Debug;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.data.structure.LevelData;
import com.brivomex.kodable.data.structure.Student;
import com.brivomex.kodable.main.K;

import java.net.URLEncoder;

public class API implements DataInterface {

    /**
     * These are static, so each new instance overwrites them, and the static header helper sees
     * the latest values.
     */
    private static String baseUrl;
    private static String token;
    /**
     * Running total of response body lengths, kept only for debug logging outside production.
     */
    private Integer totalLoad = 0;

    public API() {
        baseUrl = K.api_url;
        token = K.api_token;
    }

    public static void setRequestHeaders(Net.HttpRequest httpRequest) {
        // Without a token, the header is left off and the request is sent without it.
        if (token != null) {
            httpRequest.setHeader("Kodable-Api-Token", token);
        }
        Gdx.app.log("API Call", httpRequest.getMethod()+" "+httpRequest.getUrl());
        httpRequest.setHeader("Content-Type", "application/json");
        setRequestProxySettings(httpRequest);
        // Timeout in milliseconds, so each request is given ten seconds.
        httpRequest.setTimeOut(10000);

        attachMeta(httpRequest);
    }

    public static void setRequestProxySettings(Net.HttpRequest httpRequest) {
        // Proxy settings are read from game data on every call, so a change applies to the next
        // request.
        ProxySettings proxySettings = Main.game.getData().getProxySettings();
        Main.game.getPlatform().addProxySettingsToHttpRequest(httpRequest, proxySettings);
    }

    @Override
    public void fetchStudentByStudentCode(String studentCode, DataCallback callback) {
        fetchStudentByStudentCode(studentCode, false, false, callback);
    }

    @Override
    public void fetchStudentByStudentCode(String studentCode, boolean includeLessons, boolean includePlaylistSettings, DataCallback callback) {
        Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);

        // One flag drives both include_teacher and include_playlist_setting. The student code is
        // inserted raw here and is encoded later by attachMetadata.
        String url = baseUrl + "students?student_code=" + studentCode + "&include_lessons="+includeLessons+"&include_teacher="+includePlaylistSettings+"&include_playlist_setting="+includePlaylistSettings;
        url = attachMetadata(url);

        httpRequest.setUrl(url);
        setRequestHeaders(httpRequest);
        Gdx.net.sendHttpRequest(httpRequest, new ApiHttpResponseListener(callback));
    }

    @Override
    public void saveStudent(Student student, DataInterface.DataCallback callback) {
        Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.PUT);
        // The full student JSON from toJsonString is sent to the student's own resource.
        String url = baseUrl + "students/" + student.getId();
        url = attachMetadata(url);
        httpRequest.setUrl(url);
        setRequestHeaders(httpRequest);
        httpRequest.setContent(student.toJsonString());

        Gdx.net.sendHttpRequest(httpRequest, new ApiHttpResponseListener(callback));
    }

    @Override
    public void saveLevel(LevelData levelData, int currentFuzzCode, DataCallback callback) {
        Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.POST);
        // The fuzz code goes in the query string while the lesson data goes in the body. Because a
        // ? is already present, attachMetadata appends its fields with &.
        String url = baseUrl + "students/" + levelData.getStudentId() + "/lessons?fuzz="+currentFuzzCode;
        url = attachMetadata(url);
        httpRequest.setUrl(url);
        setRequestHeaders(httpRequest);
        httpRequest.setContent(levelData.toJsonString());

        Gdx.net.sendHttpRequest(httpRequest, new ApiHttpResponseListener(callback));
    }

    @Override
    public void fetchKlassByKlassCode(String klassCode, DataCallback callback) {
        fetchKlassByKlassCode(klassCode, false, callback);
    }

    @Override
    public void fetchKlassByKlassCode(String klassCode, boolean includeStudents, DataCallback callback) {
        Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
        // Teacher data is always requested here, whatever includeStudents says.
        String url = baseUrl + "klasses?klass_code=" + klassCode + "&include_students="+includeStudents+"&include_teacher=true";
        url = attachMetadata(url);
        httpRequest.setUrl(url);
        setRequestHeaders(httpRequest);
        Gdx.net.sendHttpRequest(httpRequest, new ApiHttpResponseListener(callback));
    }

    @Override
    public void createStudent(Student student, DataCallback callback) {
        Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.POST);
        String url = baseUrl + "students";
        url = attachMetadata(url);
        httpRequest.setUrl(url);
        setRequestHeaders(httpRequest);
        httpRequest.setContent(student.toJsonString());
        Gdx.net.sendHttpRequest(httpRequest, new ApiHttpResponseListener(callback));
    }

    @Override
    public void createLead(String email, String occupation, String source) {
        Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.POST);
        String url = baseUrl +"lead";
        url = attachMetadata(url);
        httpRequest.setUrl(url);
        setRequestHeaders(httpRequest);
        // The JSON is built by hand: the list field is fixed, and each user value passes through
        // jsonEscape.
        httpRequest.setContent("{\"email\":\""+jsonEscape(email)+"\",\"list\":\"moreinfo\",\"source\":\""+jsonEscape(source)+"\",\"occupation\":\""+jsonEscape(occupation)+"\"}");
        Gdx.net.sendHttpRequest(httpRequest, new KHttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse)
            {
                super.handleHttpResponse(httpResponse);
                // Only a 200 is logged. Any other status, failure or cancellation passes silently,
                // since there is no caller callback.
                int statusCode = httpResponse.getStatus().getStatusCode();
                if (statusCode == 200) {
                    Debug.debug("API callback","set lead");
                }
            }
        });
    }

    /**
     * Sends the same body as createLead without the list field, but routes the result to the
     * caller through the shared listener.
     */
    public void register(String email, String occupation, String source, DataCallback callback){
        Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.POST);
        String url = baseUrl + "simple_register";
        url = attachMetadata(url);
        httpRequest.setUrl(url);
        setRequestHeaders(httpRequest);
        httpRequest.setContent("{\"email\":\""+jsonEscape(email)+"\",\"source\":\""+jsonEscape(source)+"\",\"occupation\":\""+jsonEscape(occupation)+"\"}");
        Gdx.net.sendHttpRequest(httpRequest, new ApiHttpResponseListener(callback));
    }

    @Override
    public void getCurrentVersionNumber(DataCallback callback) {
        Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
        String url = baseUrl + "version";
        url = attachMetadata(url);
        httpRequest.setUrl(url);
        setRequestHeaders(httpRequest);
        Gdx.net.sendHttpRequest(httpRequest, new ApiHttpResponseListener(callback));
    }

    public void getPlaylist(DataCallback callback) {
        Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
        String url = baseUrl + "playlists";
        url = attachMetadata(url);
        httpRequest.setUrl(url);
        setRequestHeaders(httpRequest);
        Gdx.net.sendHttpRequest(httpRequest, new ApiHttpResponseListener(callback));
    }

    private static void attachMeta(Net.HttpRequest httpRequest) {
        // Sends the same version, platform and OS values that attachMetadata also adds to the
        // query string.
        httpRequest.setHeader("version",K.version);
        httpRequest.setHeader("platform",K.platform);
        httpRequest.setHeader("OS",K.os);
    }

    // Escapes backslashes and quotes so user input stays inside its JSON string value
    private static String jsonEscape(String value) {
        if (value == null) {
            // A null value becomes the text null inside the surrounding quotes, so the field reads
            // "null" rather than a JSON null.
            return "null";
        }
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private String attachMetadata(String url) {
        try{
            // Encodes the whole URL, then restores the separators so only other characters stay
            // escaped. For example, students?student_code=ab c becomes
            // students?student_code=ab%20c, with the encoder's + for the space turned into %20.
            url = URLEncoder.encode(url, "UTF-8").replaceAll("%3A","\\:").replaceAll("%2F","/").replaceAll("\\+","%20").replaceAll("%3F","?").replaceAll("%3D","=").replaceAll("%26","&");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Chooses & or ? so the metadata joins any existing query. This part is added after
        // encoding, so spaces in the OS value are replaced by underscores here.
        if (url.contains("?")) {
            url = url + "&version="+K.version+"&platform="+K.platform+"&os="+K.os.replace(" ","_");
        } else {
            url = url + "?version="+K.version+"&platform="+K.platform+"&os="+K.os.replace(" ","_");
        }
        return url;
    }

    private void successCallbackHelper(DataInterface.DataCallback callback, Net.HttpResponse httpResponse) {
        String result = httpResponse.getResultAsString();
        // Only in non-production builds is the body length added to totalLoad and logged.
        if (!K.production) {
            totalLoad += result.length();
            Debug.debug("API callback success: ",result.length()+" "+totalLoad+" "+result);
        }

        callback.success(result);
    }

    private class ApiHttpResponseListener extends KHttpResponseListener {

        private DataCallback callback;

        public ApiHttpResponseListener(DataCallback callback) {
            super();
            this.callback = callback;
        }

        @Override
        public void handleHttpResponse(Net.HttpResponse httpResponse) {
            super.handleHttpResponse(httpResponse);
            // Any HTTP response, even an error status, counts as being online.
            K.isOnline = true;
            int statusCode = httpResponse.getStatus().getStatusCode();
            switch (statusCode) {
                case 200:
                // Both 200 and 201 count as success, so creation requests also reach success().
                case 201:
                    successCallbackHelper(callback, httpResponse);
                    break;
                case 404:
                    callback.notFound();
                    break;
                case 407:
                    callback.proxyAuthenticationRequired();
                    break;
                // Any other status, such as 401 or 500, reaches connectionError() without the true
                // flag that transport failures pass.
                default:
                    callback.connectionError();
            }
        }

        @Override
        public void failed(Throwable t) {
            super.failed(t);
            // A transport failure passes true and also marks the app offline, unlike a status
            // error.
            callback.connectionError(true);
            K.isOnline = false;
        }

        @Override
        public void cancelled() {
            super.cancelled();
            // Cancellation reports the same error as a failure but leaves the online flag
            // untouched.
            callback.connectionError(true);
        }
    }
}
