/*
 * Shows a bottom-aligned dialog for choosing a timelapse interval, with a value picker and a unit
 * picker, and reports the choice in seconds. The static type set by the constructor picks one of
 * six value ranges, default positions and unit sets in init, and isPIR further splits type 3. OK
 * writes the label and hands the seconds to either the PIR trigger setter or the normal interval
 * setter of the settings fragment, depending on isPIR; Cancel restores the earlier text. The value
 * array and unitArrayType are static and are overwritten by each init.
 */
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

public class IntervalePickerDialog implements NumberPicker.OnValueChangeListener, NumberPicker.OnScrollListener {

	private Fragment fragment;
	private LinearLayout ll_intervale_picker;
	private MNumberPicker intervalePicker;
	private MNumberPicker intervaleUnitPicker;
	public static String[] intervalePickerValueAarry;
	public static final String[] UNIT_ONLY_SECONDS = { "seconds" };
	public static final String[] UNIT_ONLY_MINUTES = { "minutes" };
	/**
	 * Index order seconds, minutes, hours must match the inner switch in calculator.
	 */
	public static final String[] UNIT_ALL = { "seconds", "minutes", "hours" };
	/**
	 * 1 means seconds only, 2 minutes only, 3 the unit taken from the second picker; set by init
	 * and read by calculator and getUnitString.
	 */
	public static int unitArrayType = 0;

	private AlertDialog ad;

	/**
	 * Static, so constructing another dialog changes the range used by any instance that calls
	 * init afterwards.
	 */
	private static int type = 0;

	public IntervalePickerDialog(Fragment fragment, int type) {
		this.fragment = fragment;
		IntervalePickerDialog.type = type;
	}

	public void init(NumberPicker np, NumberPicker np2, boolean isPIR) {
		switch (type) {
		case 1:
			// Steps of 5 from 5 to 300 give 295 / 5 + 1 = 60 entries; default index 2 shows 15
			// seconds.
			intervalePickerValueAarry = CommonMethod.floatArray2StringArray(floatArrayGeneraterWithIntervale(5, 300, 5));
			np.setDisplayedValues(intervalePickerValueAarry);
			np.setMinValue(0);
			np.setMaxValue(intervalePickerValueAarry.length - 1);
			np.setValue(2);
			unitArrayType = 1;
			np2.setDisplayedValues(UNIT_ONLY_SECONDS);
			// A single-entry unit list: max 0 leaves the unit picker with one position.
			np2.setMaxValue(0);
			break;
		case 2:
			// Half steps from 0.5 to 60 give 120 entries; index 3 is 2 minutes.
			intervalePickerValueAarry = CommonMethod.floatArray2StringArray(floatArrayGenerater(0, 60, true));
			np.setDisplayedValues(intervalePickerValueAarry);
			np.setMinValue(0);
			np.setMaxValue(intervalePickerValueAarry.length - 1);
			np.setValue(3);
			unitArrayType = 2;
			np2.setDisplayedValues(UNIT_ONLY_MINUTES);
			np2.setMaxValue(0);
			break;
		case 3:
			if (isPIR) {
				// PIR range: 5 to 60 in steps of 5, 12 entries; index 1 is 10 seconds.
				intervalePickerValueAarry = CommonMethod
						.floatArray2StringArray(floatArrayGeneraterWithIntervale(5, 60, 5));
				np.setDisplayedValues(intervalePickerValueAarry);
				np.setMinValue(0);
				np.setMaxValue(intervalePickerValueAarry.length - 1);
				np.setValue(1);
				unitArrayType = 1;
				np2.setDisplayedValues(UNIT_ONLY_SECONDS);
				np2.setMaxValue(0);
			} else {
				// 0.5 to 30 in half steps, 60 entries; index 9 is 5 minutes.
				intervalePickerValueAarry = CommonMethod.floatArray2StringArray(floatArrayGenerater(0, 30, true));
				np.setDisplayedValues(intervalePickerValueAarry);
				np.setMinValue(0);
				np.setMaxValue(intervalePickerValueAarry.length - 1);
				np.setValue(9);
				unitArrayType = 2;
				np2.setDisplayedValues(UNIT_ONLY_MINUTES);
				np2.setMaxValue(0);
			}
			break;
		case 4:
			intervalePickerValueAarry = CommonMethod.floatArray2StringArray(floatArrayGenerater(0, 60, true));
			np.setDisplayedValues(intervalePickerValueAarry);
			np.setMinValue(0);
			np.setMaxValue(intervalePickerValueAarry.length - 1);
			// Same range as type 2 with the same default of 2 minutes.
			np.setValue(3);
			unitArrayType = 2;
			np2.setDisplayedValues(UNIT_ONLY_MINUTES);
			np2.setMaxValue(0);
			break;
		case 5:
			intervalePickerValueAarry = CommonMethod.floatArray2StringArray(floatArrayGenerater(0, 60, true));
			np.setDisplayedValues(intervalePickerValueAarry);
			np.setMinValue(0);
			np.setMaxValue(intervalePickerValueAarry.length - 1);
			// Same range as type 2, but index 1 starts on 1 minute.
			np.setValue(1);
			unitArrayType = 2;
			np2.setDisplayedValues(UNIT_ONLY_MINUTES);
			np2.setMaxValue(0);
			break;
		case 6:
			// Whole values 1 to 60 with all three units; the defaults give 1 of the first unit,
			// seconds.
			intervalePickerValueAarry = CommonMethod.floatArray2StringArray(floatArrayGenerater(0, 60, false));
			np.setDisplayedValues(intervalePickerValueAarry);
			np.setMinValue(0);
			np.setMaxValue(intervalePickerValueAarry.length - 1);
			np.setValue(0);
			unitArrayType = 3;
			np2.setDisplayedValues(UNIT_ALL);
			np2.setMaxValue(UNIT_ALL.length - 1);
			break;
		}
		// Listeners and the unit picker's minimum and start position are applied after the switch,
		// for every type.
		np.setOnValueChangedListener(this);
		np.setOnScrollListener(this);
		np2.setOnValueChangedListener(this);
		np2.setOnScrollListener(this);
		np2.setMinValue(0);
		np2.setValue(0);
	}

	public AlertDialog createDialog(final TextView uiView, final boolean isPIR) {
		// Local and final so the Cancel listener can capture it; unlike the duration dialog the
		// label is written without a leading space.
		final String originalStr = uiView.getText().toString().trim();
		ll_intervale_picker = (LinearLayout) fragment.getActivity().getLayoutInflater()
				.inflate(R.layout.timelapse_interval_picker, null);
		intervalePicker = (MNumberPicker) ll_intervale_picker
				.findViewById(R.id.np_timelapse_create_setting_interval_picker);
		intervaleUnitPicker = (MNumberPicker) ll_intervale_picker
				.findViewById(R.id.np_timelapse_create_setting_interval_unit_picker);
		init(intervalePicker, intervaleUnitPicker, isPIR);
		ad = new AlertDialog.Builder(fragment.getActivity()).setView(ll_intervale_picker)
				.setPositiveButton(fragment.getString(R.string.OK), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

						uiView.setText(intervalePickerValueAarry[intervalePicker.getValue()] + " " + getUnitString());
						// isPIR is the same flag passed to init, so the range shown and the setter
						// receiving the seconds stay consistent.
						if (isPIR) {
							Fragment4_2c_timelapse_create_setting.setPirTriggerIntervale(calculator());
						} else {
							Fragment4_2c_timelapse_create_setting.setNormalIntervaleInSeconds(calculator());
						}
					}
				}).setNegativeButton(fragment.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						uiView.setText(originalStr);
					}
				}).create();
		ad.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		ad.show();
		return ad;
	}

	/**
	 * Parses the shown value back and scales it by unit; e.g. 2.5 minutes gives 150 and 15 seconds
	 * gives 15. The cast truncates fractions of a second, and an unmatched type returns 0.
	 */
	protected int calculator() {
		int temp = 0;
		float value = Float.valueOf(intervalePickerValueAarry[intervalePicker.getValue()]);
		switch (unitArrayType) {
		case 1:
			temp = ((int) value);
			break;
		case 2:
			temp = ((int) (value * 60));
			break;
		case 3:
			switch (intervaleUnitPicker.getValue()) {
			case 0:
				temp = ((int) value);
				break;
			case 1:
				temp = ((int) (value * 60));
				break;
			case 2:
				temp = (int) (value * 3600);
				break;
			}
			break;
		}
		return temp;
	}

	private String getUnitString() {
		String str = "";
		switch (unitArrayType) {
		case 1:
			str = UNIT_ONLY_SECONDS[0];
			break;
		case 2:
			str = UNIT_ONLY_MINUTES[0];
			break;
		case 3:
			str = UNIT_ALL[intervaleUnitPicker.getValue()];
			break;
		}
		return str;
	}

	@Override
	public void onScrollStateChange(NumberPicker view, int scrollState) {

	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
	}

	/**
	 * Values above minValue up to maxValue in steps of 0.5 or 1, bounds clamped to at least 0; (0,
	 * 60, true) yields 120 entries, 0.5 to 60.
	 */
	private float[] floatArrayGenerater(int minValue, int maxValue, boolean isHalf) {
		float[] floatArray;
		maxValue = maxValue < 0 ? 0 : maxValue;
		minValue = minValue < 0 ? 0 : minValue;

		if (isHalf) {
			floatArray = new float[(maxValue - minValue) * 2];
			for (int i = 0; i < floatArray.length; i++) {
				floatArray[i] = minValue + ((i + 1) * (float) 0.5);
			}
		} else {
			floatArray = new float[(maxValue - minValue)];
			for (int i = 0; i < floatArray.length; i++) {
				floatArray[i] = minValue + ((i + 1) * (float) 1);
			}
		}
		return floatArray;
	}

	/**
	 * Includes both ends when the span divides evenly: (5, 60, 5) gives 55 / 5 + 1 = 12 entries, 5
	 * to 60. Integer division drops a partial last step, so (5, 62, 5) still ends at 60.
	 */
	private float[] floatArrayGeneraterWithIntervale(int minValue, int maxValue, int intervale) {
		float[] floatArray;
		maxValue = maxValue < 0 ? 0 : maxValue;
		minValue = minValue < 0 ? 0 : minValue;
		intervale = intervale < 0 ? 0 : intervale;
		floatArray = new float[((maxValue - minValue) / intervale) + 1];
		for (int i = 0; i < floatArray.length; i++) {
			floatArray[i] = minValue + intervale * i;
		}
		return floatArray;
	}
}
