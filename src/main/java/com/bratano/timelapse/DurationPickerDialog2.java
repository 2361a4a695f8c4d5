/*
 * Shows a dialog anchored to the bottom of the screen, holding two number pickers, a value wheel
 * and a unit wheel, and turns the choice into a whole number of seconds. The constructor stores
 * the Activity statically, along with a type code. createDialog inflates the layout and calls
 * init, which by type fills durationPickerValueAarry, picks a default index, sets unitArrayType
 * and fixes the unit wheel to one unit or, for type 6, four units. OK writes value and unit into
 * the TextView and passes calculator's result to Create.setDurationInSeconds; Cancel restores the
 * old text. Both buttons clear the static Activity and the value array, so each showing needs a
 * freshly constructed instance.
 */
package com.bratano.timelapse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import andon.isa.util.MNumberPicker;

import andon.common.CommonMethod;
import com.bratano.common.Log;

import iSA.common.R;

/**
 * 延时视频持续时间的单位数据类型
 */
public class DurationPickerDialog2 implements NumberPicker.OnValueChangeListener, NumberPicker.OnScrollListener {

	private static final String TAG = "DurationPickerDialog ";
    /**
     * Chooses the value list in init. 1: 1–6 hours, default 2. 2: 1–24 hours, default 24. 3:
     * 0.25–72 hours in quarters, default 12. 4: 1–365 days, default 4. 5: 1–24 hours, default 10.
     * 6: 1–365 with a unit wheel.
     */
    private int type;
	private AlertDialog ad;
    /**
     * Static, so a later constructor call replaces it for every instance; clear sets it to null.
     */
    public static Activity activity;
	private MNumberPicker durationPicker;
	private MNumberPicker durationUnitPicker;
    private LinearLayout ll_duration_picker;

    /**
     * The array which stores the numbers, from small to big.
     */
    public String[] durationPickerValueAarry;
    /**
     * 1 for only day;
     * 2 for only hour;
     * 3 for all units.
     */
    public int unitArrayType = 0;

    public DurationPickerDialog2(Activity activity,int type) {
        DurationPickerDialog2.activity = activity;
        this.type = type;
    }

    /**
     * 初始化滚轮界面（数据和单位）
     *
     * @param durationPicker
     * @param durationUnitPicker
     */
    public void init(NumberPicker durationPicker, NumberPicker durationUnitPicker){
        // Needs activity to be set. UNIT_ALL's order (hours, days, seconds, minutes) is the index
        // order that calculator and the type-6 unit listener switch on.
        String[] UNIT_ONLY_DAY = {activity.getResources().getString(R.string.days)};
        String[] UNIT_ONLY_HOUR = {activity.getResources().getString(R.string.hours)};
        String[] UNIT_ALL = {activity.getResources().getString(R.string.hours), activity.getResources().getString(R.string.days), activity.getResources().getString(R.string.seconds), activity.getResources().getString(R.string.minutes)};
        // Registered before the switch; type 6 then replaces the value-change listener with its
        // own.
        durationUnitPicker.setOnValueChangedListener(this);
        durationUnitPicker.setOnScrollListener(this);
        int defaultIndex = 0;
        switch (type){
            case 1:
                durationPickerValueAarry = CommonMethod.floatArray2StringArray(floatArrayGenerater(0, 6, false));
                defaultIndex = 1;
                unitArrayType = 2;
                durationUnitPicker.setDisplayedValues(UNIT_ONLY_HOUR);
                durationUnitPicker.setMaxValue(0);
                break;
            case 2:
                durationPickerValueAarry = CommonMethod.floatArray2StringArray(floatArrayGenerater(0, 24, false));
                defaultIndex = durationPickerValueAarry.length - 1;
                unitArrayType = 2;
                durationUnitPicker.setDisplayedValues(UNIT_ONLY_HOUR);
                durationUnitPicker.setMaxValue(0);
                break;
            case 3:
                //The second value is a quarter of an hour, so the default value is 47 but not 11
                durationPickerValueAarry = CommonMethod.floatArray2StringArray(floatArrayGeneraterQuarter(0, 24 * 3));
                // Index 47 is the 48th quarter, 48 × 0.25 = 12 hours.
                defaultIndex = 47;
                unitArrayType = 2;
                durationUnitPicker.setDisplayedValues(UNIT_ONLY_HOUR);
                durationUnitPicker.setMaxValue(0);
                break;
            case 4:
                durationPickerValueAarry = CommonMethod.floatArray2StringArray(floatArrayGenerater(0, 365, false));
                defaultIndex = 3;
                unitArrayType = 1;
                durationUnitPicker.setDisplayedValues(UNIT_ONLY_DAY);
                durationUnitPicker.setMaxValue(0);
                break;
            case 5:
                durationPickerValueAarry = CommonMethod.floatArray2StringArray(floatArrayGenerater(0, 12 * 2, false));
                defaultIndex = 9;
                unitArrayType = 2;
                durationUnitPicker.setDisplayedValues(UNIT_ONLY_HOUR);
                durationUnitPicker.setMaxValue(0);
                break;
            case 6:
                durationPickerValueAarry = CommonMethod.floatArray2StringArray(floatArrayGenerater(0, 365, false));
                // The later setValue(defaultIndex) decides the start; defaultIndex stays 0 here,
                // so the wheel opens on the first entry, 1.
                durationPicker.setValue(0);
                unitArrayType = 3;
                durationUnitPicker.setDisplayedValues(UNIT_ALL);
                durationUnitPicker.setMaxValue(UNIT_ALL.length-1);
                // Re-limits the value wheel to the chosen unit: hours up to index 22 (1–23), days
                // 363 (1–364), seconds and minutes 58 (1–59). For hours, seconds or minutes, an
                // index below the new limit is kept, otherwise it resets to 0. Index 100 (101
                // days) switched to hours becomes index 0, value 1.
                durationUnitPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        Log.i(TAG, "unit value changed oldVal=" + oldVal + "  newVal=" + newVal);
                        int tempDataValue = durationPicker.getValue();
                        Log.i(TAG, "data value=" + tempDataValue);
                        switch (newVal) {
                            case 0://时
                                durationPicker.setMaxValue(22);
                                if (tempDataValue < 22) {
                                    durationPicker.setValue(tempDataValue);
                                } else {
                                    durationPicker.setValue(0);
                                }
                                break;
                            case 1://天
                                durationPicker.setMaxValue(363);
                                // No reset is needed, because the previous limit was at most 58,
                                // well below 363.
                                durationPicker.setValue(tempDataValue);
                                break;
                            case 2://秒
                            case 3://分
                                durationPicker.setMaxValue(58);
                                if (tempDataValue < 58) {
                                    durationPicker.setValue(tempDataValue);
                                } else {
                                    durationPicker.setValue(0);
                                }
                                break;
                        }
                    }
                });
                break;
        }

        durationPicker.setDisplayedValues(durationPickerValueAarry);
        durationPicker.setOnValueChangedListener(this);
        durationPicker.setOnScrollListener(this);
        durationPicker.setMinValue(0);
        // Type 6 starts with indexes 0–22, and only its unit listener changes this later. The
        // other types cover their whole value array.
        durationPicker.setMaxValue(type == 6 ? 22 : durationPickerValueAarry.length - 1);
        // Called after min and max are set, and NumberPicker clamps the value into that range.
        durationPicker.setValue(defaultIndex);

        durationUnitPicker.setMinValue(0);
        // Index 0 is hours in UNIT_ALL, and the only entry for the single-unit types.
        durationUnitPicker.setValue(0);


    }

    /**
     * 弹出时间间隔选择对话框
     * @param uiView
     * @return the dialog that is shown
     */
    public AlertDialog createDialog(final TextView uiView) {

        final String originalStr = uiView.getText().toString().trim();
        ll_duration_picker = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.timelapse_duration_picker, null);
        durationPicker = (MNumberPicker) ll_duration_picker.findViewById(R.id.np_timelapse_create_setting_duration_picker);
        durationUnitPicker = (MNumberPicker) ll_duration_picker.findViewById(R.id.np_timelapse_create_setting_duration_unit_picker);
        // Stops the pickers' inner input field from taking focus, so values change only by
        // scrolling.
        durationPicker.setDescendantFocusability(MNumberPicker.FOCUS_BLOCK_DESCENDANTS);
        durationUnitPicker.setDescendantFocusability(MNumberPicker.FOCUS_BLOCK_DESCENDANTS);
        init(durationPicker, durationUnitPicker);
        ad = new AlertDialog.Builder(activity)
                .setView(ll_duration_picker)
                .setPositiveButton(
                        activity.getString(R.string.OK),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Must run before clear, because getUnitString and calculator read
                                // the array, the activity and the pickers, which clear partly
                                // nulls.
                                uiView.setText(" " + durationPickerValueAarry[durationPicker.getValue()] + " " + getUnitString());
                                Log.d(TAG, "calculator calculat = " + calculator());
                                // calculator is also called in the log line above; both calls read
                                // the same picker state and give the same result.
                                Create.setDurationInSeconds(calculator());
                                clear();
                            }
                        })
                .setNegativeButton(
                        activity.getString(R.string.Cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                uiView.setText(" " + originalStr);
                                clear();
                            }
                        }).create();
        Window w = ad.getWindow();
        w.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        ad.show();
        return ad;
    }
    private void clear() {
        activity = null;
        durationPickerValueAarry = null;
    }
    /**
     * Parses the displayed value at the picker's index as a float, multiplies it by the seconds
     * per unit, and truncates to int. Type 3's default 12 hours gives 43200. Type 6 with value 5
     * and minutes gives 300. The largest, 365 days, is 31,536,000 and fits in an int.
     */
    protected int calculator() {
        int intervalInSeconds = 0;
        float read = Float.valueOf(durationPickerValueAarry[durationPicker.getValue()]);
        Log.d(TAG, "calculator picker value" + read);
        switch (unitArrayType) {
            case 1:
                Log.d(TAG, "calculator unit: days");
                intervalInSeconds = (int) (read * 24 * 3600);
                break;
            case 2:
                Log.d(TAG, "calculator unit hours");
                intervalInSeconds = (int) (read * 3600);
                break;

            case 3:
                // Index meaning follows UNIT_ALL: 0 hours, 1 days, 2 seconds, 3 minutes.
                switch (durationUnitPicker.getValue()) {
                    case 0:
                        Log.d(TAG, "calculator unit hours");
                        intervalInSeconds = (int) (read * 3600);
                        break;
                    case 1:
                        Log.d(TAG, "calculator unit: days");
                        intervalInSeconds = (int) (read * 24 * 3600);
                        break;
                    case 2:
                        // Seconds need no factor; the cast truncates any fraction.
                        intervalInSeconds = (int) read;
                        break;
                    case 3:
                        Log.d(TAG, "calculator unit munites");
                        intervalInSeconds = (int) (read * 60);
                        break;
                }
                break;
        }
        return intervalInSeconds;
    }
    /**
     * Rebuilds the same unit arrays as init, so activity must still be set. Only type 6 depends on
     * the unit wheel's position.
     */
    private String getUnitString(){
        String unitString="";
        String[] UNIT_ONLY_DAY = {activity.getResources().getString(R.string.days)};
        String[] UNIT_ONLY_HOUR = {activity.getResources().getString(R.string.hours)};
        String[] UNIT_ALL = {activity.getResources().getString(R.string.hours), activity.getResources().getString(R.string.days), activity.getResources().getString(R.string.seconds), activity.getResources().getString(R.string.minutes)};
        switch (unitArrayType){
            case 1:
                unitString = UNIT_ONLY_DAY[0];
                break;
            case 2:
                unitString = UNIT_ONLY_HOUR[0];
                break;
            case 3:
                unitString = UNIT_ALL[durationUnitPicker.getValue()];
                break;
        }
        return unitString;
    }

    /**
     * Both listener bodies do nothing. For type 6 the unit wheel's change listener is replaced in
     * init anyway.
     */
    @Override
    public void onScrollStateChange(NumberPicker view, int scrollState) {
    }

    /**
     * 数值变化时
     * @param numberPicker  The NumberPicker associated with this listener.
     * @param oldVal The previous value.原始值
     * @param newVal The new value.新的值.
     */
    @Override
    public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
    }

    /**
     * Produces maxValue − minValue entries, starting one step above minValue, so minValue itself
     * is left out. (0, 6, false) gives 1…6; with isHalf, (0, 2) gives 0.5, 1, 1.5, 2. Negative
     * bounds are raised to 0; every caller here passes 0 as the minimum.
     */
    private float[] floatArrayGenerater(int minValue, int maxValue, boolean isHalf) {
        if (maxValue < 0) {
            maxValue = 0;
        }
        if (minValue < 0) {
            minValue = 0;
        }
        int size;
        if (isHalf) {
            size = (maxValue - minValue) * 2;
        }else {
            size = maxValue - minValue;
        }
        float[] floatArray = new float[size];
        if(isHalf) {
            for (int i = 0; i < size; i++) {
                floatArray[i] = minValue + ((i+1) * (float) 0.5);
            }
        } else{
            for (int i = 0; i < size; i++) {
                floatArray[i] = minValue + ((i+1) * (float) 1);
            }
        }
        return floatArray;
    }

    //Generate float values between two integers
    private float[] floatArrayGeneraterQuarter(int minValue, int maxValue) {
        if (maxValue < 0) {
            maxValue = 0;
        }
        if (minValue < 0) {
            minValue = 0;
        }
        int size;
        // Four entries per unit, so (0, 72) gives 288 values from 0.25 to 72.
        size = (maxValue - minValue) * 4;

        float[] floatArray = new float[size];
        for (int i = 0; i < size; i++) {
            floatArray[i] = minValue + ((i+1) * (float) 0.25);
        }
        return floatArray;
    }
    /**
     * 获取 NumberPicker 类自带的输入框进行修改
     * Finds the NumberPicker's own input field.
     */
    private EditText findInput(ViewGroup np) {
        // Returns the first direct child that is an EditText, in child order, or null when there
        // is none.
        int count = np.getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = np.getChildAt(i);
            if (child instanceof ViewGroup) {
                findInput((ViewGroup) child);
            } else if (child instanceof EditText) {
                return (EditText) child;
            }
        }
        return null;
    }

}
