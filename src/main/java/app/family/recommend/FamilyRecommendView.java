/*
 * Adds an empty-state callback to the base view contract.
 */
package app.family.recommend;

import com.app.view.BaseView;

public interface FamilyRecommendView extends BaseView {

    void showEmptyState(boolean show);
}
