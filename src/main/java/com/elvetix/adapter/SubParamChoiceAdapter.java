/*
 * Shows each sub-parameter choice as a tappable card and marks it with a tick when today's local
 * records already hold a synced entry for it. On every bind, the user and station are read from
 * SharedPrefmanager, the helper is asked for matching rows, and the tick's visibility is set from
 * those rows. The click handler then treats that visibility as the "already taken" flag. A tap on
 * an unticked card finishes the host activity and opens UserSubFeedbackActivity with the choice's
 * details as extras. A tap on a ticked card only shows a toast.
 */
package com.elvetix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.elvetix.UserSubFeedbackActivity;
import com.elvetix.models.StationData;
import com.elvetix.models.SubParamData;
import com.elvetix.models.UserData;
import com.elvetix.utils.DatabaseHelper;
import com.elvetix.utils.SharedPrefmanager;
import com.elvetix.utils.Utility;

import java.util.List;

public class SubParamChoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, and both getItemCount and onBindViewHolder index into it. If the caller
     * changes the list, RecyclerView only shows the change after a notify call.
     */
    List<SubParamData> data;
    /**
     * Both fields are overwritten at every bind and used only inside that bind, so they hold
     * whatever the last bound position read.
     */
    UserData userData;
    StationData stationData;
    /**
     * The context must be an Activity, because the click handler casts it to Activity in order to
     * finish it.
     */
    public SubParamChoiceAdapter(Context context, List<SubParamData> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = inflater.inflate(R.layout.card_question, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Re-read on each bind, so a changed stored user or station takes effect the next time a
        // card is bound.
        userData = SharedPrefmanager.getInstance(context).getUserData();
        stationData = SharedPrefmanager.getInstance(context).getStationData();

        MyHolder myHolder = (MyHolder) holder;
        final SubParamData current = data.get(position);
        myHolder.tvParamName.setText(current.getParamChoice());

        // Holders are recycled, so the tick is reset first; otherwise a tick left from another
        // choice could stay visible.
        myHolder.ivTick.setVisibility(View.GONE);
        DatabaseHelper db = new DatabaseHelper(context);
        // The cursor is requested with the sub question id, station id, user id, today's date,
        // token id, param id and this card's choice text.
        Cursor paramEXData = db.getSubParamExOfCurrentUser(current.getSubqueId(), stationData.getStationId(),userData.getUserId(), Utility.getTodayDate(),SharedPrefmanager.getInstance(context).getTokenid(),current.getParamId(),current.getParamChoice() );

        // moveToFirst also returns false on an empty cursor. Once any row sets the tick, later
        // rows never clear it: for sync values "n" then "y", the tick ends visible.
        if (paramEXData.getCount() > 0) {
            if (paramEXData.moveToFirst()) {
                do {
                    // Column 10 holds the choice text and column 8 the sync flag; the choice is
                    // compared again against this card's text.
                    String choice = paramEXData.getString(10);
                    String sync = paramEXData.getString(8);

                    // A synced entry for this choice means the report was already taken
                    if (choice.equals(current.getParamChoice()) && sync.equals("y")) {
                        myHolder.ivTick.setVisibility(View.VISIBLE);
                    }

                    // Logs the row's columns at error level on every bind, once per row.
                    Log.e("paramExData", paramEXData.getInt(0)+" "+paramEXData.getInt(1)+" "+paramEXData.getString(2)+" "+paramEXData.getString(3)+" "+paramEXData.getString(4)+" "+paramEXData.getString(7)+" "+paramEXData.getString(8)+" "+paramEXData.getString(10));

                } while (paramEXData.moveToNext());
            }
        }
        // The cursor and helper are closed before the listener is set, because the click path
        // reads only the tick's visibility.
        paramEXData.close();
        db.close();

        // A new listener is set on each bind, so a recycled holder acts on the choice it currently
        // shows.
        myHolder.rlParam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tick's visibility is the only state the tap checks, so a card is clickable
                // exactly when no synced row was found at bind time.
                if (myHolder.ivTick.getVisibility() == View.GONE) {

                    ((Activity)context).finish();
                    // The receiving activity must read these exact keys; "extra_manpower" carries
                    // the choice text and "extra_manpower_index" its index string.
                    context.startActivity(new Intent(context, UserSubFeedbackActivity.class)
                            .putExtra("queId",current.getQueId())
                            .putExtra("subqueId",current.getSubqueId())
                            .putExtra("subquename",current.getSubquename())
                            .putExtra("subquetype",current.getSubquetype())
                            .putExtra("paramId",current.getParamId())
                            .putExtra("paramName",current.getParamName())
                            .putExtra("pagesId",current.getPagesId())
                            .putExtra("extra_manpower",current.getParamChoice())
                            .putExtra("extra_manpower_index",current.getParamChoice_index())
                    );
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
     * Caches the three views of card_question once per holder; findViewById returns null if an id
     * is missing from that layout.
     */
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
