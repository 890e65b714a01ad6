/*
 * Signs in a station by its login id and routes to the next screen. onCreate skips the form when a
 * station is already stored, going to QuestionActivity if a user is also logged in and to
 * StoryActivity otherwise. Otherwise the continue button sends the trimmed id in a multipart POST.
 * A "success" reply is turned into a StationData, saved through SharedPrefmanager, and
 * StoryActivity opens; any other reply or an error is shown as a toast.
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
import com.elvetix.utils.SharedPrefmanager;
import com.elvetix.utils.Utility;
import com.elvetix.utils.VolleyMultipartRequest;
import com.elvetix.utils.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StationLoginActivity extends AppCompatActivity {

    private EditText etStationID;
    private Button btnContinue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_station);

        // Both flags come from SharedPrefmanager; a stored user without a stored station does not
        // lead to QuestionActivity from here.
        if (SharedPrefmanager.getInstance(this).isStationLoggedIn()){
            if (SharedPrefmanager.getInstance(this).isUserLoggedIn()){
                startActivity(new Intent(this,QuestionActivity.class));
            }else {
                startActivity(new Intent(this,StoryActivity.class));
            }
            finish();
        }
        init();
    }

    private void init() {
        etStationID=(EditText)findViewById(R.id.et_station_login_stationid);
        btnContinue=(Button)findViewById(R.id.btn_station_login_continue);

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No request is sent when the field is empty; the id is trimmed, so " ST01 " is
                // sent as "ST01".
                if (Utility.isEmptyEdittextField(etStationID)) return;
                checkLoginApi(etStationID.getText().toString().trim());
            }
        });
    }

    private void checkLoginApi(final String stationLoginid) {
        if (!Utility.isNetworkAvailable(this)) {
            Toast.makeText(this, "Internet is required!", Toast.LENGTH_SHORT).show();
            return;
        }
        Utility.showProgressDialog(this);
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST,"https://api.example/index.php/apiV2/stationlogin", new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                Utility.removeProgressDialog();
                JSONObject jsonObject= null;
                try {
                    // The raw response bytes are decoded with the platform default charset before
                    // parsing.
                    jsonObject = new JSONObject(new String(response.data));
                    if (jsonObject.getString("status").equals("success")){
                        JSONObject mainobject=jsonObject.getJSONObject("data");

                        // All ten keys are read with getString, so if any is missing a
                        // JSONException is thrown, nothing is saved and its message is shown as a
                        // toast.
                        StationData stationData=new StationData(mainobject.getString("stationId"),
                                mainobject.getString("stationName"),
                                mainobject.getString("db_stLoginId"),
                                mainobject.getString("db_questionsId"),
                                mainobject.getString("db_valid"),
                                mainobject.getString("db_valid_from"),
                                mainobject.getString("created_date"),
                                mainobject.getString("OrgID"),
                                mainobject.getString("DivisionId"),
                                mainobject.getString("DivisionName"));

                        // Saving comes before StoryActivity starts because StoryActivity reads the
                        // station name from SharedPrefmanager in its onCreate.
                        SharedPrefmanager.getInstance(StationLoginActivity.this).setStationData(stationData);
                        StationLoginActivity.this.finish();
                        startActivity(new Intent(StationLoginActivity.this,StoryActivity.class));
                    }else {
                        Toast.makeText(StationLoginActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(StationLoginActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures clear the progress dialog as well, so the user can press continue
                // again.
                Utility.removeProgressDialog();
                Toast.makeText(StationLoginActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The only form field sent is stationLoginId.
                Map<String, String> params = new HashMap<>();
                params.put("stationLoginId", stationLoginid);
                return params;
            }
        };

        VolleySingleton.getInstance(getBaseContext()).addToRequestQueue(multipartRequest);

    }

}
