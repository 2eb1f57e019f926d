/*
 * Empty view contract that adds nothing to BaseView; the apply widget implements it.
 */
package family.apply;

import com.app.view.BaseView;

public interface FamilyApplyView extends BaseView {

}
