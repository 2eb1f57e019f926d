package app.family.list;

import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Family;
import com.app.view.BaseView;

import java.util.List;

/**
 * 家族大厅视图
 */

public interface FamilyListView extends BaseView {

    /** 展示家族 */
    void showFamily(Family familyInfoBean);

    /**显示无加入俱乐部的状态*/
    void showNoFamilyState();

    /** 推荐位 */
    void showBanners(List<Banner> bannerList, String postion);

    /** tab */
    void showTabs(FamilyListP familyListP);
}
