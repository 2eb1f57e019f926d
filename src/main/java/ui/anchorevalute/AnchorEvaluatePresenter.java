/*
 * Drives the post-call evaluation screen: on receiving a call id it closes the call, then fetches
 * the rating options and the other party's profile, and finally submits the score, the selected
 * option ids and the free text. Requests are chained through callbacks, so setCallId must come
 * first: the option list only arrives after closeCall succeeds. The full option list and the
 * score-filtered subset are kept separately, and the subset holds the same objects, so selection
 * flags toggled by the adapter are read back by getSelectedIds. Results are pushed to the
 * AnchorEvaluateView, which renders them and calls back on user actions.
 */
package ui.anchorevalute;

import com.app.controller.ControllerManager;
import com.app.controller.DialogService;
import com.app.controller.UserProtocolApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.CommentOptionListP;
import com.app.model.protocol.bean.Close;
import com.app.model.protocol.bean.CommentOption;
import com.app.model.protocol.bean.User;
import com.app.presenter.SessionPresenter;
import com.app.util.MLog;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class AnchorEvaluatePresenter extends SessionPresenter {
    private AnchorEvaluateView view;
    private DialogService callController;
    private UserProtocolApi userController;
    private List<CommentOption> options;//所有选项
    /**
     * Rebuilt by setScoreLevel; adapter positions index into this list, not into options.
     */
    private List<CommentOption> selectedOptions;//等级里线上该评分的选项
    private String callId;
    /**
     * Starts at 5 to match the widget's initial five-star rating.
     */
    private int score = 5;//评分
    private User user;

    public AnchorEvaluatePresenter(AnchorEvaluateView view) {
        this.view = view;
        options = new ArrayList<>();
        selectedOptions = new ArrayList<>();
        callController = ControllerManager.getDialogService();
        userController = ControllerManager.getUserApi();
    }

    public void setCallId(String callId) {
        this.callId = callId;
        // A missing extra yields null, which is treated as false below so unboxing into closeCall
        // cannot throw.
        Boolean timeout = (Boolean) getAppController().getExtra("videoCallId" + this.callId, true);
        if(timeout==null){
            timeout = false;
        }
        closeCall(callId,timeout);
    }

    public void closeCall(String callId, boolean timeout) {
        String eventName="";
        // Only the timeout case sends an event name; otherwise the name stays empty.
        if (timeout) {
            eventName = "timeout";
        }
        MLog.r("close(" + callId + "," + timeout + ")");
        callController.closeCall(callId, eventName, new RequestDataCallback(true) {
            @Override
            public void dataCallback(Object object) {
                onClose((Close) object);
            }

            public void onClose(Close closePro) {
                // The option list is fetched only after a non-null close result, so a failed close
                // leaves the screen without options.
                if (closePro != null) {
                    loadCommentOptions(callId);
                }
            }
        });
    }

    public void loadCommentOptions(String callId){
        callController.fetchCommentOptions(callId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onCommentOptions((CommentOptionListP)object);
            }

            public void onCommentOptions(CommentOptionListP commentOptionListP){
                // If the response fails checkCallbackData, no view method is called.
                if(checkCallbackData(commentOptionListP,true)){
                    if(commentOptionListP.getError()==0){
                        options.clear();
                        // Options are cleared even when the new list is empty, but the filtered
                        // list is rebuilt only when there is at least one option.
                        if(commentOptionListP.getComment_options()!=null && commentOptionListP.getComment_options().size()>0){
                            options.addAll(commentOptionListP.getComment_options());
                            // Filters with the current score, which is 5 unless the user already
                            // changed the stars.
                            setScoreLevel(score);
                        }
                        if (commentOptionListP.getUser() != null){
                            // A response without a user keeps any previously stored user.
                            user = commentOptionListP.getUser();
                        }
                        view.showCommentInfo(commentOptionListP);
                    }else{
                        view.showToast(commentOptionListP.getError_reason());
                    }
                }
            }

        });
    }

    public void submitEvaluate(String content) {
        // For example, selected ids 3 and 7 give "3,7," with a trailing comma; no selection gives
        // an empty string.
        String ids = getSelectedIds();
        callController.submitCallComment(callId, content, ids, score, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onSubmitted((BaseProtocol)object);
            }

            public void onSubmitted(BaseProtocol baseProtocol){
                // Called before the response check, so it runs for every response that reaches
                // this callback.
                view.requestDataFinish();
                if (checkCallbackData(baseProtocol, true)){
                    // The error reason is shown as a toast on both success and failure; only error
                    // code 0 closes the screen.
                    view.showToast(baseProtocol.getError_reason());
                    if(baseProtocol.getError_code()==0){
                        view.finishAfterDelay();
                    }
                }
            }
        });
    }

    public void followUser() {
        // Requires user to be set by loadCommentOptions; the widget checks getTargetUser before
        // calling this.
        userController.followUser(user.getId(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onFollowed((BaseProtocol)object);
            }

            public void onFollowed(BaseProtocol baseProtocol){
                if(checkCallbackData(baseProtocol,true)){
                    view.showToast(baseProtocol.getError_reason());
                    if(baseProtocol.getError_code()==0){
                        view.hideFollowButton();
                    }
                }
            }
        });
    }

    public int getScore() {
        return score;
    }

    public CommentOption getOption(int position){
        return selectedOptions.get(position);
    }

    public List<CommentOption> getOptions() {
        return selectedOptions;
    }

    public String getSelectedIds(){
        String ids = "";
        for (int i = 0; i < selectedOptions.size(); i++) {
            if(selectedOptions.get(i).isSelect()){
                ids += selectedOptions.get(i).getId() + ",";
            }
        }
        return ids;
    }

    /**
     * Keeps only options whose level equals the new score and clears their selection, so changing
     * the stars discards earlier picks. For example, score 4 with options at levels 5, 4 and 4
     * leaves two options, both unselected.
     */
    public void setScoreLevel(int Lev) {
        score = Lev;
        selectedOptions.clear();
        //筛选等级里评分一样的标签
        for (int i = 0; i < options.size(); i++) {
            CommentOption c = options.get(i);
            if(c.getLevel() == score){
                c.setSelect(false);
                selectedOptions.add(c);
            }
        }
        view.refreshOptions();
    }

    public User getTargetUser(){
        return user;
    }

    @Override
    public BaseView getIView() {
        return view;
    }
}
