/*
 * Shows the stored station's name and offers two ways on: logging out, which clears stored data
 * through SharedPrefmanager and returns to station login, or continuing to UserLoginActivity.
 */
package com.elvetix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elvetix.models.StationData;
import com.elvetix.utils.SharedPrefmanager;

public class StoryActivity extends AppCompatActivity {
    private Button btnContinue;
    private TextView tvStationName;
    private TextView tvLogout;
    StationData stationData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story);

        stationData = SharedPrefmanager.getInstance(this).getStationData();

        tvStationName=(TextView)findViewById(R.id.tv_story_station_name);
        tvLogout=(TextView)findViewById(R.id.tv_story_logout);
        btnContinue=(Button)findViewById(R.id.btn_story_continue);

        // Requires a station to be stored before this screen opens, as StationLoginActivity does
        // on success.
        tvStationName.setText(stationData.getStationName());

        tvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPrefmanager.getInstance(StoryActivity.this).logout();
                StoryActivity.this.finish();
                startActivity(new Intent(StoryActivity.this,StationLoginActivity.class));
            }
        });

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // This screen is not finished here, so going back from user login returns to it.
               startActivity(new Intent(StoryActivity.this,UserLoginActivity.class));
            }
        });
    }
}
