/*
 * Empty BaseView subtype that the user-detail fragment implements for its presenter.
 */
package peltelor.profile;

import com.app.view.BaseView;

public interface UserDetailView extends BaseView{
}
