package com.galnolix.huawei.model.bean;

import com.fold.recyclyerview.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One section of a store page (GET pages/{page_id}): a module header and its entries, drawn
 * with template 1 to 7 (1 banner, 2 icon column, 3 grid, 4 header grid, 5 left header grid,
 * 6 limited free, 7 hot list).
 */
public class BookStore implements MultiItemEntity {
    private int template;
    private ModuleBean module;
    private List<DataBean> data;

    /** The view type of the section: its template number. */
    @Override
    public int getItemType() {
        return template;
    }

    public int getTemplate() {
        return template;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    public ModuleBean getModule() {
        return module;
    }

    public void setModule(ModuleBean module) {
        this.module = module;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * The section header: its name, the "more" link text and where it leads.
     */
    public static class ModuleBean {
        private String name;
        @SerializedName("unfold_tip")
        private String unfoldTip;
        private String url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUnfoldTip() {
            return unfoldTip;
        }

        public void setUnfoldTip(String unfoldTip) {
            this.unfoldTip = unfoldTip;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * One entry: a book or a banner, opened through url (an app link or a web page). content is
     * the line under the title (author or summary); extra is the limited-free time text.
     */
    public static class DataBean {
        private String title;
        private String content;
        private String poster;
        private String url;
        private String extra;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPoster() {
            return poster;
        }

        public void setPoster(String poster) {
            this.poster = poster;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }
    }
}
