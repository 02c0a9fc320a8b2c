/*
 * Shows each list item's String.valueOf text on a NumberPicker at positions from zero; getters and
 * the listener map the picker's value back to that item.
 */
package com.zyyoona7.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the wheelview library's picker, which no registry here serves: it hands the work
 * to the platform's NumberPicker and has only the members that FirmwareActivity calls.
 */
public class WheelView extends NumberPicker {

    private List<?> data = new ArrayList<>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<?> data) {
        this.data = data;
        String[] shown = new String[data.size()];
        for (int i = 0; i < shown.length; i++) shown[i] = String.valueOf(data.get(i));
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, shown.length - 1));
        setDisplayedValues(shown);
    }

    public void setSelectedItemPosition(int position) {
        setValue(position);
    }

    public int getSelectedItemPosition() {
        return getValue();
    }

    public Object getSelectedItemData() {
        return data.get(getValue());
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        setOnValueChangedListener((picker, oldValue, newValue) ->
                listener.onItemSelected(this, data.get(newValue), newValue));
    }

    public interface OnItemSelectedListener {
        void onItemSelected(WheelView wheelView, Object data, int position);
    }
}
