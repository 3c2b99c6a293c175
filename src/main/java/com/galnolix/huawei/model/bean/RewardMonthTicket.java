package com.galnolix.huawei.model.bean;

import java.util.List;

/**
 * Reply of GET get_tickets and GET tip: the user's coin balance, the month tickets the user can
 * still vote, and the props that can be tipped to the book (tipProp; superTipProp the large ones).
 */
public class RewardMonthTicket {
    private int balance;
    private int monthvote;
    private List<TipPropBean> tipProp;
    private List<TipPropBean> superTipProp;

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getMonthvote() {
        return monthvote;
    }

    public void setMonthvote(int monthvote) {
        this.monthvote = monthvote;
    }

    public List<TipPropBean> getTipProp() {
        return tipProp;
    }

    public void setTipProp(List<TipPropBean> tipProp) {
        this.tipProp = tipProp;
    }

    public List<TipPropBean> getSuperTipProp() {
        return superTipProp;
    }

    public void setSuperTipProp(List<TipPropBean> superTipProp) {
        this.superTipProp = superTipProp;
    }

    /**
     * A prop to tip: its id is the pid of GET tip, price is in coins.
     */
    public static class TipPropBean {
        private int id;
        private String name;
        private String icon;
        private int price;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }
    }
}
