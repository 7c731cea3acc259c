/*
 * Sends requests through the app's own shared Volley queue and request classes to the Backend in
 * stub.backend, and checks registration and the user-details read. post sends a form POST with the
 * session header, and userDetails sends a JPArrayVolley request; both store the response or the
 * error in an AtomicReference and idle until it is set. The test registers an account, reads it
 * back by id, registers the same data again to see the refusal, and finally asks for an id the
 * backend does not know.
 */
package com.zalrovan;

import static org.junit.Assert.assertEquals;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.zalrovan.appscode1.SavedData;
import com.zalrovan.appscode10.JArraySupport;
import com.zalrovan.appscode10.JPArrayVolley;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** The app's own request classes reach the stand-in at the hosts the code names. */
public class BackendTest extends AppTestBase {

    /**
     * The queue comes from SavedData, so these requests take the same path the app's screens use
     * rather than a queue of their own.
     */
    private final RequestQueue queue = SavedData.getRequestQueue(RuntimeEnvironment.getApplication());

    private String post(String url, Map<String, String> params) {
        AtomicReference<String> out = new AtomicReference<>();
        // Both the success and the error listener write into out, the error as text starting with
        // "failed: ", so the wait below ends either way and a failure surfaces in the later JSON
        // parse or assertion.
        queue.add(new StringRequest(Request.Method.POST, url, out::set, e -> out.set("failed: " + e)) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Sent with every post; the token-1 assertion below checks what the backend
                // recorded from this request.
                return SavedData.sessionHeader();
            }
        });
        idleUntil(() -> out.get() != null);
        return out.get();
    }

    private Object userDetails(String id) {
        AtomicReference<Object> out = new AtomicReference<>();
        // Success and error both go to out, so the result is either the parsed JSONArray or a
        // Volley error object, and callers check its type.
        queue.add(new JPArrayVolley("https://backend.example/api/customer.php", out::set, out::set) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> p = new HashMap<>();
                // type selects the user_details action and id the account to read.
                p.put("type", "user_details");
                p.put("id", id);
                return p;
            }
        });
        idleUntil(() -> out.get() != null);
        return out.get();
    }

    @Test
    public void registeredAccountReadsBackThroughAnotherHostAndUnknownIdIsRefused() throws Exception {
        SavedData.writeSessionPreference(SavedData.PREF_TOKENVALUE, "token-1");
        Map<String, String> reg = new HashMap<>();
        reg.put("type", "registration");
        reg.put("fullname", "Ravi Kumar");
        reg.put("username", "ravi");
        reg.put("mobile", "5550199999");
        reg.put("email", "ravi@mail.example");
        reg.put("password", "pw123456");
        // JSONParseVolley turns the raw response text into the JSONObject whose error, id and msg
        // fields are read below.
        JSONObject answer = new JArraySupport(post("https://results.example/api/customer.php", reg)).JSONParseVolley();
        assertEquals("false", answer.getString("error"));
        // Reads the backend's state directly to confirm that the token written to the session
        // preference was stored with the new account id.
        assertEquals("token-1", stub.backend.Backend.state().account(answer.getString("id")).get("token"));

        // The account is read back through a different host than the one registration used, so
        // both hosts must reach the same backend state.
        Object details = userDetails(answer.getString("id"));
        // For a known id the answer is an array whose first element is the account.
        JSONObject user = ((JSONArray) details).getJSONObject(0);
        assertEquals("Ravi Kumar", user.getString("fullname"));
        assertEquals("5550199999", user.getString("mobile"));

        // the same mobile again is refused with the stand-in's message
        JSONObject again = new JArraySupport(post("https://results.example/api/customer.php", reg)).JSONParseVolley();
        assertEquals("Mobile number already registered", again.getString("msg"));

        // an unknown id is an object, not the array JPArrayVolley expects: an error for the app
        Object unknown = userDetails("9999");
        assertEquals(com.android.volley.ParseError.class, unknown.getClass());
    }
}
