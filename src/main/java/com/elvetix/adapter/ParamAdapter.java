/*
 * Shows one row per ParamData with its name and a tick image that is visible only when the status
 * is exactly "y". The tick's visibility is the state the click handler reads. A row with the tick
 * hidden finishes the hosting Activity and starts UserFeedbackActivity with the row's question,
 * subquestion, param and coach fields as extras, while a ticked row only shows a toast. The
 * context passed in must be an Activity, because the click casts it to one.
 */
package com.elvetix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.elvetix.UserFeedbackActivity;
import com.elvetix.models.ParamData;

import java.util.List;

/**
 * Lists the coaches of a report. A coach whose status is "y" is ticked and can't be taken again;
 * a tap on an open one opens its scoring screen.
 */
public class ParamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held as given rather than as the application context, since the click both casts it to
     * Activity and starts the next screen from it.
     */
    private Context context;
    private LayoutInflater inflater;
    List<ParamData> data;

    public ParamAdapter(Context context, List<ParamData> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.card_question, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;
        final ParamData current = data.get(position);
        myHolder.tvParamName.setText(current.getParamName());
        // Set both ways on every bind, because a recycled holder keeps the last row's visibility;
        // a null or any other status hides the tick.
        myHolder.ivTick.setVisibility("y".equals(current.getParamStatus()) ? View.VISIBLE : View.GONE);

        myHolder.rlParam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tick set at bind time decides, so a row counts as taken only once its data
                // says "y" and it has been bound again.
                if (myHolder.ivTick.getVisibility() == View.GONE) {
                    ((Activity) context).finish();
                    context.startActivity(new Intent(context, UserFeedbackActivity.class)
                            .putExtra("questionId", current.getQuestonId())
                            .putExtra("subqueId", current.getSubquestonId())
                            .putExtra("subquename", current.getSubquename())
                            .putExtra("subquetype", current.getSubquetype())
                            .putExtra("paramId", current.getParamId())
                            .putExtra("coachNo", current.getCoachNo())
                            .putExtra("paramName", current.getParamName()));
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
