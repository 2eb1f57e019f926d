package com.app.model.form;

import com.alibaba.Yo0.Yo0.tl1_2;

/**
 * Flags read by the page layer after a form is handled; both start false.
 */
public abstract class Form {

    @tl1_2(bx3=false)
    public boolean closeCurrentPage = false;

    @tl1_2(bx3=false)
    public boolean isOpenNewTask = false;

}
