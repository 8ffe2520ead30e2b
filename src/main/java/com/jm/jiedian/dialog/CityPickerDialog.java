/*
 * Bottom-anchored, screen-wide dialog with two linked wheels for picking a province and then one
 * of its cities from a list of LocationBean trees. onCreate inflates the layout and sizes the
 * window, then initViews fills the province wheel and loads the city wheel from the selected
 * province's children. The city wheel is reloaded whenever the province changes and again each
 * time the dialog is shown. The confirm listener receives the dialog itself and reads the choice
 * through getProvince and getCity, which use the province wheel's current item and the city
 * wheel's position.
 */
package com.jm.jiedian.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jm.jiedian.R;
import com.jm.jiedian.pojo.LocationBean;
import com.selrelor.baselib.dialog.CommonDialog.DialogClickListener;
import com.selrelor.baselib.tools.ScreenUtils;
import com.selrelor.baselib.view.wheel.WheelView;
import com.selrelor.baselib.view.wheel.OnItemSelectedListener;
import com.selrelor.baselib.view.wheel.ListWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class CityPickerDialog extends Dialog {

    private Context         context;
    /**
     * Top-level entries, each holding its cities as children. The list must have at least one
     * entry, because initViews and the show listener both read index 0.
     */
    private List<LocationBean>  provinces;
    private TextView        confirmView;
    private TextView        cancelView;
    private WheelView       provinceWheel;
    private WheelView       cityWheel;

    private DialogClickListener onConfirmListener;

    /**
     * Applies the grid_dialog theme. No views exist until onCreate runs.
     */
    public CityPickerDialog(@NonNull Context context, @NonNull List<LocationBean> provinces, DialogClickListener confirmListener) {
        super(context, R.style.grid_dialog);
        this.provinces = provinces;
        this.context = context;
        onConfirmListener = confirmListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_picker_location, null);
        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window takes the full screen width and is pinned to the bottom edge, so the pickers
        // appear as a bottom sheet.
        int width = ScreenUtils.getScreenWidth();
        lp.width = width;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        // Must come after setContentView, because initViews looks its views up by id.
        initViews();
    }


    private void initViews() {
        confirmView = (TextView) findViewById(R.id.confirm_tv);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onConfirmListener != null) {
                    // The listener runs before dismiss and gets this dialog, so it can call
                    // getProvince and getCity for the current choice.
                    onConfirmListener.click(CityPickerDialog.this);
                }
                dismiss();
            }
        });
        cancelView = (TextView) findViewById(R.id.cancel_tv);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        provinceWheel = (WheelView) findViewById(R.id.province_wv);
        provinceWheel.setAdapter(new ListWheelAdapter<LocationBean>(provinces));
        provinceWheel.setTextColorCenter(0xFF333333);
        provinceWheel.setTextColorOut(0xFF999999);
        provinceWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // A new province swaps in that province's cities and jumps back to the first one,
                // so an old city index is not carried into a shorter list.
                cityWheel.setAdapter(new ListWheelAdapter<LocationBean>(getCities(provinces.get(index))));
                cityWheel.setCurrentItem(0);

            }
        });
        provinceWheel.setCyclic(false);
        // cityWheel is assigned only after the province listener is registered. That listener
        // reads the field only when it fires.
        cityWheel = (WheelView) findViewById(R.id.city_wv);
        cityWheel.setAdapter(new ListWheelAdapter<LocationBean>(getCities(provinces.get(0))));
        cityWheel.setTextColorCenter(0xFF333333);
        cityWheel.setTextColorOut(0xFF999999);
        cityWheel.setCyclic(false);

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Each show starts again at the first province and its cities, dropping the wheel
                // positions left from an earlier showing.
                provinceWheel.setCurrentItem(0);
                cityWheel.setAdapter(new ListWheelAdapter<LocationBean>(getCities(provinces.get(0))));
                cityWheel.setCurrentItem(0);
            }
        });
    }

    /**
     * Returns the province's own child list. For a province with null or empty children it returns
     * a one-item list holding a new entry named after the province, so a province X with no cities
     * yields a single city X.
     */
    private List<LocationBean> getCities(LocationBean provinceBean) {
        List<LocationBean> cities = provinceBean.children;
        if (cities == null || cities.isEmpty()) {
            LocationBean city = new LocationBean();
            city.name = provinceBean.name;
            cities = new ArrayList<LocationBean>();
            cities.add(city);
        }
        return cities;
    }

    public String getProvince() {
        // Returns an empty string when there is no current item or the item is not a LocationBean.
        Object obj = provinceWheel.getCurrentItemValue();
        if(obj == null || !(obj instanceof LocationBean)){
            return "";
        }
        return ((LocationBean)obj).name;
    }

    public String getCity() {
        LocationBean province = (LocationBean) provinceWheel.getCurrentItemValue();
        if (province == null) {
            return "";
        }

        // Matches the single entry built by getCities: a childless province reports its own name
        // as the city.
        if (province.children == null || province.children.isEmpty()) {
            return province.name;
        }

        int pos = cityWheel.getCurrentItem();
        // Looks the name up in province.children by wheel position. A position outside the list,
        // such as 5 with three children, falls back to the first child's name.
        if (pos >= province.children.size() || pos < 0) {
            return province.children.get(0).name;
        }
        return province.children.get(pos).name;
    }

}
