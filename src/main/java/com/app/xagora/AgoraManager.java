/*
 * Manages the lifecycle of a single AgoraWorker thread. startWorker creates and starts the worker,
 * then blocks until it has finished engine setup; if a worker already exists it only swaps the
 * listener. release asks the worker to exit, waits for its thread to end and clears it, so a later
 * startWorker builds a new one. Every other call forwards to the worker, or returns false, 0 or
 * "not init" while there is none. A separate role value is kept only while joined, and the
 * isHost/isSpeaker/isAudience checks combine it (1, 2 or 3) with a worker client role of 1.
 */
package com.app.xagora;

import com.app.model.RuntimeData;
import com.app.util.MLog;

import io.agora.rtc.RtcEngine;

/**
 * Owns at most one AgoraWorker thread; every call other than the worker-creating startWorker is
 * ignored, or returns a default, until a worker exists.
 */
public class AgoraManager{

    private String logTag;

    /**
     * Null before startWorker and after release; only those two methods assign it, and both do so
     * under the instance lock.
     */
    private AgoraWorker worker = null;
    /**
     * Set through setRole, and forced to 0 whenever setRole is called while not joined.
     */
    private int role = 0;

    {
        logTag = AgoraManager.class.getName();
    }

    public void startWorker(String appId, final AgoraStatusListener listener) {
        // Passes 0 for channelProfile and, through the overload below, client role 1.
        startWorker(appId, 0, listener);
    }

    /**
     * The lock keeps two threads from each creating a worker. When one already exists, the appId,
     * profile and role arguments are ignored and only the listener changes.
     */
    public void startWorker(String appId, int channelProfile, int clientRole, final AgoraStatusListener listener) {

        synchronized (this) {
            if (worker == null) {
                worker = createWorker(appId, channelProfile, clientRole, listener);

                worker.start();
                // Blocking here matters because the forwarding methods reach the worker's message
                // handler, which run() creates on the new thread; calling them earlier would find
                // it null.
                worker.waitUntilReady();
            } else {
                worker.setListener(listener);
            }
        }
    }

    public void startWorker(String appId, int channelProfile, final AgoraStatusListener listener) {
        startWorker(appId, channelProfile, 1, listener);
    }

    /**
     * Protected so a subclass can supply its own worker; the application context comes from
     * RuntimeData.
     */
    protected AgoraWorker createWorker(String appId, int channelProfile, int clientRole, AgoraStatusListener listener) {
        return new AgoraWorker(RuntimeData.getInstance().getContext(), appId, channelProfile, clientRole, listener);
    }

    /**
     * Logs a warning and returns false when no worker exists, so the listener is not stored
     * anywhere.
     */
    public boolean setEventListener(AgoraStatusListener listener) {
        if (worker == null) {
            MLog.w(logTag, "not init");
            return false;
        }

        worker.setListener(listener);

        return true;
    }

    public void joinChannel(AgoraMessageParams obj) {
        if (worker == null) {
            return;
        }
        worker.joinChannel(obj);
    }

    public void switchChannel(AgoraMessageParams h){
        if (worker == null) {
            return;
        }
        worker.switchChannel(h);
    }

    public void setMediaType(String mediaType, boolean muteVideo) {
        if (worker == null) {
            return;
        }
        worker.setMediaType(mediaType, muteVideo);
    }

    public void leaveChannel() {
        if (worker == null) {
            return;
        }

        worker.leaveChannel();
    }

    public void muteLocalAudio(boolean mute) {
        if (worker == null) {
            return;
        }

        worker.muteLocalAudio(mute);
    }

    public void muteAllRemoteAudio(boolean mute) {
        if (worker == null) {
            return;
        }

        worker.muteAllRemoteAudio(mute);
    }

    /**
     * The worker sets its flag only once the engine join has returned 0 on the worker thread, so
     * right after joinChannel returns this can still be false.
     */
    public boolean isJoined() {
        if (worker == null) {
            return false;
        }

        return worker.isJoined();
    }

    public int getClientRole() {
        if (worker == null) {
            return 0;
        }

        return worker.getClientRole();
    }

    public void muteLocalVideo(boolean muted) {
        if (worker == null) {
            return;
        }

        worker.muteLocalVideo(muted);
    }

    public void setSpeakerphone(boolean speaker) {
        if (worker == null) {
            return;
        }

        worker.setSpeakerphone(speaker);
    }

    public void setAudioRole(int role) {
        if (worker == null) {
            return;
        }

        worker.setAudioRole(role);
    }

    /**
     * Called from another thread, exit() only posts the exit request. The worker thread then
     * destroys the engine and quits its looper, which lets run() finish, and join waits for that.
     * If the wait is interrupted the trace is printed and the worker is still cleared.
     */
    public void release() {
        synchronized (this) {
            if (worker == null) {
                return;
            }

            worker.exit();

            try {
                worker.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            worker = null;
        }
    }

    /**
     * The version comes from a static engine call, yet "not init" is returned until a worker
     * exists.
     */
    public String getSdkVersion() {
        if (worker == null) {
            return "not init";
        }

        return RtcEngine.getSdkVersion();
    }

    /**
     * For example, setRole(2) before the join has completed stores 0, so the role has to be set
     * again after joining.
     */
    public void setRole(int role) {
        if (isJoined()) {
            this.role = role;
        } else {
            this.role = 0;
        }
    }

    public int getJoinedRole() {
        if (isJoined()) {
            return role;
        }
        return 0;
    }

    public boolean isSpeakerJoined(){
        if (worker == null) {
            return false;
        }
        // Example: joined, role 2 and a worker client role of 1 give true; the two-argument
        // startWorker supplies client role 1.
        return isJoined() && role==2 && getClientRole()== 1;
    }

    public boolean isAudienceJoined(){
        if (worker == null) {
            return false;
        }
        return isJoined() && role==3 && getClientRole()== 1;
    }

    public boolean isHostJoined(){
        if (worker == null) {
            return false;
        }
        return isJoined() && role==1 && getClientRole()== 1;
    }


}
