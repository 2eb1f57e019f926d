/*
 * Shows a province and city picker built from a list of HomeTown beans, using the three-wheel
 * layout of cn.qqtheme's LinkagePicker. The constructor turns each HomeTown into a Province
 * holding City entities. It then wraps that list in AddressProvider, which indexes cities by
 * province for the wheels. makeCenterView builds the wheels and chains them: turning the province
 * wheel resets the city and county indexes and refills both following wheels, and turning the city
 * wheel refills the county wheel. The selected indexes live in fields inherited from
 * LinkagePicker. They are read back by the getSelected methods and by onSubmit, which reports the
 * pick to the registered AddressPicker.OnAddressPickListener. No county data is built here, so the
 * third wheel only ever receives empty lists.
 */
package com.app.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;
import cn.qqtheme.framework.picker.LinkagePicker;
import cn.qqtheme.framework.util.LogUtils;
import cn.qqtheme.framework.widget.WheelView;

import com.app.model.protocol.bean.HomeTown;

import java.util.ArrayList;
import java.util.List;

public class KiwiAddressPicker extends LinkagePicker<Province, City, County>
{

    /**
     * Both callback fields use AddressPicker's listener types; setOnLinkageListener is blocked, so
     * these are the only ways picks and wheel moves are reported.
     */
    private AddressPicker.OnWheelListener onWheelListener;
    private AddressPicker.OnAddressPickListener onAddressPickListener;
    /**
     * If hideCounty is set, makeCenterView clears this flag, so at most one column is hidden.
     */
    private boolean hideProvince = false;
    private boolean hideCounty = false;
    /**
     * Filled by initProvinces; AddressProvider adds the same Province objects in the same order,
     * so an index means the same province in both.
     */
    private List<Province> provinces = new ArrayList<Province>();
    
    private List<HomeTown> homeTowns;
    
    public KiwiAddressPicker(Activity activity, List<HomeTown> homeTowns)
    {
        super(activity);
        // Gives the third, county, wheel a small share of the row width.
        thirdColumnWeight = 0.1f;
        this.homeTowns = homeTowns;
        initProvinces();
        // The provider must exist before makeCenterView runs, which throws if it is null.
        setProvider(new AddressProvider(provinces));
    }    
    
    @SuppressWarnings("deprecation")
	private void initProvinces()
    {
    	// A null list leaves provinces empty, so the wheels have no items and getSelectedProvince
    	// has nothing to index.
    	if(homeTowns == null)
    	{
    		return;
    	}
		int size = homeTowns.size();
		for (int i = 0; i < size; i++)
		{
			Province p = new Province(homeTowns.get(i).getProvince_name());
			List<com.app.model.protocol.bean.City> cities = homeTowns.get(i).getCities();
			int cityCount = cities.size();
			
			List<City> tempCities = new ArrayList<City>();
			
			for(int j = 0; j < cityCount; j ++)
			{
				City city = new City(cities.get(j).getCity_name());
				// Each City gets the id of its new Province; parseData writes the same id again
				// later.
				city.setProvinceId(p.getId());
				tempCities.add(city);
			}
			p.setCities(tempCities);
			provinces.add(p);
		}
	}
    

    @Override
    public void setSelectedItem(Province province, City city, County county)
    {
        super.setSelectedItem(province, city, county);
    }

    public void setSelectedItem(String province, String city, String county)
    {
        // The entities built here carry only names, with no cities and no province id.
        setSelectedItem(new Province(province), new City(city), new County(county));
    }

    public Province getSelectedProvince()
    {
    	// Requires at least one province; on an empty list, List.get throws
    	// IndexOutOfBoundsException.
    	return provinces.get(selectedFirstIndex);
        
    }

    public City getSelectedCity()
    {
    	List<City> nodes = getSelectedProvince().getCities();
        if (nodes.size() == 0)
        {
            return null;
        }
        // If the stored city index is past the end of the current province's city list, this
        // returns null instead of throwing.
        if (selectedSecondIndex >= nodes.size())
        {
            return null;
        }
        return nodes.get(selectedSecondIndex);
    }

    public County getSelectedCounty()
    {
    	City city = getSelectedCity();
        if (city == null)
        {
            return null;
        }
        List<County> nodes = city.getCounties();
        if (nodes.size() == 0)
        {
            return null;
        }
        return nodes.get(selectedThirdIndex);
    }

    public void setHideProvince(boolean hideProvince)
    {
        this.hideProvince = hideProvince;
    }

    public void setHideCounty(boolean hideCounty)
    {
        this.hideCounty = hideCounty;
    }

    public void setOnWheelListener(AddressPicker.OnWheelListener onWheelListener)
    {
        this.onWheelListener = onWheelListener;
    }

    /**
     * Use {@link #setOnAddressPickListener(AddressPicker.OnAddressPickListener)} instead.
     *
     * @param onLinkageListener OnLinkageListener
     */
    @Deprecated
    @Override
    public final void setOnLinkageListener(OnLinkageListener onLinkageListener)
    {
        // Always throws, so the base class listener can never be registered; picks are delivered
        // only through setOnAddressPickListener.
        throw new UnsupportedOperationException("Please use setOnAddressPickListener instead.");
    }

    public void setOnAddressPickListener(AddressPicker.OnAddressPickListener onAddressPickListener)
    {
        this.onAddressPickListener = onAddressPickListener;
    }

    @Override
    protected View makeCenterView()
    {
        if (provider == null)
        {
            throw new IllegalArgumentException("please set address provider before make view");
        }
        float weightLeft1 = firstColumnWeight;
        float weightMiddle1 = secondColumnWeight;
        float weightRight1 = thirdColumnWeight;
        // Hiding the county takes precedence, so the two flags never hide two wheels at once.
        if (hideCounty)
        {
            hideProvince = false;
        }
        // With the province hidden, its weight becomes 0. The city and county wheels take the
        // first and second weights, so the city wheel gets the width the province would have had.
        if (hideProvince)
        {
            weightLeft1 = 0;
            weightMiddle1 = firstColumnWeight;
            weightRight1 = secondColumnWeight;
        }
        dividerConfig.setRatio(0);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);

        final WheelView leftView = createWheelView();
        leftView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weightLeft1));
        layout.addView(leftView);
        if (hideProvince)
        {
            leftView.setVisibility(View.GONE);
        }

        final WheelView middleView = createWheelView();
        middleView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weightMiddle1));
        layout.addView(middleView);

        final WheelView rightView = createWheelView();
        rightView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weightRight1));
        layout.addView(rightView);
        if (hideCounty)
        {
            rightView.setVisibility(View.GONE);
        }

        // Initial items use the current selected indexes, so a selection made before the view is
        // built shows when it opens.
        leftView.setItems(provider.initFirstData(), selectedFirstIndex);
        leftView.setOnItemSelectListener(new WheelView.OnItemSelectListener()
        {
            @Override
            public void onSelected(int index)
            {
                // The order matters. The province index is stored before getSelectedProvince reads
                // it. The city and county indexes are reset to 0 before the next two wheels are
                // refilled, so both start at their first item.
                selectedFirstIndex = index;
                selectedFirstItem = getSelectedProvince();
                if (onWheelListener != null)
                {
                    onWheelListener.onProvinceWheeled(selectedFirstIndex, selectedFirstItem);
                }
                LogUtils.verbose(this, "change cities after province wheeled: index=" + index);
                selectedSecondIndex = 0;
                selectedThirdIndex = 0;

                List<City> mid = provider.linkageSecondData(selectedFirstIndex);
                // An empty city list clears selectedSecondItem and empties the middle wheel
                // instead of indexing into it.
                if (mid.size() > 0)
                {
                    selectedSecondItem = mid.get(selectedSecondIndex);
                    middleView.setItems(mid, selectedSecondIndex);
                } 
                else
                {
                    selectedSecondItem = null;
                    middleView.setItems(new ArrayList<City>());
                }

                // Because selectedSecondIndex was just reset, this asks for the first city's
                // counties in the new province.
                List<County> right = provider.linkageThirdData(selectedFirstIndex, selectedSecondIndex);
                if (right.size() > 0)
                {
                    selectedThirdItem = right.get(selectedThirdIndex);
                    rightView.setItems(right, selectedThirdIndex);
                } 
                else
                {
                    selectedThirdItem = null;
                    rightView.setItems(new ArrayList<County>());
                }
            }
        });

        middleView.setItems(provider.linkageSecondData(selectedFirstIndex), selectedSecondIndex);
        middleView.setOnItemSelectListener(new WheelView.OnItemSelectListener()
        {
            @Override
            public void onSelected(int index)
            {
                // Only the county level depends on the city, so the province selection is left
                // untouched.
                selectedSecondIndex = index;
                selectedSecondItem = getSelectedCity();
                if (onWheelListener != null)
                {
                    onWheelListener.onCityWheeled(selectedSecondIndex, selectedSecondItem);
                }
                LogUtils.verbose(this, "change counties after city wheeled: index=" + index);
                selectedThirdIndex = 0;
                List<County> right = provider.linkageThirdData(selectedFirstIndex, selectedSecondIndex);
                if (right.size() > 0)
                {
                    selectedThirdItem = right.get(selectedThirdIndex);
                    rightView.setItems(right, selectedThirdIndex);
                }
                else
                {
                    selectedThirdItem = null;
                    rightView.setItems(new ArrayList<County>());
                }
            }
        });
        // AddressProvider returns an empty county list for any index, so this wheel starts empty
        // and stays empty.
        rightView.setItems(provider.linkageThirdData(selectedFirstIndex, selectedSecondIndex), selectedThirdIndex);
        rightView.setOnItemSelectListener(new WheelView.OnItemSelectListener()
        {
            @Override
            public void onSelected(int index)
            {
                selectedThirdIndex = index;
                // The county is read back through getSelectedCounty, so it matches the city
                // currently selected.
                selectedThirdItem = getSelectedCounty();
                if (onWheelListener != null)
                {
                    onWheelListener.onCountyWheeled(selectedThirdIndex, selectedThirdItem);
                }
            }
        });
        return layout;
    }

    @Override
    public void onSubmit()
    {
        // Without a listener, a submit does nothing. With one, the current wheel positions are
        // resolved to entities, and the county is null when its column is hidden.
        if (onAddressPickListener != null)
        {
            Province province = getSelectedProvince();
            City city = getSelectedCity();
            County county = hideCounty ? null : getSelectedCounty();
            onAddressPickListener.onAddressPicked(province, city, county);
        }
    }

    /**
     * Turns the province list into the index-based lists the wheels query: firstList holds the
     * provinces, and secondList holds each province's cities at the same index.
     */
    private static class AddressProvider implements Provider<Province, City, County>
    {
        private List<Province> firstList = new ArrayList<Province>();
        private List<List<City>> secondList = new ArrayList<List<City>>();
        private List<List<List<County>>> thirdList = new ArrayList<List<List<County>>>();

        AddressProvider(List<Province> provinces)
        {
            parseData(provinces);
        }

        @Override
        public List<Province> initFirstData()
        {
            return firstList;
        }

        @Override
        public List<City> linkageSecondData(int firstIndex)
        {
        	// An index past the end yields a fresh empty list, which the selection listeners treat
        	// as having no cities.
        	if (secondList.size() <= firstIndex)
            {
                return new ArrayList<City>();
            }
            return secondList.get(firstIndex);
        }

        @Override
        public List<County> linkageThirdData(int firstIndex, int secondIndex)
        {
        	// parseData never adds to thirdList, so this branch is always taken and an empty list
        	// is returned.
        	if (thirdList.size() <= firstIndex)
            {
                return new ArrayList<County>();
            }
            List<List<County>> cities = thirdList.get(firstIndex);
            if (cities.size() <= secondIndex)
            {
                return new ArrayList<County>();
            }
            return cities.get(secondIndex);
        }

        @Override
        public boolean isOnlyTwo()
        {
            return true;
        }

        /**
         * Generate the specified format data for picker.
         *
         * @param data source data
         */
        @SuppressWarnings("deprecation")
        private void parseData(List<Province> data)
        {
            // The Province and City objects are reused rather than copied, so setProvinceId writes
            // onto the same City instances the picker holds.
            int size = data.size();
            for (int i = 0; i < size; i++)
            {
            	Province province = data.get(i);
                firstList.add(province);
                List<City> cities = province.getCities();
                List<City> secondStage = new ArrayList<City>();
                int size1 = cities.size();

                for (int j = 0; j < size1; j++)
                {
                	City city = cities.get(j);
                    city.setProvinceId(province.getId());
                    
                    secondStage.add(city);
                }
                secondList.add(secondStage);
            }
        }
    }

    public interface OnWheelListener
    {
        /**
         * Callback while the province wheel view is scrolled.
         *
         * @param index    the index of item
         * @param province the item of the given index
         */
        void onProvinceWheeled(int index, Province province);

        /**
         * Callback while the city wheel view is scrolled.
         *
         * @param index the index of item
         * @param city  the item of the given index
         */
        void onCityWheeled(int index, City city);

        /**
         * Callback while the county wheel view is scrolled.
         *
         * @param index  the index of item
         * @param county the item of the given index
         */
        void onCountyWheeled(int index, County county);
    }

    public interface OnAddressPickListener
    {
        /**
         * Callback for picked address.
         *
         * @param province the selected province.
         * @param city     the selected city.
         * @param county   the selected county.
         */
        void onAddressPicked(Province province, City city, County county);
    }
}
