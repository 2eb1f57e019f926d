// Stand-in for AndroidPicker (cn.qqtheme.framework; not served on any registry): only what this app calls.
package cn.qqtheme.framework.picker;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

/** The address picker's listener types (the app builds its own address picker on LinkagePicker). */
public final class AddressPicker {
    private AddressPicker() {
    }

    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }

    public interface OnWheelListener {
        void onProvinceWheeled(int index, Province province);

        void onCityWheeled(int index, City city);

        void onCountyWheeled(int index, County county);
    }
}
