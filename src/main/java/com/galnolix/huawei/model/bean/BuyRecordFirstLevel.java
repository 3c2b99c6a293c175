/*
 * Gson bean for the buy-detail reply of one book: book holds the BookInfo header and data holds
 * the purchases, each a DataBean. A DataBean whose trade_type is not single is a batch, and its
 * chapters come from the second-level reply read into BuyRecordTwoLevel.
 */
package com.galnolix.huawei.model.bean;

import java.util.List;

/**
 * Reply of GET wallet/buydetail: the book and one page of its purchases.
 */
public class BuyRecordFirstLevel {
    /**
     * A BookInfo used only as data here. Gson fills the keys the reply sends and leaves the rest
     * null or 0, uid included.
     */
    private BookInfo book;
    private List<DataBean> data;

    public BookInfo getBook() {
        return book;
    }

    public void setBook(BookInfo book) {
        this.book = book;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One purchase: trade_type "single" buys chapter trade_index named trade_name; any other type
     * is a batch whose trade_name holds the chapter range.
     */
    public static class DataBean {
        /**
         * The field names equal the JSON keys, so renaming a field needs a SerializedName to keep
         * it filled.
         */
        private int trade_id;
        private String trade_type;
        private int trade_index;
        private String trade_name;
        private String trade_time;
        /**
         * recharge_amount and give_amount are whole numbers. Gson sets each to 0 when its key is
         * absent.
         */
        private int recharge_amount;
        private int give_amount;

        public int getTrade_id() {
            return trade_id;
        }

        public void setTrade_id(int trade_id) {
            this.trade_id = trade_id;
        }

        public String getTrade_type() {
            return trade_type;
        }

        public void setTrade_type(String trade_type) {
            this.trade_type = trade_type;
        }

        public int getTrade_index() {
            return trade_index;
        }

        public void setTrade_index(int trade_index) {
            this.trade_index = trade_index;
        }

        public String getTrade_name() {
            return trade_name;
        }

        public void setTrade_name(String trade_name) {
            this.trade_name = trade_name;
        }

        public String getTrade_time() {
            return trade_time;
        }

        public void setTrade_time(String trade_time) {
            this.trade_time = trade_time;
        }

        public int getRecharge_amount() {
            return recharge_amount;
        }

        public void setRecharge_amount(int recharge_amount) {
            this.recharge_amount = recharge_amount;
        }

        public int getGive_amount() {
            return give_amount;
        }

        public void setGive_amount(int give_amount) {
            this.give_amount = give_amount;
        }
    }
}
