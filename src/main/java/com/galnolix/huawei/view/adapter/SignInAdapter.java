package com.galnolix.huawei.view.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.fold.recyclyerview.BaseRecyclerAdapter;
import com.fold.recyclyerview.BaseViewHolder;
import com.galnolix.huawei.R;
import com.galnolix.huawei.model.bean.SignIn;

import java.util.List;

/**
 * The sign-in grid: one cell per day of the week (its reward and whether it is signed, can be
 * signed late or is still to come), the selected day highlighted, and after the last day a footer
 * cell for the week's bonus (its SignIn carries only full_reward).
 */
public class SignInAdapter extends BaseRecyclerAdapter<SignIn> {

    private static final String[] DAY_NAMES = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private final Context context;
    /** The selected day's position, -1 while none is selected. */
    private int selectedPosition = -1;

    public SignInAdapter(int layoutResId, @Nullable List<SignIn> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder holder, SignIn item, int position) {
        boolean footer = position == getData().size() - 1 && item.getIs_check() == null;
        if (footer) {
            holder.setText(R.id.tv_day, "满7天");
            holder.setText(R.id.tv_reward, "惊喜");
            holder.setGone(R.id.iv_check, item.getFull_reward() > 0);
            holder.setText(R.id.tv_state, item.getFull_reward() > 0 ? "已领取" : "连续签到");
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.app_background));
            return;
        }

        String day = position < DAY_NAMES.length ? DAY_NAMES[position] : "第" + (position + 1) + "天";
        holder.setText(R.id.tv_day, item.isToday() ? "今天" : day);
        holder.setText(R.id.tv_reward, "+" + item.getReward() + "币");

        String isCheck = item.getIs_check();
        boolean checked = "checked".equals(isCheck);
        holder.setGone(R.id.iv_check, checked);
        if (checked) {
            holder.setText(R.id.tv_state, "已签");
        } else if ("patch_check".equals(isCheck)) {
            holder.setText(R.id.tv_state, "可补签");
        } else {
            holder.setText(R.id.tv_state, item.isToday() ? "待签到" : "");
        }

        holder.itemView.setBackgroundColor(ContextCompat.getColor(context,
                position == selectedPosition ? R.color.charge_selected_bgcolor : R.color.app_background));
        holder.getView(R.id.tv_day).setSelected(position == selectedPosition);
    }
}
