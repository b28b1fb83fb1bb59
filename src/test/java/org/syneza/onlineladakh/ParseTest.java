package org.syneza.onlineladakh;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.parse.ParseException;
import com.parse.ParseReset;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: they run under Robolectric against the local Parse server (see
 * README), whose address and application id the app's own settings give. Data is made and read
 * over the server's REST API with the master key.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ParseTest {
    protected static final String PASSWORD = "secret1";
    private static final String MASTER_KEY = "masterKey";

    /** As on a device where the call permission was granted before: no permission request. */
    @Before
    public void grantCallPermission() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
    }

    @After
    public void resetParse() {
        ParseReset.destroy();
    }

    /** A name no other test or run has used. */
    protected static String unique(String prefix) {
        return prefix + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
    }

    /** Calls the REST API with the master key; throws on an error answer. */
    protected static Object rest(String method, String path, Object body) throws IOException, JSONException {
        String server = RuntimeEnvironment.getApplication().getString(R.string.parse_server_url);
        HttpURLConnection c = (HttpURLConnection) new URL(server + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("X-Parse-Application-Id",
                RuntimeEnvironment.getApplication().getString(R.string.parse_application_id));
        c.setRequestProperty("X-Parse-Master-Key", MASTER_KEY);
        c.setRequestProperty("Content-Type", body instanceof byte[] ? "image/png" : "application/json");
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body instanceof byte[] ? (byte[]) body : body.toString().getBytes("UTF-8"));
            }
        }
        int code = c.getResponseCode();
        InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            text.write(buffer, 0, n);
        }
        if (code >= 400) {
            throw new IOException(method + " " + path + ": " + code + " " + text);
        }
        String answer = text.toString("UTF-8").trim();
        return answer.startsWith("[") ? new JSONArray(answer) : new JSONObject(answer);
    }

    /** Makes a JSON object of alternating keys and values. */
    protected static JSONObject json(Object... keysAndValues) throws JSONException {
        JSONObject object = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return object;
    }

    /** Saves a row of className with the given keys and values, and gives its objectId. */
    protected static String create(String className, Object... keysAndValues) throws Exception {
        return ((JSONObject) rest("POST", "classes/" + className, json(keysAndValues))).getString("objectId");
    }

    protected static JSONObject get(String className, String objectId) throws Exception {
        return (JSONObject) rest("GET", "classes/" + className + "/" + objectId, null);
    }

    /** The rows of className that match the where clause given as keys and values. */
    protected static List<JSONObject> find(String className, Object... keysAndValues) throws Exception {
        String where = URLEncoder.encode(json(keysAndValues).toString(), "UTF-8");
        JSONArray results = ((JSONObject) rest("GET", "classes/" + className + "?where=" + where, null))
                .getJSONArray("results");
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < results.length(); i++) {
            rows.add(results.getJSONObject(i));
        }
        return rows;
    }

    /** Saves the one MainScreen row that MainActivity reads by its fixed objectId. */
    protected static void saveMainScreen(JSONObject row) throws Exception {
        try {
            rest("PUT", "classes/MainScreen/HGLrfuS972", row);
        } catch (IOException missing) {
            rest("POST", "classes/MainScreen", row.put("objectId", "HGLrfuS972"));
        }
    }

    /**
     * Closes className to the app, so that its queries fail, or opens it again. A class that has
     * no schema yet is made.
     */
    protected static void open(String className, boolean open) throws Exception {
        JSONObject permissions = new JSONObject();
        for (String action : new String[]{"find", "get", "count", "create", "update", "delete", "addField"}) {
            permissions.put(action, open ? json("*", true) : new JSONObject());
        }
        try {
            rest("PUT", "schemas/" + className, json("classLevelPermissions", permissions));
        } catch (IOException missing) {
            rest("POST", "schemas/" + className, json("classLevelPermissions", permissions));
        }
    }

    /** Uploads a small PNG (one of the app's own) and gives the File value to save in a row. */
    protected static JSONObject file(String name) throws Exception {
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/comingsoon.png"));
        JSONObject saved = (JSONObject) rest("POST", "files/" + name + ".png", png);
        return json("__type", "File", "name", saved.getString("name"), "url", saved.getString("url"));
    }

    /** Signs up a new user with the given fields (e.g. "role", 0) and gives its username. */
    protected static String createUser(Object... keysAndValues) throws Exception {
        String username = unique("user");
        JSONObject user = json(keysAndValues);
        user.put("username", username);
        user.put("password", PASSWORD);
        rest("POST", "users", user);
        return username;
    }

    /** Logs the user in as the app's current user. */
    protected static ParseUser logIn(String username) throws ParseException {
        return ParseUser.logIn(username, PASSWORD);
    }

    /** The text of the TextView with this id below parent. */
    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The word shown over the tap-to-call image of an offline or ServiceDown screen. */
    protected static String word(Activity activity) {
        View word = ((ViewGroup) activity.findViewById(R.id.a).getParent()).getChildAt(1);
        return ((TextView) word).getText().toString();
    }

    /** Types into the EditText with this id, as a user does. */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The error shown by the TextInputLayout with this id, or null. */
    protected static String error(Activity activity, int layoutId) {
        CharSequence error = ((TextInputLayout) activity.findViewById(layoutId)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Taps a home tile once the MainScreen row is read, and gives the grid's names once they
     * hold the wanted ones.
     */
    protected static List<String> tapTile(final MainActivity home, int tile, final String... wanted) throws Exception {
        waitUntil(() -> "Y".equals(home.isActive));
        home.findViewById(tile).performClick();
        final GridView grid = (GridView) home.findViewById(R.id.gridView);
        final List<String> names = new ArrayList<>();
        waitUntil(() -> {
            names.clear();
            for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
                names.add((String) grid.getAdapter().getItem(i));
            }
            return names.containsAll(Arrays.asList(wanted));
        });
        return names;
    }

    /**
     * Taps the form's place button: the loading dialog stays up while the order is saved off the
     * main thread, then the next screen opens. Gives the intent that opened it.
     */
    protected static Intent tapPlace(final Activity form) throws Exception {
        form.findViewById(R.id.place).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        return shadowOf(form).getNextStartedActivity();
    }

    /** Runs start while the Firebase stand-in has no token yet, as before Firebase made one. */
    protected static <T> T withoutToken(Callable<T> start) throws Exception {
        Field field = FirebaseInstanceId.class.getDeclaredField("token");
        field.setAccessible(true);
        Object token = field.get(FirebaseInstanceId.getInstance());
        field.set(FirebaseInstanceId.getInstance(), null);
        try {
            return start.call();
        } finally {
            field.set(FirebaseInstanceId.getInstance(), token);
        }
    }

    /** Runs the main looper until the condition holds, failing after 40 seconds. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 40000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }
}
