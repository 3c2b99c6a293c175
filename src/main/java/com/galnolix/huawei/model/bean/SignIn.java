package com.galnolix.huawei.model.bean;

/**
 * One day of the weekly sign-in (GET get_attendance_info, GET attendance). is_check is
 * "checked", "unchecked" or "patch_check" (missed, can be signed late for consume coins); reward
 * is the day's coins; full_reward is 1 when the whole week is signed.
 */
public class SignIn {
    private String is_check;
    private boolean today;
    private int reward;
    private int consume;
    private int full_reward;

    public String getIs_check() {
        return is_check;
    }

    public void setIs_check(String is_check) {
        this.is_check = is_check;
    }

    public boolean isToday() {
        return today;
    }

    public void setToday(boolean today) {
        this.today = today;
    }

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public int getConsume() {
        return consume;
    }

    public void setConsume(int consume) {
        this.consume = consume;
    }

    public int getFull_reward() {
        return full_reward;
    }

    public void setFull_reward(int full_reward) {
        this.full_reward = full_reward;
    }
}
