// Stand-in for AndroidPicker (cn.qqtheme.framework; not served on any registry): only what this app calls.
package cn.qqtheme.framework.picker;

import android.app.Activity;

import cn.qqtheme.framework.entity.Area;

import java.util.List;

/** Two or three linked wheels: what the second and third show depends on the wheels before them. */
public abstract class LinkagePicker<F, S, T> extends WheelPicker {
    /** The data of the wheels. */
    public interface Provider<F, S, T> {
        List<F> initFirstData();

        List<S> linkageSecondData(int firstIndex);

        List<T> linkageThirdData(int firstIndex, int secondIndex);

        boolean isOnlyTwo();
    }

    public interface OnLinkageListener {
        void onPicked(Object first, Object second, Object third);
    }

    protected Provider<F, S, T> provider;
    protected F selectedFirstItem;
    protected S selectedSecondItem;
    protected T selectedThirdItem;
    protected int selectedFirstIndex;
    protected int selectedSecondIndex;
    protected int selectedThirdIndex;
    protected float firstColumnWeight = 1;
    protected float secondColumnWeight = 1;
    protected float thirdColumnWeight = 1;
    private OnLinkageListener onLinkageListener;

    protected LinkagePicker(Activity activity) {
        super(activity);
    }

    protected void setProvider(Provider<F, S, T> provider) {
        this.provider = provider;
    }

    /** Selects the items with these names (as shown on the wheels). */
    public void setSelectedItem(F first, S second, T third) {
        if (provider == null) {
            return;
        }
        selectedFirstIndex = Math.max(0, indexOf(provider.initFirstData(), first));
        selectedSecondIndex = Math.max(0, indexOf(provider.linkageSecondData(selectedFirstIndex), second));
        selectedThirdIndex = Math.max(0, indexOf(provider.linkageThirdData(selectedFirstIndex, selectedSecondIndex), third));
    }

    private static int indexOf(List<?> list, Object item) {
        String name = item instanceof Area ? ((Area) item).getName() : String.valueOf(item);
        for (int i = 0; list != null && i < list.size(); i++) {
            Object candidate = list.get(i);
            if (name.equals(candidate instanceof Area ? ((Area) candidate).getName() : String.valueOf(candidate))) {
                return i;
            }
        }
        return -1;
    }

    public void setOnLinkageListener(OnLinkageListener onLinkageListener) {
        this.onLinkageListener = onLinkageListener;
    }

    @Override
    protected void onSubmit() {
        if (onLinkageListener != null) {
            // This stub builds no wheels and nothing in it assigns the selected items, so the
            // listener gets only what a subclass has stored, or null; the library's picker reports
            // the items chosen on its wheels.
            onLinkageListener.onPicked(selectedFirstItem, selectedSecondItem, selectedThirdItem);
        }
    }
}
