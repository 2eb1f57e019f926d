/*
 * Shows a network diagnostics screen and uploads what it finds. Opening or refreshing fills a
 * base-info block (network type, Wi-Fi name, proxy, WebSocket state, user id) and an HTTP
 * statistics summary. The test button starts two pings, one to baidu.com and one to the app's
 * current server URL. Their callbacks post messages to a Handler, which updates the views. When
 * the server ping reports its final result (code -1), the handler posts everything collected to
 * the report endpoint, including the buffered ping log. onDestroy stops both pings.
 */
package c.m.m.activity;

import android.content.Context;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.chat.WebSocketManager;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.HttpLogStatistics;
import com.app.model.net.NameValuePair;
import com.app.model.net.Ping;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.util.MLog;
import com.app.util.Util;
import com.bravatro.assemble.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络状态上报界面
 */
public class NetworkReportActivityCMM extends BaseActivity {
    private TextView baseInfoView;
    private TextView httpInfoView;
    private TextView pingInfoView;
    private TextView pingResultView;
    private TextView baiduResultView;
    /**
     * This is only looked up outside debug mode. In debug builds it stays null and the raw ping
     * text view is shown instead, so every use checks for null.
     */
    private ProgressBar pingProgress;
    private Button refreshButton;
    private Button testButton;
    private ProgressBar waitProgress;

    private Ping currentPing; //当前网络ping
    private Ping baiduPing; //百度ping
    /**
     * Collects the non-final output of the baidu ping. It is created on the first test, emptied on
     * each test and read in submitReport, always under its own lock.
     */
    private StringBuilder pingLog;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_network_report_cmm);
        super.onCreateContent(savedInstanceState);
        baseInfoView = (TextView) findViewById(R.id.txt_base_info);
        httpInfoView = (TextView) findViewById(R.id.txt_http_info);
        pingInfoView = (TextView) findViewById(R.id.txt_ping_info);
        if (MLog.debug) {
            pingInfoView.setVisibility(View.VISIBLE);
        } else {
            pingProgress = (ProgressBar) findViewById(R.id.pb_ping_progress);
            pingProgress.setProgress(0);
        }
        pingResultView = (TextView) findViewById(R.id.txt_ping_result);
        baiduResultView = (TextView) findViewById(R.id.txt_ping_result_baidu);
        refreshButton = (Button) findViewById(R.id.btn_refresh);
        testButton = (Button) findViewById(R.id.btn_test);
        waitProgress = (ProgressBar) findViewById(R.id.pb_ping_wait);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle("网络状态");
        setLeftPic(R.mipmap.icon_title_back, clickListener);
        pingInfoView.setMovementMethod(ScrollingMovementMethod.getInstance());
        refresh();
    }

    /**
     * Dispatches on msg.what. -1 carries the server ping's final text and -2 the baidu ping's
     * final text. Any other value is a line of server ping progress, and that code also becomes
     * the progress bar value.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == -1) {
                //是结果
                pingResultView.setText((String) msg.obj);
                pingResultView.setVisibility(View.VISIBLE);
                testButton.setEnabled(true);
                if (pingProgress != null) {
                    pingProgress.setVisibility(View.GONE);
                }
                waitProgress.setVisibility(View.GONE);
                // Reporting happens only after the server ping's final result arrives, so the test
                // click has already created pingLog.
                submitReport();
            }
            // This is an else-if, so a -1 message does not run the else branch below.
            else if (msg.what == -2) {
                //是结果
                baiduResultView.setText((String) msg.obj);
                baiduResultView.setVisibility(View.VISIBLE);
            } else {
                pingInfoView.append("\r\n");
                pingInfoView.append((String) msg.obj);
                if (pingInfoView.getVisibility() == View.VISIBLE) {
                    // The full text height minus the view height is how far to scroll to show the
                    // last line. For example, 600 px of text in a 400 px view scrolls to 200. Text
                    // shorter than the view gives a negative value, and the view resets to the
                    // top.
                    int scrollyHeight = pingInfoView.getLayout().getLineTop(
                            pingInfoView.getLineCount())
                            - pingInfoView.getHeight();
                    if (scrollyHeight > 0) {
                        pingInfoView.scrollTo(0, scrollyHeight);
                    } else {
                        pingInfoView.scrollTo(0, 0);
                    }
                }
                if (pingProgress != null) {
                    pingProgress.setProgress(msg.what);
                }
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Tapping the progress bar swaps it for the detailed text view.
            if (v.getId() == R.id.pb_ping_progress) {
                pingProgress.setVisibility(View.GONE);
                pingInfoView.setVisibility(View.VISIBLE);
            } else if (v.getId() == R.id.view_top_left) {
                finish();
            } else if (v.getId() == R.id.btn_test) {
                // The button stays disabled until the -1 result message enables it again, so a
                // second test cannot start while one is running.
                v.setEnabled(false);
                if (currentPing == null) {
                    currentPing = new Ping();
                }
                if (baiduPing == null) {
                    baiduPing = new Ping();
                }
                if (pingLog == null) {
                    pingLog = new StringBuilder();
                }
                // The buffer is cleared under the same lock that the callbacks and submitReport
                // use.
                synchronized (pingLog) {
                    pingLog.setLength(0);
                }
                waitProgress.setVisibility(View.VISIBLE);
                pingResultView.setVisibility(View.GONE);
                baiduResultView.setVisibility(View.GONE);
                pingInfoView.setText("");
                if (pingProgress != null) {
                    pingProgress.setVisibility(View.VISIBLE);
                    // The bar's maximum matches the 50 passed to both ping calls.
                    pingProgress.setMax(50);
                }
                baiduPing.ping("http://www.baidu.com", 50,
                        new RequestDataCallback() {
                            @Override
                            public void dataCallback(int error, Object object) {
                                String result = (String) object;
                                onBaiduData(error, result);
                            }

                            public void onBaiduData(int error,
                                                    String log) {
                                // Only the final baidu result (-1) is shown on screen. It is sent
                                // as code -2 so the handler keeps it apart from the server result.
                                // Other callbacks go into the log buffer for the report.
                                if (error == -1) {
                                    Message msg = handler.obtainMessage();
                                    msg.what = -2;
                                    msg.obj = log;
                                    handler.sendMessage(msg);
                                } else {
                                    synchronized (pingLog) {
                                        pingLog.append(log);
                                    }
                                }
                            }
                        });
                currentPing.ping(RuntimeData.getInstance().urlManager.currentUrl,
                        50, new RequestDataCallback() {
                            @Override
                            public void dataCallback(int error, Object object) {
                                String result = (String) object;
                                onPingData(error, result);
                            }

                            public void onPingData(int error, String str) {
                                // Every server ping callback is forwarded with its error code
                                // unchanged as msg.what, so -1 ends the test and other codes drive
                                // progress.
                                Message msg = handler.obtainMessage();
                                msg.what = error;
                                msg.obj = str;
                                handler.sendMessage(msg);
                            }
                        });
            } else if (v.getId() == R.id.btn_refresh) {
                refresh();
            }
        }
    };

    @Override
    protected void addViewAction() {
        // The progress bar exists only outside debug mode, so its listener is attached only then.
        refreshButton.setOnClickListener(clickListener);
        testButton.setOnClickListener(clickListener);
        if (pingProgress != null) {
            pingProgress.setOnClickListener(clickListener);
        }
    }

    /**
     * Rebuilds both info blocks from the current state. It runs when the screen opens and when the
     * refresh button is pressed.
     */
    private void refresh() {
        fillBaseInfo();
        fillHttpInfo();
    }

    private void fillBaseInfo() {
        StringBuilder infoBuilder = new StringBuilder();
        infoBuilder.append("网络类型: ").append(Util.getAPNType(this));
        infoBuilder.append("    状态: ")
                .append(Util.isNetworkAvailable() ? "可用" : "不可用").append("\r\n");
        // The Wi-Fi name is added only when Wi-Fi is connected and the SSID is non-empty.
        // wifiPrint records this so the proxy entry knows whether to end the line.
        final boolean wifi = Util.isWIFIConnected(this);
        boolean wifiPrint = false;
        if (wifi) {
            WifiManager wifiMgr = (WifiManager) getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            String ssid = wifiInfo != null ? wifiInfo.getSSID() : null;
            if (!TextUtils.isEmpty(ssid)) {
                wifiPrint = true;
                infoBuilder.append("当前WIFI: ").append(ssid).append("    ");
            }
        }
        String proxy = Proxy.getDefaultHost();
        int proxyPort = Proxy.getDefaultPort();
        // Proxy.getDefaultHost returns null and getDefaultPort returns -1 when no proxy is set, so
        // the entry is skipped then.
        if (proxy != null && proxyPort > -1) {
            infoBuilder.append("代理: ").append(proxy).append(":").append(proxyPort);
            // If the Wi-Fi name is already on this line, the proxy entry closes it with a line
            // break. Otherwise spacing keeps the WebSocket entry on the same line.
            if (wifiPrint) {
                infoBuilder.append("\r\n");
            } else {
                infoBuilder.append("    ");
            }
        }
        infoBuilder.append("WS状态: ").append(WebSocketManager.getInstance().isConnected() ? "已连接" : "未连接")
                .append("  ").append("uid: ").append(BaseRuntimeData.getInstance().getUserId());
        baseInfoView.setText(infoBuilder.toString());
    }

    private void fillHttpInfo() {
        // Shows the summary from the shared HTTP log statistics. The full details are only added
        // to the uploaded report.
        HttpLogStatistics.StatisticsReport report = HttpLogStatistics.instance().getReport();
        httpInfoView.setText(report.getReport());
    }

    @Override
    protected void onDestroy() {
        // Pings are only created on the first test, so each one is stopped only if it exists.
        super.onDestroy();
        if (currentPing != null) {
            currentPing.stop();
        }
        if (baiduPing != null) {
            baiduPing.stop();
        }
    }

    private void submitReport() {
        // Joins, in order, the base info, the HTTP summary, the HTTP details, the on-screen ping
        // text and the buffered baidu log, separated by line breaks. It posts the result as data
        // with type network.
        StringBuilder data = new StringBuilder();
        data.append(baseInfoView.getText()).append("\r\n");
        data.append(httpInfoView.getText()).append("\r\n");
        data.append(HttpLogStatistics.instance().getDetails()).append("\r\n");
        data.append(pingInfoView.getText()).append("\r\n");
        synchronized (pingLog) {
            data.append(pingLog.toString());
        }
        MLog.d("ping", data.toString());
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("data", data.toString()));
        params.add(new NameValuePair("type", "network"));
        // No callback is passed, so the upload's outcome is not shown or handled here.
        HTTPCaller.Instance().post(GeneralResultP.class, "/api/users/report", params, null);
    }


}
