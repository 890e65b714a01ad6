/*
 * Lists sub questions as tappable cards and ticks each one for which today's local records for
 * this station and user hold a synced entry. Each bind reads the user and station from
 * SharedPrefmanager, walks every row the helper returns, and sets the tick by matching the sub
 * question id. The click handler uses the tick's visibility as the "already taken" flag. An
 * unticked tap hides SubQuestionActivity's sub question list, shows its extra-data panel, then
 * hands the choice to the caller's SubQueIdInterface. A ticked tap shows a toast.
 */
package com.elvetix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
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
import com.elvetix.SubQuestionActivity;
import com.elvetix.mInterface.SubQueIdInterface;
import com.elvetix.models.StationData;
import com.elvetix.models.SubQuestionData;
import com.elvetix.models.UserData;
import com.elvetix.utils.DatabaseHelper;
import com.elvetix.utils.SharedPrefmanager;
import com.elvetix.utils.Utility;

import java.util.List;

public class SubQuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    List<SubQuestionData> data;
    /**
     * Supplied once by the caller and invoked only after an unticked card is tapped.
     */
    SubQueIdInterface queIdInterface;
    /**
     * Overwritten at each bind and used only within it.
     */
    UserData userData;
    StationData stationData;
    /**
     * The context is used for inflating, preferences, the database helper and toasts.
     */
    public SubQuestionAdapter(Context context, List<SubQuestionData> data, SubQueIdInterface queIdInterface) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.queIdInterface = queIdInterface;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.card_question, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        userData = SharedPrefmanager.getInstance(context).getUserData();
        stationData = SharedPrefmanager.getInstance(context).getStationData();

        MyHolder myHolder = (MyHolder) holder;
        final SubQuestionData current = data.get(position);
        myHolder.tvQuestionName.setText(current.getSubqueName());


        // Reset because holders are recycled; a tick from an earlier sub question would otherwise
        // remain.
        myHolder.ivTick.setVisibility(View.GONE);
        DatabaseHelper db = new DatabaseHelper(context);
        // Only station, user and today's date are passed, so every bind walks all of today's rows
        // and picks out this card's sub question in the loop. For example, with three rows, the
        // tick shows only if one of them carries this sub question's id and "y".
        Cursor questionData = db.getSubQuestionOfCurrentUser(stationData.getStationId(),userData.getUserId(), Utility.getTodayDate());
        if (questionData.getCount() > 0) {
            if (questionData.moveToFirst()) {
                do {
                    // Column 1 is read as a string for the id match, column 8 as the status flag.
                    String subqueId = questionData.getString(1);
                    String status = questionData.getString(8);
                    // A synced entry for this sub question means the report was already taken
                    if (subqueId.equals(current.getSubqueId()) && status.equals("y")) {
                        myHolder.ivTick.setVisibility(View.VISIBLE);
                    }
                    // Logs each row's columns at error level, once per row on every bind.
                    Log.e("questionData",questionData.getInt(0)+" "+questionData.getInt(1)+" "+questionData.getString(2)+" "+questionData.getString(3)+" "+questionData.getString(4)+" "+questionData.getString(5)+" "+questionData.getString(6)+" "+questionData.getString(8));

                } while (questionData.moveToNext());
            }
        }
        // Closed before the listener is set, since the click path never queries the database.
        questionData.close();
        db.close();


        myHolder.rlQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Decides from the tick alone, so the tap follows the state set at the last bind.
                if (myHolder.ivTick.getVisibility() == View.GONE) {

                    // These are static views on SubQuestionActivity, so that activity must have
                    // set them before any tap. The list is hidden before the callback runs.
                    SubQuestionActivity.rvSubQue.setVisibility(View.GONE);
                    SubQuestionActivity.llMainExtraData.setVisibility(View.VISIBLE);
                    // Passes the id, name, type and param id; the sub question's queId is not
                    // sent.
                    queIdInterface.clickStoreSubQueIdInterface(current.getSubqueId(),current.getSubqueName(),current.getSubqueType(),current.getParamId());
                } else {
                    Toast.makeText(context, "this report is already taken", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list yields no cards.
        return data.size();
    }

    /**
     * Caches the card_question views once per holder.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        ImageView ivTick;
        TextView tvQuestionName;
        RelativeLayout rlQuestion;
        public MyHolder(@NonNull View itemView) {
            super(itemView);
            ivTick = itemView.findViewById(R.id.iv_card_question_tick);
            tvQuestionName = itemView.findViewById(R.id.tv_card_question_name);
            rlQuestion = itemView.findViewById(R.id.rl_card_question);
        }
    }
}
