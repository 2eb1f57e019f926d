/*
 * Base for paged replies that stores three page counters and derives first-page and last-page
 * checks from them.
 */
package com.app.model.protocol;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 分页应答的基类: 当前页、总页数、总条数
 */
public abstract class CoreListProtocol extends CoreProtocol {

    private int current_page;
    private int total_page;
    private int total_entries;

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    public int getTotal_entries() {
        return total_entries;
    }

    public void setTotal_entries(int total_entries) {
        this.total_entries = total_entries;
    }

    /**
     * 是否第一页(未分页的应答 current_page 为0, 也按第一页算)
     */
    @JSONField(serialize = false)
    public boolean isFirstPage() {
        // For example, current_page 1 or 0 gives true and 2 gives false; serialize = false keeps
        // this derived value out of written JSON.
        return current_page <= 1;
    }

    /**
     * 是否已到最后一页
     */
    @JSONField(serialize = false)
    public boolean isLastPaged() {
        // For example, page 3 with total_page 3 gives true, and a reply with both counters at 0
        // also gives true, so an unpaged list counts as finished.
        return current_page >= total_page;
    }
}
