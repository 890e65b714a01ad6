/*
 * Binds SubParamData rows of card_question and works out each row's tick from the database rather
 * than from the item. Every bind reads the user and station from SharedPrefmanager and queries
 * DatabaseHelper for this subquestion's rows under the station, the user, today's date and the
 * stored token. The row is ticked when any of those rows has this param id and status "y". A tap
 * on an unticked row passes the param's id, name, pages id and choice to subParamChoiceInterface,
 * while a ticked row only shows a toast.
 */
package com.elvetix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvetix.R;
import com.elvetix.mInterface.SubParamChoiceInterface;
import com.elvetix.models.StationData;
import com.elvetix.models.SubParamData;
import com.elvetix.models.UserData;
import com.elvetix.utils.DatabaseHelper;
import com.elvetix.utils.SharedPrefmanager;
import com.elvetix.utils.Utility;

import java.util.List;

/**
 * Lists the params of a daily report. A param is ticked when today's subparam row of it under
 * the current token is done ("y"); a tap on an open one hands it on to list its choices.
 */
public class SubParamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    List<SubParamData> data;
    SubParamChoiceInterface subParamChoiceInterface;
    UserData userData;
    StationData stationData;

    public SubParamAdapter(Context context, List<SubParamData> data, SubParamChoiceInterface subParamChoiceInterface) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.subParamChoiceInterface = subParamChoiceInterface;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.card_question, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Read again on every bind and used only within it, so a change of user or station shows
        // at the next rebind.
        userData = SharedPrefmanager.getInstance(context).getUserData();
        stationData = SharedPrefmanager.getInstance(context).getStationData();

        MyHolder myHolder = (MyHolder) holder;
        final SubParamData current = data.get(position);
        myHolder.tvParamName.setText(current.getParamName());

        // Reset first because a recycled holder may still show the last row's tick; the loop below
        // only ever turns it on.
        myHolder.ivTick.setVisibility(View.GONE);
        DatabaseHelper db = new DatabaseHelper(context);
        // Today's date comes from Utility as yyyy-MM-dd, so rows from an earlier day or under
        // another token never tick a row.
        Cursor subParamData = db.getSubParamOfCurrentUser(current.getSubqueId(), stationData.getStationId(), userData.getUserId(),
                Utility.getTodayDate(), SharedPrefmanager.getInstance(context).getTokenid());
        // Several matching rows just set the tick again; a row whose param id differs is passed
        // over.
        while (subParamData.moveToNext()) {
            // Column 1 is the param id and column 8 the status
            if (subParamData.getString(1).equals(current.getParamId()) && "y".equals(subParamData.getString(8))) {
                myHolder.ivTick.setVisibility(View.VISIBLE);
            }
        }
        // Closed once the scan ends; the tick stays as it is until the next bind.
        subParamData.close();

        myHolder.rlParam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in ParamAdapter, the visible tick decides, here the one the cursor scan set.
                if (myHolder.ivTick.getVisibility() == View.GONE) {
                    subParamChoiceInterface.clickSubParamChoiceInterface(current.getParamId(), current.getParamName(),
                            current.getPagesId(), current.getParamChoice());
                } else {
                    Toast.makeText(context, "this report is already taken", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        ImageView ivTick;
        TextView tvParamName;
        RelativeLayout rlParam;
        public MyHolder(@NonNull View itemView) {
            super(itemView);
            ivTick = itemView.findViewById(R.id.iv_card_question_tick);
            tvParamName = itemView.findViewById(R.id.tv_card_question_name);
            rlParam = itemView.findViewById(R.id.rl_card_question);
        }
    }
}
