/*
 * Binds each QuestionData's name into a card_question row and keeps no state beyond the list it
 * was given. A tap reaches into QuestionActivity's static rvQuestion and llMainExtraData views to
 * hide the list and show the form, then passes the question id to queIdInterface. Those static
 * views have to be set before any tap, so the adapter works only while that screen is up.
 */
package com.elvetix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvetix.QuestionActivity;
import com.elvetix.R;
import com.elvetix.mInterface.QueIdInterface;
import com.elvetix.models.QuestionData;

import java.util.List;

/**
 * Lists the user's questions by name. A tap swaps the list for the report form and hands the
 * question id to queIdInterface.
 */
public class QuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Kept as the same list object the caller passed; the adapter only reads it by position.
     */
    List<QuestionData> data;
    QueIdInterface queIdInterface;

    public QuestionAdapter(Context context, List<QuestionData> data, QueIdInterface queIdInterface) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.queIdInterface = queIdInterface;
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
        final QuestionData current = data.get(position);
        myHolder.tvQuestionName.setText(current.getQueName());

        // A new listener on each bind captures this row's current item, so a recycled holder never
        // reports the previous row's id.
        myHolder.rlQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is swapped for llMainExtraData through QuestionActivity's static views
                QuestionActivity.rvQuestion.setVisibility(View.GONE);
                QuestionActivity.llMainExtraData.setVisibility(View.VISIBLE);
                // The callback runs after the views are swapped, so it finds the form already
                // shown.
                queIdInterface.clickStoreQueIdInterface(current.getQueId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView tvQuestionName;
        RelativeLayout rlQuestion;
        public MyHolder(@NonNull View itemView) {
            super(itemView);
            tvQuestionName = itemView.findViewById(R.id.tv_card_question_name);
            rlQuestion = itemView.findViewById(R.id.rl_card_question);
        }
    }
}
