/*
 * Screen callbacks for list redraws and for the like and greet animations on a single row.
 */
package peltelor.dynamic;

import com.app.view.BaseView;

public interface DynamicView extends BaseView {

    void onDataUpdated(boolean isEmpty,int position);
    //显示点赞动画
    void playLikeSvga(boolean success,int position);

    void playAccostSvga(boolean success,int position);
}
