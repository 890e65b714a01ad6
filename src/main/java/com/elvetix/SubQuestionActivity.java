/*
 * Drives one inspection question's sub-question screen. It fetches the sub-questions from the
 * server, lists them, and collects report header data before handing off to SubParamActivity.
 * Picking a sub-question through the adapter callback sets subqueId, subquetype and the related
 * fields, shows the header panels that type needs, and looks up a token for a report already
 * started today. The header Next button either offers to discard that ongoing report or writes new
 * parameter rows into the local database under a fresh 32-character token saved in
 * SharedPrefmanager. For cts, rbpc and wat it first goes through a per-coach entry list. The token
 * kept in preferences is the state shared between these steps and SubParamActivity.
 */
package com.elvetix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elvetix.adapter.SubQuestionAdapter;
import com.elvetix.mInterface.SubQueIdInterface;
import com.elvetix.models.StationData;
import com.elvetix.models.SubQuestionData;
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

/**
 * Implements SubQueIdInterface so the adapter can report the chosen sub-question, and
 * View.OnClickListener for the back arrow and both Next buttons, which onClick tells apart by view
 * id.
 */
public class SubQuestionActivity extends AppCompatActivity implements SubQueIdInterface,View.OnClickListener {

    private TextView tvTitleQues;
    private ImageView ivback;
    /**
     * Filled by getsubQueList in server order and handed to the adapter; each entry carries the
     * queId this activity was started with.
     */
    private List<SubQuestionData> subQuestionDataList;
    private SubQuestionAdapter subQuestionAdapter;
    /**
     * These view fields are static, so they hold the views of the most recently created instance
     * of this activity and can be reached without an instance reference.
     */
    public static RecyclerView rvSubQue;
    public static LinearLayout llMainExtraData,llExtraData,llStatusList,llAuditorname,llScorecards,llArrivalTime,llWorkStartComplete,llCoachList;
    public static NestedScrollView nvCoachList;
    public EditText etAuditorname;
    /**
     * Header inputs whose text is copied into every parameter row written for a new report,
     * whether filled in or empty.
     */
    public AppCompatEditText etTrainNo,etCoachNo,etDepartureTime,etArrivalTime,etWorkStartTime,etWorkCompleteTime;
    /**
     * One coach-number field per coach, at index i-1 for coach i. setCoachListView builds it and
     * the coach-list Next button reads it, so it holds fields only after that list has been shown.
     */
    private AppCompatEditText[] editTextsHolder;
    /**
     * Loaded from preferences in onCreate; their user and station ids scope every local database
     * query in this class.
     */
    UserData userData;
    StationData stationData;
    /**
     * Selection state set only by clickStoreSubQueIdInterface, where paramIds is a comma-separated
     * id list; these stay null until a sub-question is picked.
     */
    String queId,subqueId,subquename,subquetype,paramIds;
    public Button btnExtraDataNext,btnCoachList;
    DatabaseHelper db;


    /**
     * Reads queId from the launching intent, binds the views, hides the four type-specific header
     * panels until a sub-question is chosen, and starts the network load. userData and stationData
     * are read first because the header labels are filled from them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_question);
        userData = SharedPrefmanager.getInstance(SubQuestionActivity.this).getUserData();
        stationData = SharedPrefmanager.getInstance(SubQuestionActivity.this).getStationData();

        subQuestionDataList = new ArrayList<>();
        db = new DatabaseHelper(SubQuestionActivity.this);

        queId = getIntent().getStringExtra("queId");
        ivback = (ImageView) findViewById(R.id.iv_subque_back);
        tvTitleQues = (TextView) findViewById(R.id.tv_subque_title);
        btnExtraDataNext = (Button)findViewById(R.id.btn_subquestion_extradata_next);

        etAuditorname = (EditText)findViewById(R.id.et_subquestion_auditorname);
        etTrainNo = (AppCompatEditText) findViewById(R.id.et_subquestion_trainno);
        etCoachNo = (AppCompatEditText) findViewById(R.id.et_subquestion_coachno);
        // The coach count field accepts only edits whose whole resulting text parses to a number
        // from 1 to 24, using InputFilterMinMax below.
        etCoachNo.setFilters(new InputFilter[]{ new InputFilterMinMax("1", "24")});
        etDepartureTime = (AppCompatEditText) findViewById(R.id.et_subquestion_dept_time);
        etArrivalTime = (AppCompatEditText) findViewById(R.id.et_subquestion_arrival_time);
        etWorkStartTime = (AppCompatEditText) findViewById(R.id.et_subquestion_work_start_time);
        etWorkCompleteTime = (AppCompatEditText) findViewById(R.id.et_subquestion_work_complet_time);

        llAuditorname = (LinearLayout) findViewById(R.id.ll_subquestion_auditorname);
        // Hidden here and shown again per sub-question type in clickStoreSubQueIdInterface.
        llAuditorname.setVisibility(View.GONE);
        llScorecards = (LinearLayout) findViewById(R.id.ll_subquestion_scorecard);
        llScorecards.setVisibility(View.GONE);
        llArrivalTime = (LinearLayout) findViewById(R.id.ll_subquestion_arrival_time);
        llArrivalTime.setVisibility(View.GONE);
        llWorkStartComplete = (LinearLayout) findViewById(R.id.ll_subquestion_work_start_complet);
        llWorkStartComplete.setVisibility(View.GONE);

        nvCoachList = (NestedScrollView) findViewById(R.id.nv_subquestion_coachlist);
        llCoachList = (LinearLayout) findViewById(R.id.ll_subquestion_coachlist);
        btnCoachList = (Button) findViewById(R.id.btn_subquestion_coachlist_next);

        rvSubQue = (RecyclerView) findViewById(R.id.rv_subque);
        llMainExtraData = (LinearLayout) findViewById(R.id.ll_subquestion_main_extradata);
        llExtraData = (LinearLayout) findViewById(R.id.ll_subquestion_extradata);
        ((TextView)findViewById(R.id.tv_subquestion_username)).setText("Name : " + userData.getUserName());
        ((TextView)findViewById(R.id.tv_subquestion_userid)).setText("ID : " + userData.getUserLoginName());
        ((TextView)findViewById(R.id.tv_subquestion_station_name)).setText("Station Name : " + stationData.getStationName());
        ((TextView)findViewById(R.id.tv_subquestion_division_name)).setText("Division Name : " + stationData.getDivisionName());

        llStatusList = (LinearLayout)findViewById(R.id.ll_subquestion_extradata_report_status);

        ivback.setOnClickListener(this);
        btnExtraDataNext.setOnClickListener(this);
        btnCoachList.setOnClickListener(this);

        // Four known question ids get a fixed title; any other id leaves the title as the layout
        // sets it. onClick repeats the same mapping when returning to the list.
        if(queId.equals("11")){
            tvTitleQues.setText("CTS");
        }
        if(queId.equals("12")){
            tvTitleQues.setText("RBPC");
        }
        if(queId.equals("13")){
            tvTitleQues.setText("WAT");
        }
        if(queId.equals("14")){
            tvTitleQues.setText("PMC");
        }

        // The request is asynchronous, so the list appears only when the response arrives.
        getsubQueList(queId);

        // Each time field gets a watcher that inserts a colon after the second typed character.
        getTimeformatView(etDepartureTime);
        getTimeformatView(etArrivalTime);
        getTimeformatView(etWorkStartTime);
        getTimeformatView(etWorkCompleteTime);

    }

    /**
     * Posts questionId to the server and, on a success status, turns each element of data into a
     * SubQuestionData, shows them in rvSubQue and records them in the local database. Without
     * network only a toast is shown and nothing is requested. The progress dialog opened before
     * the request is closed on every outcome: success, a non-success status, a JSON parse error or
     * a Volley error.
     */
    public void getsubQueList(String queId){
        if (!Utility.isNetworkAvailable(SubQuestionActivity.this)) {
            Toast.makeText(SubQuestionActivity.this, "Internet is required!", Toast.LENGTH_SHORT).show();
        } else {
            Utility.showProgressDialog(SubQuestionActivity.this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/index.php/apiV2/getsubquestionlist",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Any status other than success shows the server's message instead
                                // of a list.
                                if (jsonObject.getString("status").equals("success")) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    for (int i=0;i<jsonArray.length();i++){
                                        JSONObject json = jsonArray.getJSONObject(i);
                                        SubQuestionData subQuesData = new SubQuestionData();
                                        subQuesData.setSubqueId(json.getString("subqueId"));
                                        subQuesData.setSubqueName(json.getString("subqueName"));
                                        subQuesData.setParamId(json.getString("db_paramId"));
                                        subQuesData.setSubqueType(json.getString("subqueType"));
                                        subQuesData.setQueId(queId);

                                        // Entries are appended to the existing list, which is not
                                        // cleared in this method.
                                        subQuestionDataList.add(subQuesData);

                                        // The query covers today's sub-question rows for this
                                        // station and user, and it runs once per element. A row is
                                        // added only when that row count differs from the number
                                        // of elements the server sent; for example, with 4
                                        // elements and 4 rows already stored, nothing is added.
                                        Cursor cursor = db.getSubQuestionOfCurrentUser(stationData.getStationId(), userData.getUserId(),Utility.getTodayDate());
                                        if(cursor.getCount() != jsonArray.length()){
                                            db.addSubQuestion(json.getString("subqueId"), json.getString("subqueName"), queId,stationData.getStationId(),userData.getUserId(),Utility.getTodayDate(),Utility.getTodayDateTime(),"n",json.getString("subqueType"));
                                        }
                                        // A new cursor is opened on every pass, so each one is
                                        // closed inside the loop.
                                        cursor.close();
                                    }

                                    // The activity is passed as the SubQueIdInterface, so a tap in
                                    // the list calls clickStoreSubQueIdInterface.
                                    subQuestionAdapter = new SubQuestionAdapter(SubQuestionActivity.this, subQuestionDataList,SubQuestionActivity.this);
                                    subQuestionAdapter.notifyDataSetChanged();

                                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SubQuestionActivity.this);
                                    rvSubQue.setLayoutManager(linearLayoutManager);
                                    rvSubQue.setAdapter(subQuestionAdapter);
                                    rvSubQue.invalidate();
                                    Utility.removeProgressDialog();
                                } else {
                                    Utility.removeProgressDialog();
                                    Toast.makeText(SubQuestionActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Utility.removeProgressDialog();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Utility.removeProgressDialog();
                    Toast.makeText(SubQuestionActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("questionId", queId);
                    return map;
                }

            };
            VolleySingleton.getInstance(SubQuestionActivity.this).addToRequestQueue(stringRequest);
        }

    }

    /**
     * Handles three views. The back arrow steps back through the screen's states, the coach-list
     * Next saves one row per coach, and the header Next validates input and then either starts a
     * report or offers to discard the ongoing one.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_subque_back:
                // With the sub-question list showing, back opens QuestionActivity; this activity
                // is finished first so it is not kept behind it.
                if(rvSubQue.getVisibility() == View.VISIBLE){
                    finish();
                    startActivity(new Intent(SubQuestionActivity.this, QuestionActivity.class));
                }else if(llMainExtraData.getVisibility() == View.VISIBLE){
                    // From the header panel, back returns to the list and restores the question
                    // title that picking a sub-question replaced. If llExtraData is hidden, as
                    // after the coach list appears, nothing changes.
                    if(llExtraData.getVisibility() == View.VISIBLE){
                        llMainExtraData.setVisibility(View.GONE);
                        rvSubQue.setVisibility(View.VISIBLE);

                        if(queId.equals("11")){
                            tvTitleQues.setText("CTS");
                        }
                        if(queId.equals("12")){
                            tvTitleQues.setText("RBPC");
                        }
                        if(queId.equals("13")){
                            tvTitleQues.setText("WAT");
                        }
                        if(queId.equals("14")){
                            tvTitleQues.setText("PMC");
                        }
                    }
                }else if(llScorecards.getVisibility() == View.VISIBLE){
                    // Reached only when neither the list nor the main header panel is visible.
                    llScorecards.setVisibility(View.GONE);
                    llMainExtraData.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_subquestion_coachlist_next:
                // The count is read again from etCoachNo, so it must match the count
                // setCoachListView used to size editTextsHolder.
                if(Integer.parseInt(etCoachNo.getText().toString().trim()) > 0){
                    // One token groups all coach rows of this report. For example, a count of 3
                    // writes rows keyed 1, 2 and 3, named Coach 1 to Coach 3, each with that
                    // coach's typed number and the same token.
                    String tokenid = Utility.generateTokenKey(32);
                    for(int i=1;i<=Integer.parseInt(etCoachNo.getText().toString().trim());i++){
                        db.addSubParam(String.valueOf(i),queId,subqueId,stationData.getStationId(),userData.getUserId(),
                                Utility.getTodayDate(),Utility.getTodayDateTime(),"n",tokenid,
                                etAuditorname.getText().toString(),
                                etTrainNo.getText().toString(),
                                etDepartureTime.getText().toString(),
                                etCoachNo.getText().toString(),
                                etArrivalTime.getText().toString(),
                                etWorkStartTime.getText().toString(),
                                etWorkCompleteTime.getText().toString(),
                                "Coach " + String.valueOf(i),
                                editTextsHolder[i-1].getText().toString());
                    }
                    finish();
                    // The token is saved so SubParamActivity and later visits to this screen find
                    // the report.
                    SharedPrefmanager.getInstance(SubQuestionActivity.this).setTokenid(tokenid);
                    startActivity(new Intent(SubQuestionActivity.this, SubParamActivity.class).putExtra("queId",queId).putExtra("subqueId", subqueId).putExtra("subquename",subquename).putExtra("subquetype",subquetype));
                }
                break;
            case R.id.btn_subquestion_extradata_next:
                // Validation depends on the type. The four daily types need an auditor name, cts
                // needs a train number, coach count and departure time, and rbpc and wat need a
                // coach count; any other type passes. Each failed check returns without further
                // action.
                if ((subquetype.equals("daily_consumable") || subquetype.equals("daily_machine") || subquetype.equals("manpower_log") || subquetype.equals("daily_performance")) && Utility.isEmptyEdittextField(etAuditorname)) {
                    return;
                }else if (subquetype.equals("cts")) {
                    if (Utility.isEmptyEdittextField(etTrainNo)) {
                        return;
                    }
                    if (Utility.isEmptyEdittextField(etCoachNo)) {
                        return;
                    }
                    if (Utility.isEmptyEdittextField(etDepartureTime)) {
                        return;
                    }
                }else if ((subquetype.equals("rbpc") || subquetype.equals("wat")) && Utility.isEmptyEdittextField(etCoachNo)) {
                    return;
                }
                // Rows for today under the stored token mean a report is still ongoing.
                Cursor cursorNo = db.getSubParamOfCurrentUser_no(stationData.getStationId(),userData.getUserId(),Utility.getTodayDate(),SharedPrefmanager.getInstance(SubQuestionActivity.this).getTokenid());
                if(cursorNo.getCount() > 0){
                    cursorNo.close();
                    AlertDialog.Builder builder = new AlertDialog.Builder(SubQuestionActivity.this);
                    builder.setTitle("Alert!");
                    builder.setMessage("You have already report ongoing. Do you want to process new report ?\nnote: by starting new report old one will discard.");
                    builder.setNeutralButton("start new",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Start new deletes today's local parameter rows, asks the server to
                            // delete the report for the token, and clears the stored token. The
                            // token is read for the request before it is removed. The user must
                            // press Next again to begin a new report.
                            db.deleteSubParam(Utility.getTodayDate());
                            deleteOnGoingReport(SharedPrefmanager.getInstance(SubQuestionActivity.this).getTokenid());
                            SharedPrefmanager.getInstance(SubQuestionActivity.this).removeTokenid();
                            llStatusList.setVisibility(View.GONE);
                        }
                    })
                            .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                // Cancel leaves the ongoing report as it is.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    builder.show();
                }else{
                    cursorNo.close();
                    // No ongoing rows match, so any stored token is dropped before a new one is
                    // made.
                    SharedPrefmanager.getInstance(SubQuestionActivity.this).removeTokenid();
                    llExtraData.setVisibility(View.GONE);
                    // Coach-based types go through the per-coach list before any row is written;
                    // setCoachListView builds that list from the coach count.
                    if(subquetype.equals("cts") || subquetype.equals("rbpc") || subquetype.equals("wat")){
                        nvCoachList.setVisibility(View.VISIBLE);
                        setCoachListView();
                    }else{
                        // Other types write one row per id in paramIds. For example, "3,7,9" gives
                        // three rows with ids 3, 7 and 9, one shared token, the sub-question name,
                        // and an empty coach value.
                        String tokenid = Utility.generateTokenKey(32);
                        String[] id = paramIds.split(",");
                        for(int i=0;i<id.length;i++){
                            Log.e("PreviewActivity", "SubQuestionActivity " + id[i] +" "+queId +" "+ subqueId+" "+ stationData.getStationId()+" "+userData.getUserId()+" "+Utility.getTodayDate()+" "+Utility.getTodayDateTime()+" n "+ tokenid );
                            db.addSubParam(id[i],queId,subqueId,stationData.getStationId(),userData.getUserId(),
                                    Utility.getTodayDate(),Utility.getTodayDateTime(),"n",tokenid,
                                    etAuditorname.getText().toString(),
                                    etTrainNo.getText().toString(),
                                    etDepartureTime.getText().toString(),
                                    etCoachNo.getText().toString(),
                                    etArrivalTime.getText().toString(),
                                    etWorkStartTime.getText().toString(),
                                    etWorkCompleteTime.getText().toString(),
                                    subquename,
                                    "");
                        }
                        // Stored after all rows are written so the next screen reads the new
                        // token.
                        SharedPrefmanager.getInstance(SubQuestionActivity.this).setTokenid(tokenid);
                        finish();

                        startActivity(new Intent(SubQuestionActivity.this, SubParamActivity.class).putExtra("queId",queId).putExtra("subqueId", subqueId).putExtra("subquename",subquename).putExtra("subquetype",subquetype));
                    }
                }
                break;

        }
    }

    /**
     * Rebuilds llCoachList with one row per coach, each a label C1, C2 and so on beside an empty
     * coach-number field, and allocates editTextsHolder to the same length. Old rows are removed
     * first so showing the list again does not stack copies. With a count of 0 the list stays
     * empty and editTextsHolder keeps its previous value.
     */
    private void setCoachListView() {
        llCoachList.removeAllViews();
        if(Integer.parseInt(etCoachNo.getText().toString().trim()) > 0){
            editTextsHolder = new AppCompatEditText[Integer.parseInt(etCoachNo.getText().toString().trim())];
            for(int i=1;i<=Integer.parseInt(etCoachNo.getText().toString().trim());i++){

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0,10,0,15);

                LinearLayout llCoach = new LinearLayout(SubQuestionActivity.this);
                llCoach.setLayoutParams(layoutParams);
                llCoach.setOrientation(LinearLayout.HORIZONTAL);
                llCoach.setGravity(Gravity.CENTER_HORIZONTAL);

                TextView tvCoachName = new TextView(SubQuestionActivity.this);
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams2.setMargins(10,0,0,0);
                tvCoachName.setLayoutParams(layoutParams2);
                tvCoachName.setGravity(Gravity.CENTER_VERTICAL);
                tvCoachName.setText("C" + i + " : ");
                tvCoachName.setTextColor(getResources().getColor(R.color.colorDarkGrey));
                tvCoachName.setTextSize(18);
                tvCoachName.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
                // Resources.getFont needs API 26, so older versions go through ResourcesCompat.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    tvCoachName.setTypeface(getResources().getFont(R.font.poppins_medium));
                }else{
                    tvCoachName.setTypeface(ResourcesCompat.getFont(SubQuestionActivity.this,R.font.poppins_medium));
                }


                // This local shadows the etCoachNo field: it is a per-coach entry field, not the
                // coach count.
                AppCompatEditText etCoachNo = new AppCompatEditText(SubQuestionActivity.this);
                // Width and height here are raw pixels, not dp.
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(350,130);
                layoutParams1.setMargins(10,0,30,0);
                etCoachNo.setBackground(getResources().getDrawable(R.drawable.shape_white_et));
                etCoachNo.setLayoutParams(layoutParams1);
                etCoachNo.setGravity(Gravity.CENTER_VERTICAL);
                etCoachNo.setHint("Coach No");
                etCoachNo.setTextSize(18);
                etCoachNo.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                etCoachNo.setPadding(25,0,25,0);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    etCoachNo.setTypeface(getResources().getFont(R.font.poppins_regular));
                }else{
                    etCoachNo.setTypeface(ResourcesCompat.getFont(SubQuestionActivity.this,R.font.poppins_regular));
                }

                editTextsHolder[i-1] = etCoachNo;
                llCoach.addView(tvCoachName);
                llCoach.addView(etCoachNo);

                llCoachList.addView(llCoach);

            }
        }
    }

    /**
     * Called by the adapter when a sub-question is picked. It stores the choice, shows the header
     * panels that match the type, and restores the token of a report begun today for this
     * sub-question so the Ongoing button can resume it.
     */
    @Override
    public void clickStoreSubQueIdInterface(String subqueId, String subquename, String subquetype, String paramIds) {
        this.subqueId = subqueId;
        this.subquename = subquename;
        this.subquetype = subquetype;
        this.paramIds = paramIds;

        tvTitleQues.setText(subquename);
        // Daily types show only the auditor name. cts shows the scorecard and arrival time, and
        // rbpc and wat show the scorecard and work start and complete times. Other types hide just
        // the auditor panel, so panels from an earlier pick stay as they were.
        if(subquetype.equals("daily_consumable") || subquetype.equals("daily_machine") || subquetype.equals("manpower_log") || subquetype.equals("daily_performance")){
            llAuditorname.setVisibility(View.VISIBLE);
            llScorecards.setVisibility(View.GONE);
            llArrivalTime.setVisibility(View.GONE);
            llWorkStartComplete.setVisibility(View.GONE);
        }else if(subquetype.equals("cts")){
            llScorecards.setVisibility(View.VISIBLE);
            llArrivalTime.setVisibility(View.VISIBLE);
            llWorkStartComplete.setVisibility(View.GONE);
            llAuditorname.setVisibility(View.GONE);
        }else if(subquetype.equals("rbpc") || subquetype.equals("wat")){
            llScorecards.setVisibility(View.VISIBLE);
            llArrivalTime.setVisibility(View.GONE);
            llWorkStartComplete.setVisibility(View.VISIBLE);
            llAuditorname.setVisibility(View.GONE);
        } else{
            llAuditorname.setVisibility(View.GONE);
        }

        // Looks up today's rows for this sub-question, question, station and user, whatever their
        // token.
        Cursor cursor = db.getSubParamOfCurrentUser_no_without_token(subqueId,stationData.getStationId(),userData.getUserId(),queId,Utility.getTodayDate());
        if(cursor.getCount() > 0){
            // The token id of the last matching row is kept
            String tokenid = "";
            // Column 9 of each row is read as the token.
            if (cursor.moveToFirst()) {
                do{
                    tokenid = cursor.getString(9);
                }while (cursor.moveToNext());
            }
            SharedPrefmanager.getInstance(SubQuestionActivity.this).setTokenid(tokenid);
        }else{
            // With no rows today, a token left from another sub-question is cleared, so no Ongoing
            // entry shows.
            SharedPrefmanager.getInstance(SubQuestionActivity.this).removeTokenid();
        }
        cursor.close();
        // Must run after the token is set or cleared, because it queries by the stored token.
        showCoachOngoingReport();
    }

    /**
     * Shows a single row numbered 1 with an Ongoing button when today's rows exist under the
     * stored token; otherwise llStatusList stays empty. The list is cleared first, so repeated
     * calls show at most one row.
     */
    private void showCoachOngoingReport(){
        Cursor cursorNo = db.getSubParamOfCurrentUser_no(stationData.getStationId(),userData.getUserId(),Utility.getTodayDate(),SharedPrefmanager.getInstance(SubQuestionActivity.this).getTokenid());

        llStatusList.removeAllViews();

        if(cursorNo.getCount() > 0){

            LinearLayout rowll = new LinearLayout(SubQuestionActivity.this);
            rowll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
            rowll.setOrientation(LinearLayout.HORIZONTAL);
            llStatusList.addView(rowll);

            TextView tvNo = new TextView(SubQuestionActivity.this);
            tvNo.setText("1");
            tvNo.setTextColor(getResources().getColor(R.color.colorDarkGrey));
            tvNo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,1f));
            tvNo.setTypeface(ResourcesCompat.getFont(SubQuestionActivity.this, R.font.poppins_medium));
            tvNo.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            rowll.addView(tvNo);

            Button btnOngoing = new Button(SubQuestionActivity.this);
            btnOngoing.setText("Ongoing");
            btnOngoing.setTextColor(getResources().getColor(R.color.colorWhite));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,100, 1f);
            layoutParams.setMargins(50,10,50,10);
            btnOngoing.setLayoutParams(layoutParams);
            btnOngoing.setTypeface(ResourcesCompat.getFont(SubQuestionActivity.this,R.font.poppins_medium));
            btnOngoing.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            btnOngoing.setClickable(true);
            // Context.getDrawable needs API 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                btnOngoing.setBackground(getDrawable(R.drawable.round_bg_button_red));
            }else{
                btnOngoing.setBackground(getResources().getDrawable(R.drawable.round_bg_button_red));
            }
            btnOngoing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // For daily types the typed auditor name must be present, and it is passed
                    // with the stored token to the database before resuming, so an edited name
                    // reaches the report.
                    if(subquetype.equals("daily_consumable") || subquetype.equals("daily_machine") || subquetype.equals("manpower_log") || subquetype.equals("daily_performance")) {
                        if (Utility.isEmptyEdittextField(etAuditorname)) {
                            return;
                        }
                        db.updateSubParamAudiorName(etAuditorname.getText().toString(), SharedPrefmanager.getInstance(SubQuestionActivity.this).getTokenid());
                    }

                    // Unlike the Next buttons, this does not finish the activity, so back returns
                    // here.
                    startActivity(new Intent(SubQuestionActivity.this, SubParamActivity.class).putExtra("queId",queId).putExtra("subqueId", subqueId).putExtra("subquename",subquename).putExtra("subquetype",subquetype));
                }
            });
            rowll.addView(btnOngoing);

        }
        cursorNo.close();
    }

    /**
     * Asks the server to delete the report for a token and toasts the reply's message whether the
     * status is success or not. Without network nothing is sent, although the start-new caller has
     * already deleted the local rows.
     */
    public void deleteOnGoingReport(final String tokenid){
        if(!Utility.isNetworkAvailable(SubQuestionActivity.this)){
            Toast.makeText(SubQuestionActivity.this, "Internet is required!", Toast.LENGTH_SHORT).show();
        }else{
            Utility.showProgressDialog(SubQuestionActivity.this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/index.php/apiV2/deleteOngoingReport",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The dialog is closed before parsing, so a malformed reply still
                            // releases it.
                            Utility.removeProgressDialog();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if(jsonObject.getString("status").equals("success")){
                                    Toast.makeText(SubQuestionActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(SubQuestionActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Utility.removeProgressDialog();
                    Toast.makeText(SubQuestionActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }){
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String,String> map = new HashMap<>();
                    map.put("tokenid",tokenid);
                    return map;
                }
            };
            VolleySingleton.getInstance(SubQuestionActivity.this).addToRequestQueue(stringRequest);
        }
    }

    //Time view
    public void getTimeformatView(final AppCompatEditText editText){
        // One-element arrays let the anonymous watcher keep lengths between callbacks, since
        // captured locals must be effectively final.
        final int[] lengthBefore = new int[1];
        final int[] lengthAfter = new int[1];
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Length before the edit, which onTextChanged compares to tell typing from
                // deleting.
                lengthBefore[0] = editText.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lengthAfter[0] = editText.length();

                // A colon is appended only when the text grew to exactly two characters, so typing
                // 0 then 9 gives 09:. The setText call re-enters the watcher going from length 2
                // to 3, so it does not loop, and deleting back to two characters adds nothing.
                if (lengthAfter[0] > lengthBefore[0]) {
                    if (editText.getText().length() == 2) {
                        editText.setText(editText.getText() + ":");
                        // setText moves the cursor to the start, so it is put back at the end.
                        editText.setSelection(editText.getText().length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Rejects any edit whose resulting text is not an integer within the bounds, showing a toast
     * when the text parses but is out of range.
     */
    public class InputFilterMinMax implements InputFilter {

        private int min;
        private int max;

        /**
         * Bounds are inclusive and may be given in either order.
         */
        public InputFilterMinMax(int min, int max) {
            this.min = min;
            this.max = max;
        }

        /**
         * Parses the bounds from strings, so a non-numeric bound throws NumberFormatException
         * here.
         */
        public InputFilterMinMax(String min, String max) {
            this.min = Integer.parseInt(min);
            this.max = Integer.parseInt(max);
        }

        /**
         * Builds the text the edit would produce (the kept start of dest, the new characters, then
         * the rest of dest) and parses it. Returning null accepts the edit, and returning "" drops
         * the new characters. With 1..24 and 2 in the field, typing 5 gives 25 and is dropped,
         * while typing 0 gives 20 and is kept. Deleting the last character gives empty text, which
         * fails to parse, and since source is then empty the deletion still stands.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                int input = Integer.parseInt(dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length()));
                if (isInRange(min, max, input))
                    return null;
                else
                    Utility.showToast(SubQuestionActivity.this,"you can enter max 24 coaches!");
            } catch (NumberFormatException nfe) { }
            return "";
        }

        /**
         * An inclusive check that accepts either bound order; for example, (1, 24, 24) and (24, 1,
         * 24) are both true, and (1, 24, 25) is false.
         */
        private boolean isInRange(int a, int b, int c) {
            return b > a ? c >= a && c <= b : c >= b && c <= a;
        }
    }
}
