package andon.isa.util;

import andon.common.CommonMethod;
import andon.isa.fragment.Fragment4_2c_timelapse_create_setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import iSA.common.R;

/**
 * Duration dialog of the timelapse settings page. The type picks the values and unit as in the
 * timelapse create screen: 1 is 1 to 6 hours, 2 is 1 to 24 hours, 3 is 0.25 to 72 hours in
 * quarters, 4 is 1 to 365 days, 5 is 1 to 24 hours from 10, 6 is a number with a choice of
 * hours, days, seconds or minutes. OK writes " value unit" into the text view and hands the
 * duration in seconds to Fragment4_2c_timelapse_create_setting; Cancel puts the old text back.
 */
public class DurationPickerDialog implements NumberPicker.OnValueChangeListener {

	private Fragment fragment;
	private int type;
	private MNumberPicker durationPicker;
	private MNumberPicker durationUnitPicker;
	private String[] durationPickerValueAarry;
	/** 1: days only, 2: hours only, 3: the unit picker chooses. */
	private int unitArrayType = 0;

	public DurationPickerDialog(Fragment fragment, int type) {
		this.fragment = fragment;
		this.type = type;
	}

	/** Unit names in unit picker order: hours, days, seconds, minutes. */
	private String[] allUnits() {
		return new String[] { fragment.getString(R.string.hours), fragment.getString(R.string.days),
				fragment.getString(R.string.seconds), fragment.getString(R.string.minutes) };
	}

	private void init() {
		String[] onlyHour = { fragment.getString(R.string.hours) };
		int defaultIndex = 0;
		switch (type) {
		case 1:
			durationPickerValueAarry = CommonMethod.floatArray2StringArray(floatArray(0, 6, 1));
			defaultIndex = 1;
			unitArrayType = 2;
			break;
		case 3:
			durationPickerValueAarry = CommonMethod.floatArray2StringArray(floatArray(0, 72, 0.25f));
			defaultIndex = 47;
			unitArrayType = 2;
			break;
		case 4:
			durationPickerValueAarry = CommonMethod.floatArray2StringArray(floatArray(0, 365, 1));
			defaultIndex = 3;
			unitArrayType = 1;
			break;
		case 5:
			durationPickerValueAarry = CommonMethod.floatArray2StringArray(floatArray(0, 24, 1));
			defaultIndex = 9;
			unitArrayType = 2;
			break;
		case 6:
			durationPickerValueAarry = CommonMethod.floatArray2StringArray(floatArray(0, 365, 1));
			defaultIndex = 0;
			unitArrayType = 3;
			break;
		case 2:
		default:
			durationPickerValueAarry = CommonMethod.floatArray2StringArray(floatArray(0, 24, 1));
			defaultIndex = 23;
			unitArrayType = 2;
			break;
		}
		durationPicker.setDisplayedValues(null);
		durationPicker.setMinValue(0);
		durationPicker.setMaxValue(durationPickerValueAarry.length - 1);
		durationPicker.setDisplayedValues(durationPickerValueAarry);
		durationPicker.setValue(defaultIndex);

		String[] units = unitArrayType == 3 ? allUnits()
				: unitArrayType == 1 ? new String[] { fragment.getString(R.string.days) } : onlyHour;
		durationUnitPicker.setDisplayedValues(null);
		durationUnitPicker.setMinValue(0);
		durationUnitPicker.setMaxValue(units.length - 1);
		durationUnitPicker.setDisplayedValues(units);
		durationUnitPicker.setValue(0);
		if (unitArrayType == 3) {
			durationUnitPicker.setOnValueChangedListener(this);
			onValueChange(durationUnitPicker, 0, 0);
		}
	}

	/**
	 * On type 6 each unit has its own top value: 23 hours, 364 days, 59 seconds or minutes. A
	 * value past the new top goes back to the first one.
	 */
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		int top;
		switch (newVal) {
		case 0:
			top = 22;
			break;
		case 1:
			top = 363;
			break;
		default:
			top = 58;
			break;
		}
		int value = durationPicker.getValue();
		durationPicker.setMaxValue(top);
		durationPicker.setValue(value <= top ? value : 0);
	}

	public AlertDialog createDialog(final TextView uiView) {
		final String originalStr = uiView.getText().toString().trim();
		LinearLayout layout = (LinearLayout) fragment.getActivity().getLayoutInflater()
				.inflate(R.layout.timelapse_duration_picker, null);
		durationPicker = (MNumberPicker) layout.findViewById(R.id.np_timelapse_create_setting_duration_picker);
		durationUnitPicker = (MNumberPicker) layout.findViewById(R.id.np_timelapse_create_setting_duration_unit_picker);
		durationPicker.setDescendantFocusability(MNumberPicker.FOCUS_BLOCK_DESCENDANTS);
		durationUnitPicker.setDescendantFocusability(MNumberPicker.FOCUS_BLOCK_DESCENDANTS);
		init();
		AlertDialog ad = new AlertDialog.Builder(fragment.getActivity()).setView(layout)
				.setPositiveButton(fragment.getString(R.string.OK), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						uiView.setText(" " + durationPickerValueAarry[durationPicker.getValue()] + " " + getUnitString());
						Fragment4_2c_timelapse_create_setting.setDurationInSeconds(calculator());
					}
				}).setNegativeButton(fragment.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						uiView.setText(" " + originalStr);
					}
				}).create();
		ad.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		ad.show();
		return ad;
	}

	/** The chosen duration in whole seconds. */
	private int calculator() {
		float value = Float.valueOf(durationPickerValueAarry[durationPicker.getValue()]);
		int unit = unitArrayType == 3 ? durationUnitPicker.getValue() : (unitArrayType == 1 ? 1 : 0);
		switch (unit) {
		case 1:
			return (int) (value * 24 * 3600);
		case 2:
			return (int) value;
		case 3:
			return (int) (value * 60);
		default:
			return (int) (value * 3600);
		}
	}

	private String getUnitString() {
		switch (unitArrayType) {
		case 1:
			return fragment.getString(R.string.days);
		case 3:
			return allUnits()[durationUnitPicker.getValue()];
		default:
			return fragment.getString(R.string.hours);
		}
	}

	/** Values from minValue + step up to maxValue in steps of step. */
	private static float[] floatArray(int minValue, int maxValue, float step) {
		int size = (int) ((maxValue - minValue) / step);
		float[] values = new float[size];
		for (int i = 0; i < size; i++) {
			values[i] = minValue + (i + 1) * step;
		}
		return values;
	}
}
