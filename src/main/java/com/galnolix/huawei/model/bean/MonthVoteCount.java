package com.galnolix.huawei.model.bean;

/**
 * Reply of GET vote: the book's month-ticket count after the vote. No screen reads it yet.
 */
public class MonthVoteCount {
    private int monthvote;

    public int getMonthvote() {
        return monthvote;
    }

    public void setMonthvote(int monthvote) {
        this.monthvote = monthvote;
    }
}
