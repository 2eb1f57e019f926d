/*
 * View callback that receives a newly created family; the create widget implements it.
 */
package family.create;

import com.app.view.BaseView;
import com.app.model.protocol.bean.Family;

public interface FamilyCreateView extends BaseView {


    void onFamilyCreated(Family family);
}
