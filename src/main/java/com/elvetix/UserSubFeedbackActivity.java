/*
 * Lets the user score each page of one parameter of a sub-question, then submits those scores and
 * moves on. init reads the question and parameter ids from the launching intent and looks up a
 * stored auditor name in the local database. It then calls getPageList, which fetches the page
 * definitions, attaches the list adapter and seeds the shared scores map with a default for each
 * page. SubPageAdapter reports each choice back through clickSubUserReportDataInterface, which
 * overwrites that page's entry and recomputes the total. Submit posts the whole map, and the local
 * done-flags and the next screen are decided only after the server replies with success.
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
import com.elvetix.adapter.SubPageAdapter;
import com.elvetix.mInterface.SubUserReportDataInterface;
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

public class UserSubFeedbackActivity extends AppCompatActivity implements SubUserReportDataInterface {

    private RecyclerView rvPage;
    private TextView tvTitleQues, tvTotalScore;
    private ImageView ivback;
    private LinearLayout llRemarks;
    private Button btnSubmit;
    /**
     * Pages kept in server order. This same list is handed to the adapter.
     */
    private List<PageData> pageDataList;
    UserData userData;
    StationData stationData;
    private SubPageAdapter subPageAdapter;
    /**
     * Number of pages in the last page-list reply. It is compared with scores.size() to tell when
     * every page has a score.
     */
    int pageCount;
    /**
     * Maps page id to score string, so a later choice for a page replaces its default. It is
     * seeded in getPageList, updated by the adapter callback and sent as the avavalue entries.
     */
    Map<String, String> scores = new HashMap<>();
    DatabaseHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_sub_feedback);

        userData = SharedPrefmanager.getInstance(this).getUserData();
        stationData = SharedPrefmanager.getInstance(this).getStationData();
        pageDataList = new ArrayList<>();
        db = new DatabaseHelper(this);

        rvPage = (RecyclerView) findViewById(R.id.rv_subpage);
        ivback = (ImageView) findViewById(R.id.iv_subuserfeedback_back);
        tvTitleQues = (TextView) findViewById(R.id.tv_subuserfeedback_title);
        tvTotalScore = (TextView) findViewById(R.id.tv_subuserfeedback_total_score);
        btnSubmit = (Button) findViewById(R.id.btn_subuserfeedback_submit);
        llRemarks = (LinearLayout) findViewById(R.id.ll_subuserfeedback_remarks);
        // Hidden until the page list arrives or every page has a score.
        llRemarks.setVisibility(View.GONE);

        init();

    }

    private void init() {

        final String queId = getIntent().getStringExtra("queId");
        final String subqueId = getIntent().getStringExtra("subqueId");
        final String subquename = getIntent().getStringExtra("subquename");
        final String subquetype = getIntent().getStringExtra("subquetype");
        final String paramId = getIntent().getStringExtra("paramId");
        final String paramName = getIntent().getStringExtra("paramName");
        final String pagesId = getIntent().getStringExtra("pagesId");
        final String extra_manpower = getIntent().getStringExtra("extra_manpower");
        // Position into the comma-separated target list that the server returns. getPageList
        // parses it as an int only when that target is non-empty.
        final String extraManpowerIndex = getIntent().getStringExtra("extra_manpower_index");
        final String tokenid = SharedPrefmanager.getInstance(this).getTokenid();

        Log.e("UserSubFeedback", "extra_manpower " + extra_manpower);
        Log.e("UserSubFeedback", "extra_manpower_index " + extraManpowerIndex);

        // Finds today's rows for this sub-question, station, user and token. Column 10 of the
        // first row is used as the auditor name sent on submit.
        final Cursor cursor = db.getSubParamOfCurrentUser(subqueId,
                stationData.getStationId(), userData.getUserId(), Utility.getTodayDate(),
                tokenid);
        // A one-element array lets the anonymous submit listener read a value set here. It stays
        // null when no row matches.
        final String[] finalAuditorname = {null};
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                finalAuditorname[0] = cursor.getString(10);
            }
        }
        cursor.close();


        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Back returns to the parameter list of the same sub-question, passing the four
                // extras that screen is opened with elsewhere in this file.
                finish();
                startActivity(new Intent(UserSubFeedbackActivity.this, SubParamActivity.class)
                        .putExtra("queId", queId)
                        .putExtra("subqueId", subqueId)
                        .putExtra("subquename", subquename)
                        .putExtra("subquetype", subquetype));

            }
        });

        tvTitleQues.setText(paramName);

        // Until this reply arrives, scores is empty and pageCount is 0.
        getPageList(paramId, pagesId, subqueId, subquetype, queId, extraManpowerIndex);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("UserFeedbackActivity", "subqueId " + subqueId + ", subqueName " + subquename);
                // The param is marked done, and the next screen opened, once the server has taken the scores
                insertUserFeedback(stationData.getStationId(), userData.getUserId(), queId, subqueId, paramId, finalAuditorname[0], extra_manpower, new Runnable() {
                @Override
                public void run() {
                // Set to 1 only when a manpower_log submit leaves no pending extra entries for
                // this parameter. That sends the user on to the sub-questions instead of back to
                // the parameters.
                int skipParamClicked = 0;

                if (subquetype.equals("manpower_log")) {
                    // This extra-manpower entry is flagged done before the remaining entries are
                    // counted, so the one just submitted is not counted as pending.
                    db.updateSubParamExStatus(Integer.parseInt(paramId), extra_manpower, "y");
                    Log.e("UserSubFeedbackActivity", "level 1");

                    final Cursor cursor = db.getSubParamExOfCurrentUser_no(subqueId,
                            stationData.getStationId(), userData.getUserId(), Utility.getTodayDate(),
                            SharedPrefmanager.getInstance(UserSubFeedbackActivity.this).getTokenid(),
                            paramId
                    );

                    // With no extra entries left, the whole parameter is flagged done.
                    if (cursor.getCount() == 0) {
                        Log.e("UserSubFeedbackActivity", "level 2");
                        db.updateSubParamStatus(Integer.parseInt(paramId), "y");
                        skipParamClicked = 1;
                    }
                    cursor.close();

                } else {
                    Log.e("UserSubFeedbackActivity", "level 3");
                    db.updateSubParamStatus(Integer.parseInt(paramId), "y");
                }

                //Check empty data
                if (db.getSubParamOfCurrentUser_no(stationData.getStationId(), userData.getUserId(),
                        Utility.getTodayDate(), SharedPrefmanager.getInstance(UserSubFeedbackActivity.this).getTokenid()).getCount() == 0) {

                    db.updateQuestionStatus(Integer.parseInt(queId), "y");
                    db.updateSubQuestionStatus(Integer.parseInt(subqueId), "y");
                    finish();
                    startActivity(new Intent(UserSubFeedbackActivity.this, QuestionActivity.class));

                } else {

                    // The three daily types each go back to the sub-question list while other
                    // parameters are still pending.
                    if (subquetype.equals("daily_consumable")) {
                        finish();
                        startActivity(new Intent(UserSubFeedbackActivity.this, SubQuestionActivity.class)
                                .putExtra("queId", queId));
                    } else if (subquetype.equals("daily_machine")) {
                        finish();
                        startActivity(new Intent(UserSubFeedbackActivity.this, SubQuestionActivity.class)
                                .putExtra("queId", queId));
                    } else if (subquetype.equals("daily_performance")) {
                        finish();
                        startActivity(new Intent(UserSubFeedbackActivity.this, SubQuestionActivity.class)
                                .putExtra("queId", queId));
                    } else {
                        if (subquetype.equals("manpower_log")) {
                            // For manpower_log the user moves on only when the parameter was
                            // completed above. Otherwise they go back to the parameters so the
                            // next extra entry can be filled.
                            if (skipParamClicked != 0) {
                                finish();
                                startActivity(new Intent(UserSubFeedbackActivity.this, SubQuestionActivity.class)
                                        .putExtra("queId", queId));
                            } else {
                                finish();
                                startActivity(new Intent(UserSubFeedbackActivity.this, SubParamActivity.class)
                                        .putExtra("queId", queId)
                                        .putExtra("subqueId", subqueId)
                                        .putExtra("subquename", subquename)
                                        .putExtra("subquetype", subquetype));
                            }

                        } else {
                            finish();
                            startActivity(new Intent(UserSubFeedbackActivity.this, SubParamActivity.class)
                                    .putExtra("queId", queId)
                                    .putExtra("subqueId", subqueId)
                                    .putExtra("subquename", subquename)
                                    .putExtra("subquetype", subquetype));
                        }

                    }

                }
                }
                });
            }
        });


    }

    public void insertUserFeedback(final String stationId, final String userId, final String questionId, final String subquestionId,
                                   final String paramId, final String auditorname, final String extra_manpower, final Runnable onSent) {
        // Returning here skips both the request and onSent, so nothing is flagged locally while
        // offline.
        if (!Utility.isNetworkAvailable(this)) {
            Toast.makeText(this, "Internet is required!", Toast.LENGTH_SHORT).show();
            return;
        }
        Utility.showProgressDialog(this);
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/index.php/apiV2/insertSubUserFeedback", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Utility.removeProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("success")) {
                        Toast.makeText(UserSubFeedbackActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        // onSent runs only on a success status. A failure message, a network error
                        // or an unparseable reply leaves local state unchanged, so the user can
                        // press submit again.
                        onSent.run();
                    } else {
                        Toast.makeText(UserSubFeedbackActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(UserSubFeedbackActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.removeProgressDialog();
                Toast.makeText(UserSubFeedbackActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mp = new HashMap<>();
                mp.put("stationId", stationId);
                mp.put("userId", userId);
                mp.put("questionId", questionId);
                mp.put("subquestionId", subquestionId);
                mp.put("paramid", paramId);
                mp.put("OrgID", userData.getOrgId());
                mp.put("DivisionId", userData.getDivisionId());
                mp.put("tokenid", SharedPrefmanager.getInstance(UserSubFeedbackActivity.this).getTokenid());
                mp.put("auditorname", auditorname);
                mp.put("extra_manpower", extra_manpower);

                // Each score is sent as avavalue[i] with the page id and score joined by a fixed
                // separator. Indices run from 0 to n-1 without gaps, but follow HashMap iteration
                // order, not page order. For example, {"7":"10","9":"X"} yields avavalue[0] and
                // avavalue[1] in either order.
                int i = 0;
                for (Map.Entry m : scores.entrySet()) {
                    mp.put("avavalue[" + i + "]", m.getKey() + "@!#!@" + m.getValue());
                    i = i + 1;
                }

                return mp;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(request);
    }

    public void getPageList(final String paramId, final String pagesId, final String subquestionId,
                            final String subquetype, final String questionId, final String extra_manpower_index) {
        if (!Utility.isNetworkAvailable(this)) {
            Toast.makeText(this, "Internet is required!", Toast.LENGTH_SHORT).show();
            return;
        }
        Utility.showProgressDialog(this);
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/index.php/apiV2/getpageslistForSubque", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is removed separately in each branch, not at the top, so it stays up
                // until the adapter is attached.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Set before the loop so the total shown for multi-choice pages below uses
                        // the full page count.
                        pageCount = jsonArray.length();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            PageData pageData = new PageData();
                            pageData.setPageId(jsonObject1.getString("pageId"));
                            pageData.setPageName(jsonObject1.getString("db_pagename"));
                            pageData.setPageChoise(jsonObject1.getString("db_pageChoice"));
                            pageData.setPageType(jsonObject1.getString("db_pagetype"));
                            pageData.setReportType(subquetype);
                            // The target is read from the top-level object, not from the page, so
                            // every page gets the same entry. For example, a target of "4,6,2"
                            // with index "1" gives "6", and an empty target gives "".
                            if (jsonObject.getString("target").isEmpty()) {
                                pageData.setTargetValue("");
                            } else {
                                pageData.setTargetValue(jsonObject.getString("target").split(",")[Integer.parseInt(extra_manpower_index)]);
                            }
                            pageDataList.add(pageData);

                            // For single pages, the total is hidden and a default is seeded. Under
                            // manpower_log with a target, only the first page gets the target
                            // entry and the rest get "0". With an empty target nothing is seeded,
                            // so the total check waits until the user has picked every page. Other
                            // types seed "0".
                            if (jsonObject1.getString("db_pagetype").equalsIgnoreCase("single")) {
                                llRemarks.setVisibility(View.VISIBLE);
                                tvTotalScore.setVisibility(View.GONE);
                                if (subquetype.equals("manpower_log")) {
                                    if (!jsonObject.getString("target").isEmpty()) {
                                        if (i == 0) {
                                            String[] split = jsonObject.getString("target").split(",");
                                            scores.put(jsonObject1.getString("pageId"), split[Integer.parseInt(extra_manpower_index)]);
                                        } else {
                                            scores.put(jsonObject1.getString("pageId"), "0");
                                        }
                                    }
                                } else {
                                    scores.put(jsonObject1.getString("pageId"), "0");
                                }
                            } else {
                                tvTotalScore.setVisibility(View.VISIBLE);
                                llRemarks.setVisibility(View.VISIBLE);
                                String s = jsonObject1.getString("db_pageChoice");
                                String[] split = s.split(",");
                                // Multi-choice pages default to 10 when their first choice is
                                // "Excellent", otherwise to 1. The header shows pageCount times
                                // that default, so five pages starting with Excellent show "Total
                                // Score - 50". The text is rewritten on each iteration, so the
                                // last page decides it.
                                if (split[0].equalsIgnoreCase("Excellent")) {
                                    scores.put(jsonObject1.getString("pageId"), "10");
                                    tvTotalScore.setText("Total Score - " + (pageCount * 10));
                                } else {
                                    scores.put(jsonObject1.getString("pageId"), "1");
                                    tvTotalScore.setText("Total Score - " + (pageCount * 1));
                                }
                            }

                        }
                        // The activity is passed as the callback, so page choices arrive in
                        // clickSubUserReportDataInterface.
                        subPageAdapter = new SubPageAdapter(UserSubFeedbackActivity.this, pageDataList, UserSubFeedbackActivity.this);
                        subPageAdapter.notifyDataSetChanged();
                        LinearLayoutManager layoutManager = new LinearLayoutManager(UserSubFeedbackActivity.this);
                        rvPage.setLayoutManager(layoutManager);
                        rvPage.setAdapter(subPageAdapter);
                        rvPage.invalidate();
                        Utility.removeProgressDialog();
                    } else {
                        Utility.removeProgressDialog();
                        Toast.makeText(UserSubFeedbackActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // A malformed reply only closes the dialog. No toast is shown and the list
                    // stays empty.
                    e.printStackTrace();
                    Utility.removeProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.removeProgressDialog();
                Toast.makeText(UserSubFeedbackActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mp = new HashMap<>();
                mp.put("paramId", paramId);
                mp.put("pageIds", pagesId);

                // The org id here comes from the logged-in user, not the station.
                mp.put("orgId", userData.getOrgId());

                mp.put("questionId", questionId);
                mp.put("subquestionId", subquestionId);
                mp.put("subquetype", subquetype);
                return mp;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(request);
    }

    @Override
    public void clickSubUserReportDataInterface(String pageId, String score, String pageType) {
        // put replaces any earlier score for the page. The map size grows only for page ids not
        // seen before.
        scores.put(pageId, score);
        // The total is recomputed only when every page has an entry. Because getPageList usually
        // seeds defaults, this is normally true from the first click.
        if (pageCount == scores.size()) {
            llRemarks.setVisibility(View.VISIBLE);

            // The type of the page just clicked decides whether a total is shown at all.
            if (pageType.equals("single")) {
                tvTotalScore.setVisibility(View.GONE);
            } else {
                int total = 0;
                for (Map.Entry m : scores.entrySet()) {
                    Log.e("PreviewActivity", "id: " + m.getKey() + " | value: " + m.getValue());
                    // "X" and "-" are non-numeric choices that don't count towards the total
                    if (!m.getValue().equals("X") && !m.getValue().equals("-")) {
                        // Scores of "10", "8" and "X" give a total of 18. Any other non-numeric
                        // value makes parseInt throw.
                        total = total + Integer.parseInt(m.getValue().toString());
                    }
                }
                tvTotalScore.setVisibility(View.VISIBLE);
                tvTotalScore.setText("Total Score - " + total);
            }

        }
    }
}
