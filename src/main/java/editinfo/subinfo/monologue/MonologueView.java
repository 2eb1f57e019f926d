package editinfo.subinfo.monologue;

import com.app.view.BaseView;

/**
 * 介绍: 个人独白
 **/
public interface MonologueView extends BaseView {
}
