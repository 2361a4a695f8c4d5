/*
 * Builds and shows a bottom-anchored dialog with two pickers, an interval value and its unit, and
 * turns the choice into a count of seconds. createDialog inflates the layout, lets init fill both
 * pickers according to the type given to the constructor, and wires the OK and Cancel buttons. OK
 * writes the shown value and unit into the caller's TextView and hands the seconds from calculator
 * to Create, either as the PIR trigger interval or as the normal interval. Cancel puts the old
 * text back. Both buttons end with clear, which nulls the static activity and the value array that
 * these steps share.
 */
package com.bratano.timelapse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import andon.isa.util.MNumberPicker;

import andon.common.CommonMethod;
import com.bratano.common.Log;

import iSA.common.R;

/**
 * Registered as the listener on both pickers, but its two callbacks are empty. The only picker
 * reaction with any effect is the unit listener that init installs for type 6.
 */
public class IntervalePickerDialog2 implements NumberPicker.OnValueChangeListener, NumberPicker.OnScrollListener {

    private static final String TAG = "IntervalePickerDialog2";

    /**
     * Static, so each new instance overwrites it for all instances. clear sets it to null, so the
     * constructor must run again before another createDialog, which inflates the layout and reads
     * resources through it.
     */
    public static Activity activity;

    /**
     * Labels shown by the value picker. calculator parses the entry at the picker's index back to
     * a float, so the picker's index range and this array must stay aligned.
     */
    public String[] intervalePickerValueAarry;

    private LinearLayout ll_intervale_picker;
    private AlertDialog ad;
    private MNumberPicker intervalePicker;
    private MNumberPicker intervaleUnitPicker;

    /** 1 SECONDS <br>2 MINUTES <br>3 SECONDS / MINUTES / HOURS / DAYS chosen by unit picker*/

    public int unitArrayType = 0;

    /**
     * Selects one of the six range setups in init. Any other value matches no case and leaves the
     * value array unset.
     */
    private int type = 0;

    public IntervalePickerDialog2(Activity pactivity, int type) {
        activity = pactivity;
        this.type = type;

    }

    /**
     * init picker components
     */
    public void init(NumberPicker intervalePicker, NumberPicker intervaleUnitPicker, boolean isPIR) {

        // Unit labels are read from resources here, so activity must be non-null. getUnitString
        // builds the same arrays again when OK is pressed.
        final String[] UNIT_ONLY_SECONDS = {  activity.getResources().getString(R.string.seconds) };
        final String[] UNIT_ONLY_MINUTES = { activity.getResources().getString(R.string.minutes)};
        final String[] UNIT_ALL = {activity.getResources().getString(R.string.seconds), activity.getResources().getString(R.string.minutes), activity.getResources().getString(R.string.hours), activity.getResources().getString(R.string.days)};

        // For type 6 this is replaced by the anonymous listener below, since a NumberPicker keeps
        // only its last value-change listener.
        intervaleUnitPicker.setOnValueChangedListener(this);
        intervaleUnitPicker.setOnScrollListener(this);

        switch (type) {


            // Yields 60 entries (5, 10, …, 300), so the max index is 59. Start index 2 opens on 15
            // seconds.
            case 1: {
                //5 to 300 seconds, slot=5seconds
                intervalePickerValueAarry = CommonMethod.floatArray2StringArray(floatArrayGeneraterWithIntervale(5, 300, 5));
                intervalePicker.setDisplayedValues(intervalePickerValueAarry);
                intervalePicker.setMinValue(0);
                intervalePicker.setMaxValue(intervalePickerValueAarry.length - 1);
                intervalePicker.setValue(2);
                unitArrayType = 1;
                intervaleUnitPicker.setDisplayedValues(UNIT_ONLY_SECONDS);
                // With max 0, and min set to 0 after the switch, the unit picker shows its single
                // label and cannot move.
                intervaleUnitPicker.setMaxValue(0);
                break;
            }
            case 2: {
                //0.5 to 60 minutes, slot=0.5minutes
                intervalePickerValueAarry = CommonMethod.floatArray2StringArray(floatArrayGenerater(0, 60, true));
                intervalePicker.setDisplayedValues(intervalePickerValueAarry);
                intervalePicker.setMinValue(0);
                intervalePicker.setMaxValue(intervalePickerValueAarry.length - 1);
                intervalePicker.setValue(3);
                unitArrayType = 2;
                intervaleUnitPicker.setDisplayedValues(UNIT_ONLY_MINUTES);
                intervaleUnitPicker.setMaxValue(0);
                break;
            }
            case 3: {
                // isPIR comes through createDialog and also decides which Create setter receives
                // the result on OK.
                if (isPIR) {
                    //5 to 60 seconds, slot=5seconds
                    intervalePickerValueAarry = CommonMethod.floatArray2StringArray(floatArrayGeneraterWithIntervale(5, 60, 5));
                    intervalePicker.setDisplayedValues(intervalePickerValueAarry);
                    intervalePicker.setMinValue(0);
                    intervalePicker.setMaxValue(intervalePickerValueAarry.length - 1);
                    // 12 entries from 5 to 60; index 1 opens on 10 seconds.
                    intervalePicker.setValue(1);
                    unitArrayType = 1;
                    intervaleUnitPicker.setDisplayedValues(UNIT_ONLY_SECONDS);
                    intervaleUnitPicker.setMaxValue(0);
                }
                else {
                    //0.5 to 30 minutes, slot=0.5 minutes
                    intervalePickerValueAarry = CommonMethod.floatArray2StringArray(floatArrayGenerater(0, 30, true));
                    intervalePicker.setDisplayedValues(intervalePickerValueAarry);
                    intervalePicker.setMinValue(0);
                    intervalePicker.setMaxValue(intervalePickerValueAarry.length - 1);
                    // 60 entries from 0.5 to 30.0; index 9 opens on 5.0 minutes, which is 300
                    // seconds.
                    intervalePicker.setValue(9);
                    unitArrayType = 2;
                    intervaleUnitPicker.setDisplayedValues(UNIT_ONLY_MINUTES);
                    intervaleUnitPicker.setMaxValue(0);
                }
                break;
            }
            case 4: {
                //0.5 to 60 minutes, slot=0.5minutes
                intervalePickerValueAarry = CommonMethod.floatArray2StringArray(floatArrayGenerater(0,60, true));
                intervalePicker.setDisplayedValues(intervalePickerValueAarry);
                intervalePicker.setMinValue(0);
                intervalePicker.setMaxValue(intervalePickerValueAarry.length - 1);
                intervalePicker.setValue(3);
                unitArrayType = 2;
                intervaleUnitPicker.setDisplayedValues(UNIT_ONLY_MINUTES);
                intervaleUnitPicker.setMaxValue(0);
                break;
            }
            case 5: {
                //0.5 to 60 minutes, slot=0.5minutes
                intervalePickerValueAarry = CommonMethod.floatArray2StringArray(floatArrayGenerater(0,60, true));
                intervalePicker.setDisplayedValues(intervalePickerValueAarry);
                intervalePicker.setMinValue(0);
                intervalePicker.setMaxValue(intervalePickerValueAarry.length - 1);
                intervalePicker.setValue(1);
                unitArrayType = 2;
                intervaleUnitPicker.setDisplayedValues(UNIT_ONLY_MINUTES);
                intervaleUnitPicker.setMaxValue(0);
                break;
            }
            case 6: {
                //1 to 365, unit chosen by the unit picker
                intervalePickerValueAarry = CommonMethod.floatArray2StringArray(floatArrayGenerater(0, 365, false));
                intervalePicker.setDisplayedValues(intervalePickerValueAarry);
                intervalePicker.setMinValue(0);
                intervalePicker.setMaxValue(58);
                intervalePicker.setValue(0);
                unitArrayType = 3;
                intervaleUnitPicker.setDisplayedValues(UNIT_ALL);
                intervaleUnitPicker.setMaxValue(UNIT_ALL.length - 1);
                // On each unit change it resets the value range for the new unit. It keeps the
                // current index when that index is below the new bound, and otherwise falls back
                // to index 0.
                intervaleUnitPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        Log.i(TAG, "unit value changed oldVal=" + oldVal + "  newVal=" + newVal);
                        // The index is read before the range changes, because setMaxValue clamps
                        // the picker's current value to the new max.
                        int tempDataValue = intervalePicker.getValue();
                        Log.i(TAG, "data value=" + tempDataValue);
                        switch (newVal) {
                            case 0: {
                                //seconds
                                //0~58
                                intervalePicker.setMinValue(0);
                                intervalePicker.setMaxValue(58);
                                // Example: index 40 (value 41) is kept, while index 58 (value 59)
                                // falls to index 0 (value 1), because the test is strict.
                                if (tempDataValue < 58) {
                                    intervalePicker.setValue(tempDataValue);
                                }
                                else {
                                    intervalePicker.setValue(0);
                                }
                                break;
                            }
                            case 1: {
                                //minutes
                                //0~58

                                intervalePicker.setMinValue(0);
                                intervalePicker.setMaxValue(58);
                                if (tempDataValue < 58) {
                                    intervalePicker.setValue(tempDataValue);
                                }
                                else {
                                    intervalePicker.setValue(0);
                                }
                                break;
                            }
                            case 2: {
                                //hours
                                //0~22

                                intervalePicker.setMinValue(0);
                                // Hours use indices 0–22, which are values 1–23. Coming from
                                // minutes at index 30 (value 31), the picker resets to index 0 (1
                                // hour).
                                intervalePicker.setMaxValue(22);
                                if (tempDataValue < 22) {
                                    intervalePicker.setValue(tempDataValue);
                                }
                                else {
                                    intervalePicker.setValue(0);
                                }
                                break;
                            }
                            case 3: {
                                //days
                                //0~363
                                intervalePicker.setMinValue(0);
                                // Days use indices 0–363 (values 1–364), so any index kept from
                                // the other units fits without a check.
                                intervalePicker.setMaxValue(363);
                                intervalePicker.setValue(tempDataValue);
                                break;
                            }
                        }

                    }
                });
                break;
            }

        }

        // Registered after the switch. Value changes are not acted on here; the chosen index is
        // read with getValue only when OK is pressed.
        intervalePicker.setOnValueChangedListener(this);
        intervalePicker.setOnScrollListener(this);

        // Runs for every type after the unit range is set, so the unit picker always starts on its
        // first label, which is seconds for type 6.
        intervaleUnitPicker.setMinValue(0);
        intervaleUnitPicker.setValue(0);

    }

    /**
     * create dialog method
     */
    public AlertDialog createDialog(final TextView uiView, final boolean isPIR) {

        // Captured before init touches the pickers, so Cancel can restore the text, prefixed with
        // one space as the OK text is.
        String originalStr = uiView.getText().toString().trim();

        ll_intervale_picker = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.timelapse_interval_picker, null);

        intervalePicker = (MNumberPicker) ll_intervale_picker.findViewById(R.id.np_timelapse_create_setting_interval_picker);
        intervaleUnitPicker =  (MNumberPicker) ll_intervale_picker.findViewById(R.id.np_timelapse_create_setting_interval_unit_picker);

        // Blocking descendant focus keeps each picker's inner edit field from taking focus and
        // raising the keyboard, so values change only by scrolling.
        intervalePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        intervaleUnitPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Must follow the findViewById calls, since init configures these fields and the type 6
        // listener captures the value picker.
        init(intervalePicker, intervaleUnitPicker, isPIR);

        ad = new AlertDialog.Builder(activity).setView(ll_intervale_picker).setPositiveButton(activity.getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	// The label and unit are read before clear runs, because the label needs the value
            	// array and getUnitString needs activity. For example, type 1 at index 2 shows the
            	// label for 15 followed by the seconds string.
            	uiView.setText(" "+intervalePickerValueAarry[intervalePicker.getValue()]+" "+getUnitString());
                if (isPIR) {
                    //PIR setting value
                    Create.setPirTriggerIntervale(calculator());
                }
                else {
                    //normal setting value
                    Create.setNormalIntervaleInSeconds(calculator());
                }
                // Runs after calculator, which also reads the value array; putting it earlier
                // would leave that array null.
                clear();
            }
        }).setNegativeButton(activity.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	uiView.setText(" "+originalStr);
                clear();
            }
        }).create();
        // Anchors the dialog to the bottom centre of the window. show runs here, so callers
        // receive a dialog that is already visible.
        ad.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        ad.show();
        return ad;
    }

    /**
     * Only the OK and Cancel handlers call this. A dialog dismissed another way leaves activity
     * and the array in place.
     */
    private void clear() {
        activity = null;
        intervalePickerValueAarry = null;
    }

    /**
     * Returns seconds for the current choice. It parses the label at the value picker's index and
     * scales it by unitArrayType, or for type 3 by the unit picker's index. Example: 2.5 minutes
     * gives 150, and 364 days gives 364·86400 = 31,449,600, well within int range. The int cast
     * drops any fraction of a second, and an unknown unitArrayType returns 0.
     */
    protected int calculator() {
        int i = 0;
        float value = Float.valueOf(intervalePickerValueAarry[intervalePicker.getValue()]);
        switch (unitArrayType) {
            case 1: {
                i = (int) value;
                break;
            }
            case 2: {
                i = (int) (value * 60);
                break;
            }
            case 3: {
                switch (intervaleUnitPicker.getValue()) {
                    case 0: {
                        //sec
                        i = (int) value;
                        break;
                    }
                    case 1: {
                        //min
                        i = (int) (value * 60);
                        break;
                    }
                    case 2: {
                        //hours
                        i = (int) (value * 3600);
                        break;
                    }
                    case 3: {
                        //days
                        i = (int) (value * 3600 * 24);
                        break;
                    }
                }
                break;
            }
        }

        return i;
    }


    /**
     * Returns the label matching calculator's unit choice, rebuilt from resources on each call. It
     * returns an empty string when unitArrayType is none of 1 to 3.
     */
    private String getUnitString() {

        final String[] UNIT_ONLY_SECONDS = {  activity.getResources().getString(R.string.seconds) };
        final String[] UNIT_ONLY_MINUTES = { activity.getResources().getString(R.string.minutes)};
        final String[] UNIT_ALL = {activity.getResources().getString(R.string.seconds), activity.getResources().getString(R.string.minutes), activity.getResources().getString(R.string.hours), activity.getResources().getString(R.string.days)};

        String tempString = "";
        switch (unitArrayType) {
            case 1: {
                tempString = UNIT_ONLY_SECONDS[0];
                break;
            }
            case 2: {
                tempString = UNIT_ONLY_MINUTES[0];
                break;
            }
            case 3: {
                tempString = UNIT_ALL[intervaleUnitPicker.getValue()];
                break;
            }
        }

        return tempString;

    }

    public void onScrollStateChange(NumberPicker view, int scrollState) {

    }

    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

    }


    /**
     * @param minValue  from
     * @param maxValue  to
     * @param intervale step between values
     */
    private float[] floatArrayGeneraterWithIntervale(int minValue, int maxValue, int intervale) {
        // Negative bounds and a negative step are clamped to 0 before the size is computed.
        if (maxValue < 0) {
            maxValue = 0;
        }
        if (minValue < 0) {
            minValue = 0;
        }
        if (intervale < 0) {
            intervale = 0;
        }
        // Counts the steps from min to max inclusive; a max that is not on the step grid is
        // dropped. For example, 5 to 62 step 5 gives (57/5)+1 = 12 entries, ending at 60.
        int size = (maxValue - minValue) / intervale + 1;

        float[] floatArray = new float[size];

        for (int i = 0; i < size; i++) {
            floatArray[i] = minValue + i * intervale;
        }

        return floatArray;
    }

    /**
     * @param minValue from
     * @param maxValue to
     * @param isHalf   if replace with 0.5f
     */
    private float[] floatArrayGenerater(int minValue, int maxValue, boolean isHalf) {
        if (maxValue < 0) {
            maxValue = 0;
        }
        if (minValue < 0) {
            minValue = 0;
        }

        int size = 0;

        // Entries start one step above minValue and end at maxValue, so minValue itself is
        // excluded. (0, 60, true) gives 120 entries 0.5…60.0, and (0, 365, false) gives 1…365.
        if (isHalf) {
            size = (maxValue - minValue) * 2;
        }
        else {
            size = maxValue - minValue;
        }
        // If maxValue ends up below minValue, size is negative and the array allocation throws
        // NegativeArraySizeException.
        float[] floatArray = new float[size];

        if (isHalf) {
            for (int i = 0; i < size; i++) {
                floatArray[i] = minValue + ( i + 1) * 0.5f;
            }
        }
        else {
            for (int i = 0; i < size; i++) {
                floatArray[i] = minValue + (i + 1) * 1.0f;
            }
        }

        return floatArray;
    }



}
