package com.elvetix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvetix.R;
import com.elvetix.mInterface.UserReportDataInterface;
import com.elvetix.models.PageData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the pages of a coach report, each with its choices; a picked choice hands the page id and
 * its score to userReportDataInterface.
 */
public class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    List<PageData> data;
    UserReportDataInterface userReportDataInterface;
    /** The picked choice's index by page id, so a recycled row shows the right one. */
    private final Map<String, Integer> picked = new HashMap<>();

    public PageAdapter(Context context, List<PageData> data, UserReportDataInterface userReportDataInterface) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.userReportDataInterface = userReportDataInterface;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.card_page, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;
        final PageData current = data.get(position);
        myHolder.tvPageName.setText(current.getPageName());
        final String[] choices = current.getPageChoise().split(",");
        Integer checked = picked.get(current.getPageId());
        showChoices(myHolder.rgChoice, choices, checked == null ? -1 : checked);
        myHolder.rgChoice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                picked.put(current.getPageId(), checkedId - 1);
                userReportDataInterface.clickUserReportDataInterface(current.getPageId(), scoreOf(choices, checkedId - 1));
            }
        });
    }

    /** Fills the group with one button a choice (id = index + 1) and checks the given index, if any. */
    static void showChoices(RadioGroup group, String[] choices, int checkedIndex) {
        group.setOnCheckedChangeListener(null);
        group.removeAllViews();
        for (int i = 0; i < choices.length; i++) {
            RadioButton button = new RadioButton(group.getContext());
            button.setId(i + 1);
            button.setText(choices[i].trim());
            group.addView(button);
        }
        if (checkedIndex >= 0) {
            group.check(checkedIndex + 1);
        }
    }

    /**
     * The score of a choice: a number, "X" or "-" as it stands. A word is worth less the later it
     * comes: from 10 in a list that begins with "Excellent", else from 1, down to 0 at the last.
     */
    static String scoreOf(String[] choices, int index) {
        String choice = choices[index].trim();
        if (choice.equals("X") || choice.equals("-") || choice.matches("\\d+")) {
            return choice;
        }
        int top = choices[0].trim().equalsIgnoreCase("Excellent") ? 10 : 1;
        int last = choices.length - 1;
        return String.valueOf(last == 0 ? top : top * (last - index) / last);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        TextView tvPageName;
        RadioGroup rgChoice;
        EditText etValue;
        public MyHolder(@NonNull View itemView) {
            super(itemView);
            tvPageName = itemView.findViewById(R.id.tv_card_page_name);
            rgChoice = itemView.findViewById(R.id.rg_card_page_choice);
            etValue = itemView.findViewById(R.id.et_card_page_value);
        }
    }
}
