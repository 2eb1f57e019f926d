/*
 * Holds connection endpoints, icomet_url and ws_client_url, plus a report switch whose value "ws"
 * turns on isWsReport, while any other value, including empty or null, leaves it false.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.app.model.protocol.BaseProtocol;

public class CometUrl extends BaseProtocol {
    public String getIcomet_url() {
        return icomet_url;
    }

    public void setIcomet_url(String icomet_url) {
        this.icomet_url = icomet_url;
    }

    private String icomet_url;
    private String ws_client_url;
    private String report;//是否启用ws sdk上报 [ws/empty]

    public String getWs_client_url() {
        return ws_client_url;
    }

    public void setWs_client_url(String ws_client_url) {
        this.ws_client_url = ws_client_url;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    /**
     * serialize = false keeps the derived isWsReport flag out of fastjson output, so only the
     * three stored fields are written.
     */
    @JSONField(serialize = false)
    public boolean isWsReport() {
        return TextUtils.equals(report, "ws");
    }

    @Override
    public String toString() {
        return "CometUrl{" +
                "icomet_url='" + icomet_url + '\'' +
                ", ws_client_url='" + ws_client_url + '\'' +
                ", report='" + report + '\'' +
                '}';
    }
}
