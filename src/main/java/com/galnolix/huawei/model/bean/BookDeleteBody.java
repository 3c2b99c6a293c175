package com.galnolix.huawei.model.bean;

import java.util.List;

/**
 * JSON body of DELETE books/favs: the user and the book ids to take off the cloud shelf.
 */
public class BookDeleteBody {
    public String uid;
    public List<String> bids;
}
