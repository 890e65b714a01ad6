/*
 * Collects up to three coach numbers, each with a remark, and posts them to the feedback endpoint
 * along with the inspection details passed in through the intent. onCreate reads the intent extras
 * once. The submit listener pairs each coach field with its remark, packs the pairs into a JSON
 * array string and calls insertUserFeedback. That method sends a form POST through the shared
 * Volley queue and runs the given callback only when the server replies with status "success";
 * here the callback opens QuestionActivity.
 */
package com.elvetix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elvetix.models.StationData;
import com.elvetix.models.UserData;
import com.elvetix.utils.DatabaseHelper;
import com.elvetix.utils.SharedPrefmanager;
import com.elvetix.utils.Utility;
import com.elvetix.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemarksCTSActivity extends AppCompatActivity {

    DatabaseHelper db;
    UserData userData;
    StationData stationData;

    private ImageView ivback;

    private EditText etCoach1,etCoach2,etCoach3;
    private EditText etRemark1,etRemark2,etRemark3;

    private Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remarks_cts);

        userData = SharedPrefmanager.getInstance(this).getUserData();
        stationData = SharedPrefmanager.getInstance(this).getStationData();

        db = new DatabaseHelper(this);

        ivback=(ImageView)findViewById(R.id.iv_remarkscts_back);

        etCoach1=(EditText)findViewById(R.id.et_remarkscts_coach1);
        etCoach2=(EditText)findViewById(R.id.et_remarkscts_coach2);
        etCoach3=(EditText)findViewById(R.id.et_remarkscts_coach3);

        etRemark1=(EditText)findViewById(R.id.et_remarkscts_remark1);
        etRemark2=(EditText)findViewById(R.id.et_remarkscts_remark2);
        etRemark3=(EditText)findViewById(R.id.et_remarkscts_remark3);

        btnSubmit=(Button)findViewById(R.id.btn_remarkscts_submit);

        // The extras are read once here and captured by the submit listener; an extra missing from
        // the intent comes back as null and is passed on as it is.
        String token = getIntent().getStringExtra("token");
        String questionId = getIntent().getStringExtra("questionId");
        String subquestionId = getIntent().getStringExtra("subquestionId");
        String coachNo = getIntent().getStringExtra("coachNo");
        String coachName = getIntent().getStringExtra("coachName");
        String trainno = getIntent().getStringExtra("trainno");
        String departtime = getIntent().getStringExtra("departtime");
        String totalCoachCount = getIntent().getStringExtra("totalCoachCount");
        String arrivaltime = getIntent().getStringExtra("arrivaltime");
        String workstarttime = getIntent().getStringExtra("workstarttime");
        String workcompletetime = getIntent().getStringExtra("workcompletetime");

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String et_coach1 = etCoach1.getText().toString();
                String et_coach2 = etCoach2.getText().toString();
                String et_coach3 = etCoach3.getText().toString();

                String et_remark1 = etRemark1.getText().toString();
                String et_remark2 = etRemark2.getText().toString();
                String et_remark3 = etRemark3.getText().toString();

                // Every entry is "coach:remark" even when fields are blank: coach1 = "S1" and
                // remark1 = "clean" with the rest empty give ["S1:clean",":",":"].
                ArrayList<String> arrayList=new ArrayList<>();
                arrayList.add(et_coach1+":"+et_remark1);
                arrayList.add(et_coach2+":"+et_remark2);
                arrayList.add(et_coach3+":"+et_remark3);

                JSONArray jsonArray = new JSONArray(arrayList);

                // The question list opens once the server has taken the remarks
                insertUserFeedback(stationData.getStationId(),userData.getUserId(),questionId,subquestionId,coachNo,coachName,trainno,departtime,totalCoachCount,token,jsonArray.toString(),arrivaltime,workstarttime,workcompletetime, new Runnable() {
                @Override
                public void run() {

                startActivity(new Intent(RemarksCTSActivity.this,QuestionActivity.class));
                }
                });
            }
        });

    }

    /**
     * The arguments become form fields under the names the server expects; onSent is the follow-up
     * step and runs on the main thread, where Volley delivers responses, only after a successful
     * reply.
     */
    public void insertUserFeedback(final String stationId, final String userId, final String questionId, final String subquestionId, final String coachNo,
                                   final String coachName, final String trainNo, final String departTime,final String totalcoachcount,
                                   final String tokenid, final String remarks, final String arrivalTime, final String workStartTime, final String workcompleteTime, final Runnable onSent){
        // With no connection the user sees a toast and nothing is sent, so onSent never runs and
        // the screen stays open for another try.
        if (!Utility.isNetworkAvailable(this)) {
            Toast.makeText(this, "Internet is required!", Toast.LENGTH_SHORT).show();
            return;
        }
        Utility.showProgressDialog(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/index.php/apiV2/insertUserFeedback_demo",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The progress dialog is removed before parsing, so it closes even when
                        // the reply is not valid JSON.
                        Utility.removeProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // A reply without "status" or "message" throws JSONException, which is
                            // caught below and shown as a toast; onSent runs only on the success
                            // branch.
                            if (jsonObject.getString("status").equals("success")) {

                                Toast.makeText(RemarksCTSActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                onSent.run();
                            } else {
                                Toast.makeText(RemarksCTSActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(RemarksCTSActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors end here, so onSent is not run and the entered
                        // remarks stay in their fields for another submit.
                        Utility.removeProgressDialog();
                        Toast.makeText(RemarksCTSActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("stationId", stationId);
                params.put("userId", userId);
                params.put("questionId", questionId);
                params.put("subquestionId", subquestionId);
                params.put("coachNo", coachNo);
                params.put("coachName", coachName);
                // Org and division ids come from the stored user, not from this method's
                // arguments.
                params.put("OrgID", userData.getOrgId());
                params.put("DivisionId", userData.getDivisionId());
                params.put("trainno", trainNo);
                params.put("departtime", departTime);
                params.put("totalCoachCount", totalcoachcount);
                params.put("tokenid", tokenid);
                params.put("arrivaltime", arrivalTime);
                params.put("workstarttime", workStartTime);
                params.put("workcompletetime", workcompleteTime);
                // The loop runs once, for i = 0, so the whole remarks JSON string is sent under
                // the single key avavalue[0], behind a fixed prefix.
                for (int i = 0; i < 1; i++) {
                    params.put("avavalue[" + i + "]", "15@!#!@"+remarks);
                }
                return params;
            }
        };

        VolleySingleton.getInstance(RemarksCTSActivity.this).addToRequestQueue(stringRequest);

    }
}
