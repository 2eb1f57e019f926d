/*
 * Holds a voice room's connection data on top of BaseProtocol's fields: the room id, channel_no
 * and token strings, the host's SeatUser, the list of mic seats and auth_num. Setters store the
 * references they are given, and getMics returns that same list, so changes made through it change
 * this object.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

public class VoiceRoomBaseP extends BaseProtocol {

    private int id;
    private String channel_no;
    private String token;
    private SeatUser host;
    /**
     * Null until set; callers that iterate it need a null check first.
     */
    private List<SeatUser> mics;
    private int auth_num;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getChannel_no() {
        return channel_no;
    }

    public void setChannel_no(String channel_no) {
        this.channel_no = channel_no;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public SeatUser getHost() {
        return host;
    }

    public void setHost(SeatUser host) {
        this.host = host;
    }

    public List<SeatUser> getMics() {
        return mics;
    }

    public void setMics(List<SeatUser> mics) {
        this.mics = mics;
    }

    public int getAuth_num() {
        return auth_num;
    }

    public void setAuth_num(int auth_num) {
        this.auth_num = auth_num;
    }
}
