/*
 * Shows a login form and sends the typed username and password, plus the org id of the station
 * already stored in SharedPrefmanager, to the login endpoint as a multipart POST. On a "success"
 * status the returned user fields are packed into a UserData. That object is saved through
 * SharedPrefmanager, and this screen is replaced by QuestionActivity. Any other status, a JSON
 * parse failure or a network error is shown as a toast, and the user stays on this screen.
 */
package com.elvetix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elvetix.models.StationData;
import com.elvetix.models.UserData;
import com.elvetix.utils.DatabaseHelper;
import com.elvetix.utils.SharedPrefmanager;
import com.elvetix.utils.Utility;
import com.elvetix.utils.VolleyMultipartRequest;
import com.elvetix.utils.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginActivity extends AppCompatActivity {

    private EditText etUsername, etPass;
    private Button btnLogin;
    /**
     * Read once in onCreate. Its org id is sent with every login attempt, so the station must be
     * stored before this screen opens, or getParams dereferences a missing value.
     */
    StationData stationData;
    DatabaseHelper db;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);

        stationData = SharedPrefmanager.getInstance(this).getStationData();
        db = new DatabaseHelper(this);
        etUsername = (EditText) findViewById(R.id.et_user_login_username);
        etPass = (EditText) findViewById(R.id.et_user_login_password);
        btnLogin = (Button) findViewById(R.id.btn_user_login);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks stop at the first field the helper reports as empty, so a request is sent
                // only when both fields pass.
                if(Utility.isEmptyEdittextField(etUsername)){
                    return;
                }
                if(Utility.isEmptyEdittextField(etPass)){
                    return;
                }
                // The username is trimmed, but the password is sent exactly as typed, so leading
                // or trailing spaces in it still count.
                checkLoginApi(etUsername.getText().toString().trim(), etPass.getText().toString());
            }
        });
    }

    private void checkLoginApi(final String username, final String pass) {
        // The offline check returns before the progress dialog is shown, so no dialog is left open
        // with no request to close it.
        if (!Utility.isNetworkAvailable(this)) {
            Toast.makeText(this, "Internet is required!", Toast.LENGTH_SHORT).show();
            return;
        }
        Utility.showProgressDialog(this);
        VolleyMultipartRequest request = new VolleyMultipartRequest(
                Request.Method.POST,
                "https://api.example/index.php/apiV2/userLogin",
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // Both listeners dismiss the dialog first, so it closes whatever happens
                        // next, including a JSON parse failure.
                        Utility.removeProgressDialog();
                        try {
                            // The raw response bytes are decoded with the platform default charset
                            // before being parsed.
                            JSONObject jsonObject = new JSONObject(new String(response.data));
                            if (jsonObject.getString("status").equals("success")) {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                // getString throws JSONException if any of these ten keys is
                                // missing. The catch below then shows the error and no user is
                                // saved.
                                UserData userData = new UserData(jsonObject1.getString("userId"),
                                        jsonObject1.getString("db_username"),
                                        jsonObject1.getString("db_userLoginName"),
                                        jsonObject1.getString("db_phone"),
                                        jsonObject1.getString("db_email"),
                                        jsonObject1.getString("db_usertype"),
                                        jsonObject1.getString("OrgID"),
                                        jsonObject1.getString("DivisionId"),
                                        jsonObject1.getString("StationId"),
                                        jsonObject1.getString("reportType")
                                );
                                SharedPrefmanager.getInstance(UserLoginActivity.this).setUserData(userData);
                                // Finishing before the next screen starts removes login from the
                                // back stack, so pressing back on the question list does not
                                // return here.
                                UserLoginActivity.this.finish();
                                startActivity(new Intent(UserLoginActivity.this, QuestionActivity.class));
                            } else {
                                Toast.makeText(UserLoginActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(UserLoginActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Utility.removeProgressDialog();
                        Toast.makeText(UserLoginActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }) {

            // Volley calls this when it builds the request body, so stationData and the captured
            // username and password are read at send time.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mp = new HashMap<>();
                mp.put("username", username);
                mp.put("password", pass);
                mp.put("orgid", stationData.getOrgid());
                return mp;
            }
        };
        VolleySingleton.getInstance(getBaseContext()).addToRequestQueue(request);
    }

}
