/*
 * Binds PageData rows of card_page. When the page type is "single" in any case, the row shows only
 * the number field; otherwise it shows only the radio group. Entries live in two maps keyed by
 * page id, typed for field text and picked for choice indexes, so a row scrolled away and recycled
 * comes back with what was left in it. A number row reports when bound, because setText fires its
 * watcher. A choice row reports only when a button is checked after its listener is set, and the
 * check that showChoices makes comes before that.
 */
package com.elvetix.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvetix.R;
import com.elvetix.mInterface.SubUserReportDataInterface;
import com.elvetix.models.PageData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the pages of a parameter report. A "single" page is a number field that starts from its
 * target value; the others offer their choices, the first picked at the start. Each change hands
 * the page id, its score and the page type to subUserReportDataInterface.
 */
public class SubPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    List<PageData> data;
    SubUserReportDataInterface subUserReportDataInterface;
    /** What each page holds now, by page id: the picked index or the typed number. */
    private final Map<String, Integer> picked = new HashMap<>();
    /**
     * Holds the text exactly as typed, blanks included; the trimmed form is what gets reported.
     */
    private final Map<String, String> typed = new HashMap<>();

    public SubPageAdapter(Context context, List<PageData> data, SubUserReportDataInterface subUserReportDataInterface) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.subUserReportDataInterface = subUserReportDataInterface;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.card_page, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final MyHolder myHolder = (MyHolder) holder;
        final PageData current = data.get(position);
        myHolder.tvPageName.setText(current.getPageName());
        // A recycled holder still carries the last row's watcher; left attached, the setText below
        // would store and report this row's text under the old page id.
        if (myHolder.watcher != null) {
            myHolder.etValue.removeTextChangedListener(myHolder.watcher);
            myHolder.watcher = null;
        }

        if (current.getPageType().equalsIgnoreCase("single")) {
            myHolder.rgChoice.setVisibility(View.GONE);
            myHolder.etValue.setVisibility(View.VISIBLE);
            myHolder.watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    typed.put(current.getPageId(), s.toString());
                    // Blank text reports "0", and anything else is sent trimmed but unchecked: "
                    // " gives "0", " 12 " gives "12", "ab" gives "ab".
                    String score = s.toString().trim().isEmpty() ? "0" : s.toString().trim();
                    subUserReportDataInterface.clickSubUserReportDataInterface(current.getPageId(), score, current.getPageType());
                }
            };
            myHolder.etValue.addTextChangedListener(myHolder.watcher);
            // Setting the text hands it on too, so the score is what the field shows
            String value = typed.get(current.getPageId());
            // The first bind stores the target value in typed through the watcher, so from then on
            // the user's text wins over it.
            myHolder.etValue.setText(value != null ? value : current.getTargetValue());
        } else {
            myHolder.etValue.setVisibility(View.GONE);
            myHolder.rgChoice.setVisibility(View.VISIBLE);
            final String[] choices = current.getPageChoise().split(",");
            Integer checked = picked.get(current.getPageId());
            // With nothing picked, the first button (id 1) is checked, unlike PageAdapter, which
            // checks none.
            PageAdapter.showChoices(myHolder.rgChoice, choices, checked == null ? 0 : checked);
            myHolder.rgChoice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Button ids are index + 1 as showChoices sets them: with choices
                    // "Good,Fair,Poor", id 3 gives index 2 and score 1 * (2 - 2) / 2 = 0.
                    picked.put(current.getPageId(), checkedId - 1);
                    subUserReportDataInterface.clickSubUserReportDataInterface(current.getPageId(),
                            PageAdapter.scoreOf(choices, checkedId - 1), current.getPageType());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Reuses PageAdapter.MyHolder's lookups of the card_page views and adds the slot that lets the
     * next bind detach this holder's watcher.
     */
    static class MyHolder extends PageAdapter.MyHolder {
        TextWatcher watcher;
        public MyHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
