/*
 * Shows the parameters under one sub question and, for the server-loaded kind, the comma-separated
 * choices of a selected parameter. onCreate reads the user and station from SharedPrefmanager and
 * the question ids from the intent extras, then takes one of two loading paths by subquetype. The
 * local path fills paramDataList behind a ParamAdapter from a database cursor. The server path
 * fills subParamDataList behind a SubParamAdapter that is handed this activity as its
 * SubParamChoiceInterface, whose callback splits a parameter's choices into rows for the second
 * list and stores each one with addSubParamEx. The four intent ids are copied into every row
 * either path builds.
 */
package com.elvetix;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import com.elvetix.adapter.ParamAdapter;
import com.elvetix.adapter.SubParamAdapter;
import com.elvetix.adapter.SubParamChoiceAdapter;
import com.elvetix.mInterface.SubParamChoiceInterface;
import com.elvetix.models.ParamData;
import com.elvetix.models.StationData;
import com.elvetix.models.SubParamData;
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

public class SubParamActivity extends AppCompatActivity implements SubParamChoiceInterface {
    public RecyclerView rvSubParam;
    public RecyclerView rvSubParamChoice;
    private TextView tvTitleQues;
    private ImageView ivback;
    /**
     * Rows from getsubParamList; each successful response adds to this list rather than replacing
     * it.
     */
    private List<SubParamData> subParamDataList;
    /**
     * One row per choice of the parameter last passed to the choice callback; cleared at the start
     * of each call.
     */
    private List<SubParamData> subParamChoiceDataList;
    private SubParamAdapter subParamAdapter;
    private SubParamChoiceAdapter subParamChoiceAdapter;
    /**
     * Rows from the local scorecard query in getSubParamListForScorecard.
     */
    private List<ParamData> paramDataList;
    private ParamAdapter paramAdapter;

    UserData userData;
    DatabaseHelper db;
    StationData stationData;
    /**
     * Copied from the intent extras in onCreate; subquetype must be present, since onCreate calls
     * equals on it.
     */
    String queId, subqueId, subquename, subquetype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_param);

        // The station and user ids from these two objects key every local database query in this
        // class.
        userData = SharedPrefmanager.getInstance(this).getUserData();
        stationData = SharedPrefmanager.getInstance(this).getStationData();
        subParamDataList = new ArrayList<>();
        subParamChoiceDataList = new ArrayList<>();
        paramDataList = new ArrayList<>();
        db = new DatabaseHelper(this);
        rvSubParam = (RecyclerView) findViewById(R.id.rv_subparam);
        rvSubParamChoice = (RecyclerView) findViewById(R.id.rv_subparamChoice);
        ivback = (ImageView) findViewById(R.id.iv_subparam_back);
        tvTitleQues = (TextView) findViewById(R.id.tv_subparam_title);

        // The token goes only to the local scorecard query; the server request does not send it.
        String token = SharedPrefmanager.getInstance(this).getTokenid();
        queId = getIntent().getStringExtra("queId");
        subqueId = getIntent().getStringExtra("subqueId");
        subquename = getIntent().getStringExtra("subquename");
        subquetype = getIntent().getStringExtra("subquetype");

        tvTitleQues.setText(subquename);
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts SubQuestionActivity without calling finish, so this activity stays on the
                // back stack beneath it.
                startActivity(new Intent(SubParamActivity.this, SubQuestionActivity.class).putExtra("queId", queId));
            }
        });

        // Scorecard types are read from the local database, the rest are loaded from the server
        if (subquetype.equals("cts")||subquetype.equals("rbpc")||subquetype.equals("wat")) {
            getSubParamListForScorecard(token);
        } else {
            getsubParamList();
        }


    }

    /**
     * Reads today's sub params for this sub question, station, user and token from the local
     * database into paramDataList, then replaces the title with the parent question's text when
     * queId is set.
     */
    private void getSubParamListForScorecard(String tokenId) {
        Cursor cursor = db.getSubParamOfCurrentUser(subqueId, stationData.getStationId(), userData.getUserId(), Utility.getTodayDate(), tokenId);
        Log.e("paramData", "" + cursor.getCount());
        // An empty cursor adds no rows and attaches no adapter, so the list stays blank.
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {

                    // Built from columns 0, 18, columns 17 and 18 joined by a space, and 8; for
                    // example column 17 "A" and column 18 "12" give the label "A 12".
                    ParamData paramData = new ParamData(cursor.getInt(0), cursor.getString(18), cursor.getString(17) + " " + cursor.getString(18),
                            cursor.getString(8), queId, subqueId, subquename, subquetype
                    );
                    paramDataList.add(paramData);
                    // A new adapter is made and attached for every row; each one shares
                    // paramDataList, so the last one attached shows all rows.
                    paramAdapter = new ParamAdapter(SubParamActivity.this, paramDataList);
                    paramAdapter.notifyDataSetChanged();
                    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                    rvSubParam.setLayoutManager(layoutManager);
                    rvSubParam.setAdapter(paramAdapter);
                    rvSubParam.invalidate();

                    Log.e("paramData", cursor.getInt(0) + " " + cursor.getString(1) + " " + cursor.getString(2) + " "
                            + cursor.getInt(3) + " " + cursor.getInt(4) + " " + cursor.getInt(5) + " "
                            + cursor.getString(8));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        // Overrides the subquename title set in onCreate; column 2 of the question row holds the
        // text shown.
        if (queId != null) {

            Cursor cursorQues = db.getQuestionById(stationData.getStationId(), userData.getUserId(), Utility.getTodayDate(), queId);
            if (cursorQues.getCount() > 0) {
                if (cursorQues.moveToFirst()) {
                    tvTitleQues.setText(cursorQues.getString(2));
                }
            } else {
                // Fallback title when no matching question row exists for today.
                tvTitleQues.setText("question");
            }
            cursorQues.close();
        }
    }

    /**
     * Loads the sub question's parameters from the server; with no network it shows a toast and
     * returns, loading nothing.
     */
    public void getsubParamList() {
        if (!Utility.isNetworkAvailable(this)) {
            Toast.makeText(this, "Internet is required!", Toast.LENGTH_SHORT).show();
            return;
        }
        // The progress dialog is removed in both the success and the error listener, so every path
        // that shows it also hides it.
        Utility.showProgressDialog(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/index.php/apiV2/getparamlistForSubque",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Utility.removeProgressDialog();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only a "status" of "success" fills the list; any other status shows
                            // the server's "message" text instead.
                            if (jsonObject.getString("status").equals("success")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    SubParamData subParamData = new SubParamData();
                                    // getString throws JSONException on a missing key, which ends
                                    // the loop; rows added before it stay in subParamDataList but
                                    // no adapter is attached.
                                    subParamData.setParamId(object.getString("paramId"));
                                    subParamData.setParamName(object.getString("paramName"));
                                    subParamData.setPagesId(object.getString("db_pagesId"));
                                    subParamData.setParamChoice(object.getString("paramChoice"));
                                    subParamData.setQueId(queId);
                                    subParamData.setSubqueId(subqueId);
                                    subParamData.setSubquename(subquename);
                                    subParamData.setSubquetype(subquetype);
                                    subParamDataList.add(subParamData);
                                }

                                // The third argument makes this activity the receiver of choice
                                // selections from the list.
                                subParamAdapter = new SubParamAdapter(SubParamActivity.this, subParamDataList, SubParamActivity.this);
                                subParamAdapter.notifyDataSetChanged();
                                LinearLayoutManager layoutManager = new LinearLayoutManager(SubParamActivity.this);
                                rvSubParam.setLayoutManager(layoutManager);
                                rvSubParam.setAdapter(subParamAdapter);
                                rvSubParam.invalidate();


                            } else {

                                Toast.makeText(SubParamActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

                            }


                        } catch (JSONException e) {
                            // A parse failure only prints the stack trace; the dialog has already
                            // been removed and the list is left unchanged.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.removeProgressDialog();
                Toast.makeText(SubParamActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("questionId", subqueId);
                return params;
            }
        };

        // The request runs asynchronously, so onCreate returns before the list is filled.
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);

    }


    // ********* SubParamChoiceInterface *********//
    @Override
    public void clickSubParamChoiceInterface(String paramId, String paramName, String pagesId, String paramChoice) {
        // Choices are split on commas: "Good,Fair,Poor" gives three rows with index strings "0",
        // "1" and "2"; an empty string still gives one empty choice.
        String[] arrOfStr = paramChoice.split(",");
        Log.i("SubParamActivity", "" + arrOfStr.length);
        Log.i("SubParamActivity", "" + arrOfStr[0]);
        // Clearing first makes a second selection replace the choice list rather than append to
        // it.
        subParamChoiceDataList.clear();
        for (int i = 0; i < arrOfStr.length; i++) {
            SubParamData subParamData = new SubParamData();
            subParamData.setParamId(paramId);
            subParamData.setParamName(paramName);
            subParamData.setPagesId(pagesId);
            subParamData.setParamChoice(arrOfStr[i]);
            // The index is the choice's position in the split array, stored as a string.
            subParamData.setParamChoice_index(String.valueOf(i));
            subParamData.setQueId(queId);
            subParamData.setSubqueId(subqueId);
            subParamData.setSubquename(subquename);
            subParamData.setSubquetype(subquetype);

            subParamChoiceDataList.add(subParamData);

            // Looks up an existing local row keyed by sub question, station, user, today's date,
            // token, parameter id and the choice text itself.
            Cursor cursorSubParamExCus = db.getSubParamExOfCurrentUser(subqueId, stationData.getStationId(), userData.getUserId(), Utility.getTodayDate(),
                    SharedPrefmanager.getInstance(this).getTokenid(),
                    paramId,arrOfStr[i]);

            // Store each choice locally only once per user, station, day and token
            if (cursorSubParamExCus.getCount() == 0) {
                // New rows start with status "n" and the current date and time.
                db.addSubParamEx(paramId, queId, subqueId, stationData.getStationId(), userData.getUserId(), Utility.getTodayDate(),
                        Utility.getTodayDateTime(),
                        "n", SharedPrefmanager.getInstance(this).getTokenid(),arrOfStr[i]);
            }
            cursorSubParamExCus.close();
        }

        // The adapter is rebuilt on every call over the refreshed choice list.
        subParamChoiceAdapter = new SubParamChoiceAdapter(this, subParamChoiceDataList);
        subParamChoiceAdapter.notifyDataSetChanged();
        LinearLayoutManager layoutManager = new LinearLayoutManager(SubParamActivity.this);
        rvSubParamChoice.setLayoutManager(layoutManager);
        rvSubParamChoice.setAdapter(subParamChoiceAdapter);
        rvSubParamChoice.invalidate();
    }
    // ********* SubParamChoiceInterface *********//
}
