package editinfo.subinfo.nickname;

import com.app.view.BaseView;

/**
 * 介绍:修改昵称
 **/
public interface NicknameView extends BaseView {

}
