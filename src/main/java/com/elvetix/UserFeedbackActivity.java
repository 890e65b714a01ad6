/*
 * Shows the scoring pages of one question for a single coach, collects one score per page, and
 * posts all scores with the coach and train details to the server. onCreate binds the views and
 * calls init, which reads ids from the intent, loads the question title and train details from the
 * local database, requests the page list and sets the submit handler. Page rows go into a
 * PageAdapter that is handed this activity as its UserReportDataInterface, whose callback writes
 * each score into the shared scores map keyed by page id. On submit, insertUserFeedback sends that
 * map and, only after a "success" reply, runs a callback that marks the coach done locally and
 * opens the next screen.
 */
package com.elvetix;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elvetix.adapter.PageAdapter;
import com.elvetix.mInterface.UserReportDataInterface;
import com.elvetix.models.PageData;
import com.elvetix.models.StationData;
import com.elvetix.models.UserData;
import com.elvetix.utils.DatabaseHelper;
import com.elvetix.utils.SharedPrefmanager;
import com.elvetix.utils.Utility;
import com.elvetix.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFeedbackActivity extends AppCompatActivity implements UserReportDataInterface {
    private RecyclerView rvPage;
    private ImageView ivback;
    private TextView tvTitleQues, tvTitleParam, tvTotalScore;
    private LinearLayout llRemarks;
    private Button btnSubmit;
    private List<PageData> pageDataList;
    private PageAdapter pageAdapter;
    /**
     * Number of pages in the last page-list response; stays 0 until one arrives, and is compared
     * with scores.size() to tell when every page has a score.
     */
    int pageCount;

    UserData userData;
    DatabaseHelper db;
    StationData stationData;

    /**
     * Page id to score string; shared by the score callback, the total and the request body built
     * in insertUserFeedback.
     */
    Map<String, String> scores = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_feedback);

        userData = SharedPrefmanager.getInstance(this).getUserData();
        stationData = SharedPrefmanager.getInstance(this).getStationData();
        pageDataList = new ArrayList<>();
        db = new DatabaseHelper(this);
        rvPage = (RecyclerView) findViewById(R.id.rv_page);
        ivback = (ImageView) findViewById(R.id.iv_userfeedback_back);
        tvTitleQues = (TextView) findViewById(R.id.tv_userfeedback_title);
        tvTitleParam = (TextView) findViewById(R.id.tv_userfeedback_title2);
        tvTotalScore = (TextView) findViewById(R.id.tv_userfeedback_total_score);
        btnSubmit = (Button) findViewById(R.id.btn_userfeedback_submit);
        llRemarks = findViewById(R.id.ll_userfeedback_remarks);
        // The remarks area stays hidden until every page has a score.
        llRemarks.setVisibility(View.GONE);

        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish comes first so this screen leaves the back stack; the token is handed to
                // ParamActivity as an extra.
                finish();
                startActivity(new Intent(UserFeedbackActivity.this, ParamActivity.class).
                        putExtra("token", SharedPrefmanager.getInstance(UserFeedbackActivity.this).getTokenid()));
            }
        });
        init();
    }

    /**
     * Reads the intent ids, sets the titles, loads the coach's train details from whichever local
     * table matches the entry point, starts the page request and wires the submit button.
     */
    private void init() {
        String questionIdMain = getIntent().getStringExtra("questionId");
        String subqueId = getIntent().getStringExtra("subqueId");
        String subquename = getIntent().getStringExtra("subquename");
        String subquetype = getIntent().getStringExtra("subquetype");

        // A missing paramId extra reads as 0.
        int paramId = getIntent().getIntExtra("paramId", 0);
        String coachNo = getIntent().getStringExtra("coachNo");
        String paramName = getIntent().getStringExtra("paramName");
        // finish only schedules the close; the rest of init still runs with paramId 0.
        if (paramId == 0) {
            finish();
        }

        // Defaults kept when no row matches: question id 0 and all train fields null.
        int questionId = 0;
        String trainNo = null, departTime = null, totalCoachCount = null, arrivalTime = null,
                workStartTime = null, workCompleteTime = null;

        // The question is found by its string id; column 0 gives the numeric id later used to mark
        // the question done, column 2 the title.
        Cursor cursorQues = db.getQuestionById(stationData.getStationId(), userData.getUserId(), Utility.getTodayDate(), questionIdMain);
        if (cursorQues.getCount() > 0) {
            if (cursorQues.moveToFirst()) {
                tvTitleQues.setText(cursorQues.getString(2));
                questionId = cursorQues.getInt(0);
            }
        } else {
            tvTitleQues.setText("question");
        }
        cursorQues.close();

        if (paramName != null) {
            tvTitleParam.setText(paramName);
        }

        if (subqueId == null) {
            // Opened from ParamActivity: the coach is a row of the param table
            Cursor cursorCoach = db.getParamById(stationData.getStationId(), userData.getUserId(), Utility.getTodayDate(), String.valueOf(paramId));
            // The param row holds the six train fields in columns 9, 10, 11, 13, 14 and 15; column
            // 12 is not read.
            if (cursorCoach.moveToFirst()) {
                trainNo = cursorCoach.getString(9);
                departTime = cursorCoach.getString(10);
                totalCoachCount = cursorCoach.getString(11);
                arrivalTime = cursorCoach.getString(13);
                workStartTime = cursorCoach.getString(14);
                workCompleteTime = cursorCoach.getString(15);
            }
            cursorCoach.close();
        } else {
        // With a sub question id the same six fields come from the sub param row, in columns 11 to
        // 16.
        Cursor cursorParam = db.getSubParamById(stationData.getStationId(), userData.getUserId(), Utility.getTodayDate(), String.valueOf(paramId));
        if (cursorParam.getCount() > 0) {
            if (cursorParam.moveToFirst()) {
                trainNo = cursorParam.getString(11);
                departTime = cursorParam.getString(12);
                totalCoachCount = cursorParam.getString(13);
                arrivalTime = cursorParam.getString(14);
                workStartTime = cursorParam.getString(15);
                workCompleteTime = cursorParam.getString(16);
            }


        }
        cursorParam.close();
        }

        // The page request is asynchronous; the submit handler below is set before any page has
        // arrived.
        getPageList(questionIdMain);
        // Copies that are effectively final, which Java requires for locals captured by the
        // anonymous listeners; the originals are reassigned above.
        String finalTrainNo = trainNo;
        String finalDepartTime = departTime;
        String finalTotalcoachcount = totalCoachCount;
        String finalArrivalTime = arrivalTime;
        String finalWorkstartTime = workStartTime;
        String finalWorkcompleteTime = workCompleteTime;
        int finalQuestionId = questionId;
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               // Each tap sends the scores map as it stands at that moment; a null subqueId goes
               // out as an empty string.
               Log.e("UserFeedbackActivity","subqueId "+subqueId+", subqueName "+subquename);

                // The coach is marked done, and the next screen opened, once the server has taken the scores
                insertUserFeedback(stationData.getStationId(), userData.getUserId(),
                        questionIdMain, subqueId == null ? "" : subqueId, coachNo, paramName,
                        finalTrainNo, finalDepartTime, finalTotalcoachcount, finalArrivalTime,
                        finalWorkstartTime, finalWorkcompleteTime, new Runnable() {
                @Override
                public void run() {
                // Both the param and the sub param row for paramId are marked "y", whichever table
                // the coach was read from.
                db.updateParamStatus(paramId, "y");
                db.updateSubParamStatus_SC(paramId, "y");
                Log.e("UserFeedbackActivity", "Level1 " + paramId);

                Log.e("UserFeedbackActivity", "Level2 " + paramId);

                // When no sub params are left open, the question is complete
                Cursor cursorParam = db.getSubParamOfCurrentUser_no(stationData.getStationId(), userData.getUserId(), Utility.getTodayDate(),
                        SharedPrefmanager.getInstance(UserFeedbackActivity.this).getTokenid());
                // The query is given no question or sub question id, so the count covers every
                // open sub param for this user, station, token and day.
                if (cursorParam.getCount() == 0) {
                    // The cursor is closed on both branches before finish and the next screen.
                    cursorParam.close();

                    // Uses the numeric id from the question lookup, which is 0 when no question
                    // row was found.
                    db.updateQuestionStatus(finalQuestionId, "y");
                    finish();
                    // Only "cts" opens the remarks screen with all coach and train details; any
                    // other type, null included, opens QuestionActivity, and the constant-first
                    // equals keeps null from throwing.
                    if ("cts".equals(subquetype)) {

                        startActivity(new Intent(UserFeedbackActivity.this,RemarksCTSActivity.class)
                                .putExtra("token", SharedPrefmanager.getInstance(UserFeedbackActivity.this).getTokenid())
                                .putExtra("questionId", questionIdMain)
                                .putExtra("subquestionId", subqueId)
                                .putExtra("coachNo", coachNo)
                                .putExtra("coachName", paramName)
                                .putExtra("trainno", finalTrainNo)
                                .putExtra("departtime", finalDepartTime)
                                .putExtra("totalCoachCount", finalTotalcoachcount)
                                .putExtra("arrivaltime", finalArrivalTime)
                                .putExtra("workstarttime", finalWorkstartTime)
                                .putExtra("workcompletetime", finalWorkcompleteTime));


                    } else {
                        startActivity(new Intent(UserFeedbackActivity.this, QuestionActivity.class));
                    }


                } else {
                    cursorParam.close();
                    finish();
                    // Sub params are still open, so the sub param list reopens with the same four
                    // extras it needs to reload.
                    startActivity(new Intent(UserFeedbackActivity.this, SubParamActivity.class).
                            putExtra("queId", questionIdMain)
                            .putExtra("subqueId", subqueId).putExtra("subquename", subquename)
                            .putExtra("subquetype", subquetype));

                }

                // The map is only logged here; it is not cleared.
                for (Map.Entry m : scores.entrySet()) {
                    Log.e("PreviewActivity", "id: " + m.getKey() + " | value: " + m.getValue());

                }
                }
                });

            }
        });


    }

    /**
     * Posts the coach's scores and train details; onSent runs only when the reply's status is
     * "success", so with no network, a failure status, a parse error or a Volley error the local
     * statuses stay unchanged and the user stays on this screen.
     */
    public void insertUserFeedback(final String stationId, final String userId, final String questionId,
                                   final String subquestionId, final String coachNo, final String coachName,
                                   final String trainNo, final String departTime, final String totalcoachcount,
                                   final String arrivalTime, final String workStartTime,
                                   final String workompleteTime, final Runnable onSent
    ) {
        if (!Utility.isNetworkAvailable(this)) {
            Toast.makeText(this, "Internet is required!", Toast.LENGTH_SHORT).show();
            return;
        }
        Utility.showProgressDialog(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/index.php/apiV2/insertUserFeedback_demo",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Utility.removeProgressDialog();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("status").equals("success")) {
                                Toast.makeText(UserFeedbackActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                onSent.run();
                            } else {
                                Toast.makeText(UserFeedbackActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(UserFeedbackActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.removeProgressDialog();
                Toast.makeText(UserFeedbackActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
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
                // The organisation and division ids are read from userData when Volley builds the
                // body, not passed in.
                params.put("OrgID", userData.getOrgId());
                params.put("DivisionId", userData.getDivisionId());

                params.put("trainno", trainNo);
                params.put("departtime", departTime);
                params.put("totalCoachCount", totalcoachcount);

                // The token is read from preferences at send time rather than taken as a
                // parameter.
                params.put("tokenid", SharedPrefmanager.getInstance(UserFeedbackActivity.this).getTokenid());

                params.put("arrivaltime", arrivalTime);
                params.put("workstarttime", workStartTime);
                params.put("workcompletetime", workompleteTime);
                // Each score is sent as "pageId@!#!@value"
                int i = 0;
                // HashMap order is not page order: scores {"7":"3","9":"X"} gives avavalue[0] and
                // avavalue[1] as "7@!#!@3" and "9@!#!@X" in either order.
                for (Map.Entry m : scores.entrySet()) {
                    params.put("avavalue[" + i + "]", m.getKey() + "@!#!@" + m.getValue());
                    i++;
                }


                return params;
            }
        };

        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);

    }

    /**
     * Loads the scoring pages for questionId from the server and sets pageCount; with no network
     * it shows a toast and returns, leaving pageCount at 0.
     */
    public void getPageList(final String questionId) {
        if (!Utility.isNetworkAvailable(this)) {
            Toast.makeText(this, "Internet is required!", Toast.LENGTH_SHORT).show();
            return;
        }
        Utility.showProgressDialog(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/index.php/apiV2/getpageslist",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Utility.removeProgressDialog();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("status").equals("success")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // pageCount takes the full array length before the loop, so a
                                // JSONException on a later item leaves it larger than the number
                                // of rows listed.
                                pageCount = jsonArray.length();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    PageData pageData = new PageData();
                                    pageData.setPageId(object.getString("pageId"));
                                    pageData.setPageName(object.getString("db_pagename"));
                                    pageData.setPageChoise(object.getString("db_pageChoice"));
                                    pageData.setPageType(object.getString("db_pagetype"));
                                    pageData.setQuestionId(questionId);

                                    pageDataList.add(pageData);
                                }

                                // The third argument makes this activity the receiver of each
                                // page's score.
                                pageAdapter = new PageAdapter(UserFeedbackActivity.this, pageDataList, UserFeedbackActivity.this);
                                pageAdapter.notifyDataSetChanged();
                                LinearLayoutManager layoutManager = new LinearLayoutManager(UserFeedbackActivity.this);
                                rvPage.setLayoutManager(layoutManager);
                                rvPage.setAdapter(pageAdapter);
                                rvPage.invalidate();

                            } else {

                                Toast.makeText(UserFeedbackActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.removeProgressDialog();
                Toast.makeText(UserFeedbackActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("questionId", questionId);
                return params;
            }
        };

        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);

    }

    // **************** UserReportDataInterface ************ //

    @Override
    public void clickUserReportDataInterface(String pageId, String score) {
        // put replaces an earlier score for the same page, so scores.size() counts distinct scored
        // pages.
        scores.put(pageId, score);
        // Once every page has a score, show the total; "X" and "-" do not count
        if (pageCount == scores.size()) {
            int sum = 0;

            for (Map.Entry m : scores.entrySet()) {
                if ((!m.getValue().equals("X")) && (!m.getValue().equals("-"))) {
                    // Scores "3", "5", "X" and "-" give a sum of 8; any other non-numeric value
                    // makes parseInt throw NumberFormatException.
                    sum += Integer.parseInt((String) m.getValue());
                }
            }


            // Once all pages are scored, every later change recomputes and shows the total again.
            llRemarks.setVisibility(View.VISIBLE);
            tvTotalScore.setText("Total Coach Score - " + sum);
        }
    }
    // **************** UserReportDataInterface ************ //

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; ParamActivity is then started without
        // the token extra the back arrow passes.
        super.onBackPressed();
        finish();
        startActivity(new Intent(UserFeedbackActivity.this, ParamActivity.class));
    }
}
