/*
 * Lists the parameters recorded today for the current station and user under a token, and titles
 * the screen with the question they belong to. onCreate first checks the token held in
 * SharedPrefmanager, and if no rows match it closes this screen and opens QuestionActivity. It
 * then queries again with the token passed in the intent, turns each row into a ParamData for the
 * RecyclerView, and looks up the title by the last row's question id. Both back paths also lead to
 * QuestionActivity.
 */
package com.elvetix;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvetix.adapter.ParamAdapter;
import com.elvetix.models.ParamData;
import com.elvetix.models.StationData;
import com.elvetix.models.UserData;
import com.elvetix.utils.DatabaseHelper;
import com.elvetix.utils.SharedPrefmanager;
import com.elvetix.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class ParamActivity extends AppCompatActivity {

    DatabaseHelper db;

    UserData userData;
    StationData stationData;
    private ImageView ivback;
    private TextView tvTitleQues;
    private List<ParamData> paramDataList;
    private ParamAdapter paramAdapter;
    public RecyclerView rvParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_param);


        userData = SharedPrefmanager.getInstance(this).getUserData();
        stationData = SharedPrefmanager.getInstance(this).getStationData();

        paramDataList = new ArrayList<>();

        db = new DatabaseHelper(this);
        ivback=(ImageView)findViewById(R.id.iv_param_back);
        tvTitleQues=(TextView)findViewById(R.id.tv_param_title);
        rvParam=(RecyclerView)findViewById(R.id.rv_param);

        // This check uses the stored token while the listing below uses the intent's token extra,
        // so the two queries can match different rows.
        Cursor openParamCursor=db.getParamOfCurrentUser_no(stationData.getStationId(),userData.getUserId(),Utility.getTodayDate(),SharedPrefmanager.getInstance(this).getTokenid());
        if (openParamCursor.getCount()==0){
            finish();
            startActivity(new Intent(this,QuestionActivity.class));
        }
        openParamCursor.close();

        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                startActivity(new Intent(ParamActivity.this,QuestionActivity.class));
            }
        });

        String QuestionId = null;

        String token = getIntent().getStringExtra("token");
        Log.e("ParamActivity","token "+token);

        Cursor paramCursor=db.getParamOfCurrentUser(stationData.getStationId(),userData.getUserId(),Utility.getTodayDate(),token);
        if (paramCursor.getCount()>0){
            if (paramCursor.moveToFirst()){
                do {
                    // Column 0 is the id, column 2 is used alone and also joined after column 1
                    // with a space, then columns 8 and 3 follow; for column 1 = "A" and column 2 =
                    // "B" the third argument is "A B".
                    ParamData data=new ParamData(paramCursor.getInt(0),
                            paramCursor.getString(2),
                            paramCursor.getString(1)+" "+paramCursor.getString(2),
                            paramCursor.getString(8),
                            paramCursor.getString(3));

                    paramDataList.add(data);

                    // A new adapter over the same growing list is attached on every row, so after
                    // the loop the RecyclerView shows all rows through the adapter made last.
                    paramAdapter=new ParamAdapter(this,paramDataList);
                    paramAdapter.notifyDataSetChanged();
                    LinearLayoutManager layoutManager=new LinearLayoutManager(this);
                    rvParam.setLayoutManager(layoutManager);
                    rvParam.setAdapter(paramAdapter);
                    rvParam.invalidate();

                    // Overwritten on each row, so only the last row's column 3 drives the title
                    // lookup; it stays null when no rows come back, and the title is then left
                    // unchanged.
                    QuestionId=paramCursor.getString(3);

                    Log.e("paramData",paramCursor.getInt(0)+" "+paramCursor.getString(1)+" "+paramCursor.getString(2)+" "+paramCursor.getInt(3)+" "+paramCursor.getInt(4)+" "+paramCursor.getInt(5)+" "+paramCursor.getString(8));

                } while (paramCursor.moveToNext());
            }
        }
        paramCursor.close();

        if (QuestionId != null){
            Cursor cursor = db.getQuestionById(stationData.getStationId(), userData.getUserId(), Utility.getTodayDate(),QuestionId);
            // Column 2 of the first matching question row becomes the title; with no match the
            // fixed text "question" is shown instead.
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    tvTitleQues.setText(cursor.getString(2));
                }
            } else {
                tvTitleQues.setText("question");
            }
            cursor.close();
        }

    }

    @Override
    public void onBackPressed() {
        // QuestionActivity is started after the default back handling, so leaving this screen by
        // the system back key also ends on the question list.
        super.onBackPressed();
        finish();
        startActivity(new Intent(ParamActivity.this,QuestionActivity.class));
    }
}
