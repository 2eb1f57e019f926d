/*
 * Drives the voice-signature screen. It fetches the "audio_tag" option set, keeps it in
 * userOption, and notifies the view through getOptionSuccess so the widget can show a random tag
 * and recording limits. A finished recording goes through uploadAudio, which uploads the file on a
 * new thread, stores the returned URL and the truncated duration in uploadParams, then calls
 * updateUserInfo to send those parameters. The update result clears progress and then either
 * finishes the view with the server's message or shows that message as a toast.
 */
package editinfo.subinfo.audiotag;

import android.text.TextUtils;

import app.editinfo.R;

import com.app.controller.ControllerManager;
import com.app.controller.UserProtocolApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.User;
import com.app.presenter.SessionPresenter;
import com.app.util.MLog;
import com.app.util.Util;
import com.app.view.BaseView;

import java.util.Hashtable;

public class AudioTagPresenter extends SessionPresenter {

    private UserProtocolApi controller;// 用户接口
    private AudioTagView view;
    /**
     * Parameters sent by updateUserInfo; the same table is reused across uploads, so a later
     * upload overwrites the two keys rather than adding new ones.
     */
    private Hashtable<String,String> uploadParams =new Hashtable<>();

    private UserOptionP userOption;

    public AudioTagPresenter(AudioTagView view) {
        this.view = view;
        if (controller == null) {
            controller = ControllerManager.getUserApi();
        }
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void loadAudioTagOptions() {
        controller.fetchUserOption("audio_tag", new RequestDataCallback<UserOptionP>() {
            @Override
            public void dataCallback(UserOptionP object) {
                handleUserOption(object);
            }


            public void handleUserOption(UserOptionP p) {
                // The option is kept only when checkCallbackData accepts the response and it
                // reports no error; otherwise userOption keeps its earlier value and the view is
                // not notified.
                if(checkCallbackData(p,false)){
                    if(p.isErrorNone()){
                        userOption = p;
                        view.getOptionSuccess();
                    }
                }
            }
        });
    }

    public void updateUserInfo(){
        controller.updateUserInfo(uploadParams,new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User object) {
                handleUser(object);
            }

            public void handleUser(User user){
                if(checkCallbackData(user,false)){
                    // Progress is cleared before branching so the spinner started in uploadAudio
                    // ends on both success and failure.
                    view.requestDataFinish();
                    if(user.isErrorNone()){
                        // On success the response's error_reason text is what the widget shows as
                        // it closes.
                        view.finishWithMessage(user.getError_reason());
                    }else{
                        view.showToast(user.getError_reason());
                    }
                }
            }

        });
    }


    public void uploadAudio(final String audioPath, final long duration) {
        view.showProgress(R.string.loading, false, true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String audioOssUrl = ControllerManager.getAppDataService().uploadFile(audioPath, "user");
                // A null or empty URL is logged, the progress is cleared and no update is sent.
                if(TextUtils.isEmpty(audioOssUrl)){
                    MLog.i("rowan","阿里云上传失败");
                    view.requestDataFinish();
                    return;
                }
                // Hashtable throws on a null value; the check above keeps a null URL out.
                uploadParams.put("audio_oss_url",audioOssUrl);
                // Integer division truncates, so a duration of 4500 is sent as "4".
                uploadParams.put("audio_duration",""+duration/1000l);
                updateUserInfo();
            }
        }).start();
    }

    public String getRandomTag(){
        if(userOption != null && userOption.getAudio_tag_options() != null && !userOption.getAudio_tag_options().isEmpty()){
            // With three tags the bounds passed are 0 and 2; an absent or empty list skips this
            // and returns "".
            int random =Util.getRandomInt(0,userOption.getAudio_tag_options().size()-1);
            return userOption.getAudio_tag_options().get(random);
        }
        return "";
    }



    public UserOptionP getUserOption() {
        return userOption;
    }
}
