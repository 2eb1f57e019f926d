/*
 * Abstract base holding two page-control flags that fastjson leaves out of serialized output.
 */
package com.app.model.form;

import com.alibaba.fastjson.annotation.JSONField;

public abstract class Form {

    @JSONField(serialize=false)
    public boolean closeCurrentPage = false;

    @JSONField(serialize=false)
    public boolean isOpenNewTask = false;

}
