/*
 * Call record list response: a list of CallRecord entries plus an operateType string whose comment
 * names pull.history, pull.fresh and pull.new as the request kinds.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.CallRecord;

import java.util.List;

public class CallRecordListP extends BaseProtocol{

    private List<CallRecord> dialogs;

    /**
     * 请求操作类型 pull.history pull.fresh pull.new
     */
    private String operateType;

    public List<CallRecord> getDialogs() {
        return dialogs;
    }

    public void setDialogs(List<CallRecord> dialogs) {
        this.dialogs = dialogs;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }
}
