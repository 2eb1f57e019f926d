/*
 * Keeps three beauty settings (smoothness, lightening and redness) and tracks which one the view
 * is editing. All three are loaded from SPManager at construction, with a default of 50 for
 * redness and 100 for the other two. Selecting an item pushes its cached value to the view's seek
 * bar. Setting a value stores it under the same key, updates the cache and re-applies all three
 * settings through the view.
 */
package com.app.calldialog.presenter;

import com.app.calldialog.listener.BeautyListener;
import com.app.presenter.BasePresenter;
import com.app.util.SPManager;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class BeautyPresenter extends BasePresenter {

    private BeautyListener view;
    /**
     * Insertion order fixes the index mapping that selectedIndex relies on: 0 is smoothness, 1 is
     * lightening and 2 is redness.
     */
    private List<String> items;
    private int selectedIndex = 0;
    private int lighteningValue;
    private int smoothnessValue;
    private int rednessValue;

    public BeautyPresenter(BeautyListener view) {
        this.view = view;
        items = new ArrayList<>();
        initItems();
        lighteningValue = loadLightening();
        smoothnessValue = loadSmoothness();
        rednessValue = loadRedness();
    }

    private void initItems() {
        items.add("smoothness");
        items.add("lightening");
        items.add("redness");
    }

    public List<String> getItems() {
        return items;
    }

    public String getItem(int index) {
        return items.get(index);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * The index must lie inside items, otherwise getItem throws IndexOutOfBoundsException after
     * the field has already been assigned.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        String item = getItem(this.selectedIndex);
        float progress = 0;
        // For example, index 2 selects "redness", so a stored 50 reaches the seek bar as 50.0f; a
        // name matching no branch leaves progress at 0.
        if("smoothness".equals(item)){
            progress = smoothnessValue;
        }else if("lightening".equals(item)){
            progress = lighteningValue;
        }else if("redness".equals(item)){
            progress = rednessValue;
        }
        view.setSeekProgress(progress);
    }

    public int loadRedness() {
        return SPManager.getInstance().getInt("redness", 50);
    }

    public int loadLightening() {
        return SPManager.getInstance().getInt("lightening", 100);
    }

    public int loadSmoothness() {
        return SPManager.getInstance().getInt("smoothness", 100);
    }

    public void saveRedness(int redness) {
        SPManager.getInstance().putInt("redness", redness);
        rednessValue = redness;
    }

    public void saveLightening(int lightening) {
        SPManager.getInstance().putInt("lightening", lightening);
        this.lighteningValue = lightening;
    }

    public void saveSmoothness(int smoothness) {
        SPManager.getInstance().putInt("smoothness", smoothness);
        this.smoothnessValue = smoothness;
    }

    /**
     * Only the selected setting is written, but the view then receives all three cached values, so
     * the applied state is always complete.
     */
    public void setCurrentValue(int value) {
        String item = getItem(selectedIndex);
        if("smoothness".equals(item)){
            saveSmoothness(value);
        }else if("lightening".equals(item)){
            saveLightening(value);
        }else if("redness".equals(item)){
            saveRedness(value);
        }
        view.applyBeauty(lighteningValue,smoothnessValue,rednessValue);
    }

    @Override
    public BaseView getIView() {
        return view;
    }
}
