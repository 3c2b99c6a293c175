/*
 * A recursive category tree read from JSON. children holds Category objects of the same shape, so
 * the nesting depth follows the reply.
 */
package com.galnolix.huawei.model.bean;

import java.util.List;

/**
 * A book category; a top-level category may hold sub-categories.
 */
public class Category {
    private int id;
    private String name;
    private List<Category> children;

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

    public List<Category> getChildren() {
        return children;
    }

    public void setChildren(List<Category> children) {
        this.children = children;
    }

    /**
     * True only for a non-null, non-empty children list, so callers need no null check before
     * expanding a node.
     */
    public boolean hasChildren() {
        return children != null && !children.isEmpty();
    }
}
