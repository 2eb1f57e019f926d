/*
 * Sends, opens, configures and closes red packets for a RedPacketView, building every request from
 * the RedPacket held in this presenter. setRedPacket must be called before any of the four
 * requests, since each one reads the scene, scene id or packet id from that field. Opening a
 * packet replaces the held packet with the server's copy but keeps the original id, so later calls
 * still address the same packet.
 */
package com.bravatro.feed;

import com.app.controller.AppDataService;
import com.app.controller.ControllerManager;
import com.app.controller.FamilyService;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RedPacket;
import com.app.presenter.SessionPresenter;
import com.app.util.MLog;
import com.app.view.BaseView;
import com.bravatro.view.RedPacketView;

public class RedPacketPresenter extends SessionPresenter {

    private RedPacketView view;
    private AppDataService redPacketController;

    private FamilyService userController;
    private RedPacket redPacket;
    /**
     * Sent as the type argument when creating a packet; it stays 0 unless setType changes it.
     */
    private int type =0;

    public RedPacketPresenter(RedPacketView view) {
        this.view = view;
        this.redPacketController = ControllerManager.getAppDataService();
        this.userController =  ControllerManager.getFamilyService();
    }

    public void sendRedPacket(int amount,int count,String title){
        // Count and amount are sent as strings, count first, and the type field goes along
        // unchanged.
        redPacketController.createRedPacket(redPacket.getScene(), redPacket.getScene_id(),
                String.valueOf(count), String.valueOf(amount), title, type, new RequestDataCallback<RedPacket>()
                {
                    @Override
                    public void dataCallback(RedPacket redPacket)
                    {
                        if (redPacket != null ){
                            if (checkCallbackData(redPacket,false)){
                                view.onRedPacketShared(redPacket);
                            }
                            // The response's error reason is shown whether or not the check
                            // passed. onSendFinished runs even for a null response.
                            view.showToast(redPacket.getError_reason());
                        }
                        view.onSendFinished();
                    }
                });
    }
    public void openRedPacket(){
        redPacketController.grabRedPacket(String.valueOf((redPacket.getId())),
                new RequestDataCallback<RedPacket>()
                {
                    @Override
                    public void dataCallback(RedPacket redPacket)
                    {
                        if (redPacket != null ){
                            if (checkCallbackData(redPacket,false)){
                                // Keeps the id the open request used, whatever the response
                                // carries, so cancelRedPacket and later opens target the same
                                // packet.
                                redPacket.setId(RedPacketPresenter.this.redPacket.getId());
                                RedPacketPresenter.this.redPacket = redPacket;
                                view.onOpenSuccess(redPacket);
                            }else {
                                view.onOpenFailed(redPacket);
                            }
                        }else {
                            view.onOpenFailed(redPacket);
                        }

                    }

                    @Override
                    public void dataCallback(int status, RedPacket redPacket)
                    {
                        // Runs the base handling first; status -1 then reports a failed open with
                        // no packet.
                        super.dataCallback(status, redPacket);
                        MLog.e("RedPacketDialog","RedPacketDialog status : "+status);
                        if (status == -1){
                            view.onOpenFailed(null);
                        }
                    }
                });
    }


    public void loadSendConfig(){
        redPacketController.fetchRedPacketConfig(redPacket.getScene(), new RequestDataCallback<RedPacket>()
        {
            @Override
            public void dataCallback(RedPacket redPacket)
            {
                // A null response reaches neither the loaded nor the failed view callback.
                if (redPacket != null ){
                    if (checkCallbackData(redPacket,false)){
                        view.onSendConfigLoaded(redPacket);
                    }else {
                        view.onSendConfigFailed();
                    }
                }
            }
        });
    }

    public void cancelRedPacket(){
        // The response to the close request is not used.
        redPacketController.closeRedPacket(String.valueOf(redPacket.getId()), new RequestDataCallback<RedPacket>()
        {
            @Override
            public void dataCallback(RedPacket redPacket)
            {

            }
        });
    }
    @Override
    public BaseView getIView()
    {
        return view;
    }

    public void setRedPacket(RedPacket redPacket)
    {
        this.redPacket = redPacket;
    }

    public RedPacket getRedPacket()
    {
        return redPacket;
    }

    public void setType(int type) {
        this.type = type;
    }
}
