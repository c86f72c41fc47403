/*
 * Shows a list of FAQ entries in a RecyclerView. onInitViews fills two parallel lists, questions
 * and answers, through addQuestion. initViews inflates the layout and attaches a vertical layout
 * manager and a QuestionAdapter, which reads both lists by position. Each row is a card showing a
 * question and the first string of its answer list. Outside TV devices, an item decoration adds
 * spacing between cards.
 */
package com.huawei.android.backup.base.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.android.backup.service.utils.BackupServiceUtils;
import com.huawei.android.common.activity.BaseActivity;
import com.huawei.uikit.hwadvancedcardview.widget.HwAdvancedCardView;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import app.ids.DimenRes;
import app.ids.LayoutRes;
import app.ids.StringIds2;
import app.ids.ViewIds;
import app.ui.UiUtil;
import app.ui.ViewUtils;

import spacing.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * TipsActivity class, include description in tips
 *
 */
public class TipsActivity extends BaseActivity {
    /**
     * questions and answers are parallel lists, so index i in each belongs to the same entry;
     * addQuestion keeps them in step, and the adapter's item count comes from questions alone.
     */
    public List<String> questions;
    public List<List<String>> answers;
    public HwRecyclerView questionList;

    @Override
    public void onMediaAction(String action) {
    }

    @Override
    public String getExtraTitle() {
        return getString(StringIds2.tips_app_name);
    }

    @Override
    public void onInitViews() {
        // Both lists are created anew here, and these two addQuestion calls give the adapter
        // exactly two items.
        questions = new ArrayList<String>();
        answers = new ArrayList<>();
        addQuestion(getString(StringIds2.question1),
                new String[]{getString(StringIds2.backup_about_faq)});
        addQuestion(getString(StringIds2.question4),
                new String[]{getString(StringIds2.answer4)});
    }

    @Override
    public void initData2() {
        // Refreshes the inherited actionBar field from getActionBar before the title is set.
        actionBar = getActionBar();
        String title = getExtraTitle();
        if (title == null || actionBar == null) {
            return;
        }
        actionBar.setTitle(title);
    }

    @Override
    public void initViews() {
        setContentView(LayoutRes.tip_activity);
        questionList = (HwRecyclerView) ViewUtils.findActivityView(this, ViewIds.question_list);
        ScrollableLinearLayoutManager scrollableLayoutManager = new ScrollableLinearLayoutManager(this);
        questionList.setLayoutManager(scrollableLayoutManager);
        QuestionAdapter questionAdapter = new QuestionAdapter();
        questionList.setAdapter(questionAdapter);
        // tv, will not set the card style
        if (!UiUtil.isTvDevice()) {
            // set item space
            int px = (int) (getResources().getDimension(DimenRes.emui_dimens_card_middle) + 0.5f);
            questionList.addItemDecoration(new SpaceItemDecoration(0, 0, px, 0));
        }
    }

    public final void addQuestion(String question, String[] answers) {
        questions.add(question);
        // Arrays.asList wraps the passed array as a fixed-size list; the adapter displays only its
        // element at index 0.
        this.answers.add(Arrays.asList(answers));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        int itemId = item.getItemId();
        // Home finishes the activity, but the item still goes to the superclass, whose result is
        // returned.
        if (itemId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.QuestionViewHolder> {
        @Override
        public void onBindViewHolder(QuestionViewHolder holder, int position) {
            // set group data
            if (position >= 0 && position < questions.size()) {
                holder.groupText.setText(questions.get(position));
            }
            // set child data, only one position data
            if (position >= 0 && position < answers.size()) {
                holder.childText.setText(answers.get(position).get(0));
            }
        }

        @Override
        public QuestionAdapter.QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // A device check picks one of two item layouts; both are read for card_view, tv_group
            // and tv_child.
            if (BackupServiceUtils.isMatePadPaper()) {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(LayoutRes.tips_item_expandablelistview_group_matepadpaper, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(LayoutRes.tips_item_expandablelistview_group, parent, false);
            }
            HwAdvancedCardView cardView = (HwAdvancedCardView) view.findViewById(ViewIds.card_view);
            // Every newly created holder gets its card background from UiUtil before it is
            // returned.
            UiUtil.setCardBackground(parent.getContext(), cardView);
            return new QuestionViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return questions.size();
        }

        public class QuestionViewHolder extends RecyclerView.ViewHolder {
            public HwTextView groupText;
            public HwTextView childText;

            public QuestionViewHolder(View itemView) {
                super(itemView);
                groupText = (HwTextView) ViewUtils.findChildView(itemView, ViewIds.tv_group);
                childText = (HwTextView) ViewUtils.findChildView(itemView, ViewIds.tv_child);
            }
        }
    }

    public static class ScrollableLinearLayoutManager extends LinearLayoutManager {
        public ScrollableLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollVertically() {
            // Reports vertical scrolling as always possible, whatever the base class would decide.
            return true;
        }
    }
}
