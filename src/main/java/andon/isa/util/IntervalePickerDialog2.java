/*
 * Shows a dialog at the bottom of the screen with two wheels: a count from 1 to 365 and a unit of
 * seconds, minutes, hours or days. It turns the choice into a whole number of seconds.
 * createDialog saves the label's current text, inflates the layout, calls init to fill and
 * position the wheels, then builds and shows the dialog. OK writes the choice back to the label,
 * keeps both wheel positions in static fields for the next dialog, and passes calculator's result
 * to the menu fragment setter chosen by isPIR. Cancel puts the saved text back.
 */
package andon.isa.util;

import andon.common.CommonMethod;
import andon.isa.fragment.Fragment4_2c_timelapse_create_menu_2a;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import iSA.common.R;

public class IntervalePickerDialog2 implements NumberPicker.OnValueChangeListener, NumberPicker.OnScrollListener {
	private MNumberPicker intervalePicker;
	private MNumberPicker intervaleUnitPicker;
	public static String[] intervalePickerValueAarry;
	/**
	 * Label text, trimmed, taken in createDialog; init tests it for empty and Cancel writes it
	 * back.
	 */
	private String originalStr;
	/**
	 * Tells calculator and getUnitString how to read the unit; init sets it to 3, where the unit
	 * wheel's index picks the unit.
	 */
	public static int unitArrayType = 0;
	private LinearLayout ll_intervale_picker;
	/**
	 * Static, so every instance shares the fragment, type and saved wheel positions of the last
	 * one created or confirmed.
	 */
	private static Fragment fragment;
	private static int type;
	/**
	 * Count-wheel index saved on OK; init restores it only when the label text is non-empty.
	 */
	private static int time;
	private static int number;
	private AlertDialog ad;

	public IntervalePickerDialog2(Fragment fragment, int type) {
		IntervalePickerDialog2.fragment = fragment;
		IntervalePickerDialog2.type = type;
	}

	public void init(NumberPicker intervalePicker, NumberPicker intervaleUnitPicker, boolean isPIR) {
		String[] UNIT_ALL = { fragment.getActivity().getResources().getString(R.string.seconds), fragment.getActivity().getResources().getString(R.string.minutes), fragment.getActivity().getResources().getString(R.string.hours), fragment.getActivity().getResources().getString(R.string.days) };

		// 365 whole values 1 to 365, so wheel index i shows i+1; calculator later parses these
		// displayed strings.
		intervalePickerValueAarry = CommonMethod.floatArray2StringArray(floatArrayGenerater(0, 365, false));
		intervalePicker.setDisplayedValues(intervalePickerValueAarry);
		intervalePicker.setMinValue(0);
		intervalePicker.setMaxValue(intervalePickerValueAarry.length - 1);
		unitArrayType = 3;
		intervalePicker.setOnValueChangedListener(this);
		intervalePicker.setOnScrollListener(this);
		intervaleUnitPicker.setOnValueChangedListener(this);
		intervaleUnitPicker.setOnScrollListener(this);
		intervaleUnitPicker.setMinValue(0);
		intervaleUnitPicker.setDisplayedValues(UNIT_ALL);
		intervaleUnitPicker.setMaxValue(UNIT_ALL.length - 1);
		// Needs originalStr set first, which createDialog does before calling init; an empty label
		// starts the wheels at count 1 and seconds.
		if (originalStr.equals("")) {
			intervalePicker.setValue(0);
			intervaleUnitPicker.setValue(0);
			System.out.println("确实为空");
		} else {
			System.out.println("到这里就不会为空");
			System.out.println("time：" + time);
			System.out.println("number：" + number);
			intervalePicker.setValue(time);
			intervaleUnitPicker.setValue(number);
		}
	}

	public AlertDialog createDialog(final TextView uiView, final boolean isPIR) {
		// Taken before init runs, because init reads it to decide whether to restore the saved
		// wheel positions.
		originalStr = uiView.getText().toString().trim();
		ll_intervale_picker = (LinearLayout) fragment.getActivity().getLayoutInflater().inflate(R.layout.timelapse_interval_picker, null);
		intervalePicker = (MNumberPicker) ll_intervale_picker.findViewById(R.id.np_timelapse_create_setting_interval_picker);
		intervaleUnitPicker = (MNumberPicker) ll_intervale_picker.findViewById(R.id.np_timelapse_create_setting_interval_unit_picker);
		init(intervalePicker, intervaleUnitPicker, isPIR);
		ad = new AlertDialog.Builder(fragment.getActivity()).setView(ll_intervale_picker).setPositiveButton(fragment.getString(R.string.OK), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// The label is rebuilt as a space, the shown count, a space and the unit name, the
				// same leading-space form Cancel restores.
				uiView.setText(" " + intervalePickerValueAarry[intervalePicker.getValue()] + " " + getUnitString());
				// Saved statically so that a later dialog, opened on this now non-empty label,
				// starts at these positions.
				time = intervalePicker.getValue();
				number = intervaleUnitPicker.getValue();
				if (isPIR) {
					Fragment4_2c_timelapse_create_menu_2a.setPirTriggerIntervale(calculator());
				} else {
					Fragment4_2c_timelapse_create_menu_2a.setNormalIntervaleInSeconds(calculator());
				}
			}
		}).setNegativeButton(fragment.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				uiView.setText(" " + originalStr);
			}
		}).create();
		Window window = ad.getWindow();
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		ad.show();
		return ad;
	}

	/**
	 * Parses the shown count back to a float and scales it to seconds by unit; e.g. count index 4
	 * shows 5, and unit index 2 (hours) gives 5*60*60 = 18000. The int cast truncates, and an
	 * unmatched type or unit index leaves 0.
	 */
	protected int calculator() {
		int i = 0;
		float value = Float.valueOf(intervalePickerValueAarry[intervalePicker.getValue()]).floatValue();
		switch (unitArrayType) {
		case 1:
			i = (int) value;
			break;
		case 2:
			i = (int) (value * 60);
			break;
		case 3:
			switch (intervaleUnitPicker.getValue()) {
			case 0:
				i = (int) value;
				break;
			case 1:
				i = (int) (value * 60);
				break;
			case 2:
				i = (int) (value * 60 * 60);
				break;
			case 3:
				i = (int) (value * 60 * 60 * 24);
				break;
			}
			break;
		}
		return i;
	}

	/**
	 * Matches calculator: types 1 and 2 fix seconds or minutes, type 3 takes the name at the unit
	 * wheel's index, any other type gives an empty string.
	 */
	private String getUnitString() {
		String[] UNIT_ONLY_SECONDS = { fragment.getActivity().getResources().getString(R.string.seconds) };
		String[] UNIT_ONLY_MINUTES = { fragment.getActivity().getResources().getString(R.string.minutes) };
		String[] UNIT_ALL = { fragment.getActivity().getResources().getString(R.string.seconds), fragment.getActivity().getResources().getString(R.string.minutes), fragment.getActivity().getResources().getString(R.string.hours), fragment.getActivity().getResources().getString(R.string.days) };
		String s = "";
		switch (unitArrayType) {
		case 1:
			s = UNIT_ONLY_SECONDS[0];
			break;
		case 2:
			s = UNIT_ONLY_MINUTES[0];
			break;
		case 3:
			s = UNIT_ALL[intervaleUnitPicker.getValue()];
			break;
		}
		return s;
	}

	/**
	 * Both callbacks are empty; the wheel values are read only when OK is pressed.
	 */
	@Override
	public void onScrollStateChange(NumberPicker view, int scrollState) {
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
	}

	/**
	 * 
	 * @param minValue
	 *            最小值
	 * @param maxValue
	 *            最大值
	 * @param isHalf
	 *            是否显示小数
	 * @return 返回的步数是差值
	 */
	private float[] floatArrayGenerater(int minValue, int maxValue, boolean isHalf) {
		if (maxValue < 0) {
			maxValue = 0;
		}
		if (minValue < 0) {
			minValue = 0;
		}
		// Entries start one step above minValue and end at maxValue, e.g. (0, 3, true) gives 6
		// entries 0.5, 1.0 up to 3.0.
		int size = 0;
		if (isHalf) {
			size = (maxValue - minValue) * 2;
		} else {
			size = (maxValue - minValue);
		}
		float[] floatArray = new float[size];
		if (isHalf) {
			for (int i = 0; i < floatArray.length; i++) {
				floatArray[i] = minValue + (i + 1) * 0.5f;
			}
		} else {
			for (int i = 0; i < floatArray.length; i++) {
				floatArray[i] = minValue + (i + 1) * 1.0f;
			}
		}
		return floatArray;
	}

	/**
	 * 
	 * @param minValue
	 *            最小值
	 * @param maxValue
	 *            最大值
	 * @param intervale
	 *            间隔值
	 * @return 返回的步数是差值/步距+1
	 */
	private float[] floatArrayGeneraterWithIntervale(int minValue, int maxValue, int intervale) {
		if (maxValue < 0) {
			maxValue = 0;
		}
		if (minValue < 0) {
			minValue = 0;
		}
		if (intervale < 0) {
			intervale = 0;
		}
		// Unlike floatArrayGenerater this includes minValue itself, e.g. (0, 10, 5) gives 3
		// entries 0, 5, 10.
		int resultSize = ((maxValue - minValue) / intervale) + 1;
		float[] floatArray = new float[resultSize];
		for (int i = 0; i < resultSize; i++) {
			floatArray[i] = minValue + i * intervale;
		}
		return floatArray;
	}
}
