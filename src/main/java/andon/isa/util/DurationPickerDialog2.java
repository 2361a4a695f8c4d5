/*
 * Shows a bottom-aligned dialog with two wheel pickers, a count from 1 to 365 and a unit among
 * hours, days, seconds and minutes, and turns the choice into a number of seconds. createDialog
 * inflates the layout, remembers the label's text and calls init to fill the pickers, then builds
 * the dialog. OK writes the label, stores the picked indexes in static fields and hands the
 * seconds to the timelapse menu fragment, while Cancel restores the old text. Static fields carry
 * the last chosen indexes and the value array across instances, so a later dialog reopens on the
 * previous choice.
 */
package andon.isa.util;

import andon.common.CommonMethod;
import andon.common.Log;
import andon.isa.fragment.Fragment4_2c_timelapse_create_menu_2a;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import iSA.common.R;

public class DurationPickerDialog2 implements NumberPicker.OnValueChangeListener, NumberPicker.OnScrollListener {

	private Fragment fragment;
	private LinearLayout ll_duration_picker;
	private MNumberPicker durationPicker;
	private MNumberPicker durationUnitPicker;
	private String originalStr;
	/**
	 * Shared by every instance; filled by init and read by the OK handler and calculator, so it
	 * reflects the most recent init call.
	 */
	public static String[] durationPickerValueAarry;
	/**
	 * Selects how calculator and getUnitString read the unit; init sets it to 3, meaning the unit
	 * comes from the second picker, while 1 and 2 fix the unit to days or hours.
	 */
	public static int unitArrayType = 0;
	/**
	 * Index of the count picker saved on OK; static so the next dialog can start on it when the
	 * label is not empty.
	 */
	private static int time = 0;
	/**
	 * Index of the unit picker saved on OK, restored together with time.
	 */
	private static int number = 0;

	private AlertDialog ad;
	private static final String TAG = "DurationPickerDialog ";

	private static int type = 0;

	public DurationPickerDialog2(Fragment fragment, int type) {
		this.fragment = fragment;
		DurationPickerDialog2.type = type;
	}

	public void init(NumberPicker np, NumberPicker np2) {

		// Order must match the inner switch in calculator and UNIT_ALL in getUnitString: index 0
		// hours, 1 days, 2 seconds, 3 minutes.
		String[] UNIT_ALL = { fragment.getActivity().getResources().getString(R.string.hours),
				fragment.getActivity().getResources().getString(R.string.days),
				fragment.getActivity().getResources().getString(R.string.seconds),
				fragment.getActivity().getResources().getString(R.string.minutes) };
		// With isHalf false this yields 365 whole values, 1 to 365, so picker index i shows i + 1.
		durationPickerValueAarry = CommonMethod.floatArray2StringArray(floatArrayGenerater(0, 365, false));
		unitArrayType = 3;
		np.setDisplayedValues(durationPickerValueAarry);
		np.setOnValueChangedListener(this);
		np.setOnScrollListener(this);
		np.setMinValue(0);
		// The max is the last array index so every displayed entry is reachable.
		np.setMaxValue(durationPickerValueAarry.length - 1);
		np2.setOnValueChangedListener(this);
		np2.setOnScrollListener(this);
		np2.setMinValue(0);
		np2.setDisplayedValues(UNIT_ALL);
		np2.setMaxValue(UNIT_ALL.length - 1);

		// originalStr is set by createDialog before it calls init, so init must not run before
		// that. An empty label starts both pickers at index 0, which is 1 hour; otherwise the
		// indexes saved on the last OK are restored.
		if (originalStr.equals("")) {
			np.setValue(0);
			np2.setValue(0);

			System.out.println("确实为空");
		} else {
			System.out.println("到这里就不会为空");
			System.out.println("time：" + time);
			System.out.println("number：" + number);
			np.setValue(time);
			np2.setValue(number);
		}
		// Makes the picker's embedded text field accept digits when the user types a count.
		EditText input = findInput(np);
		input.setInputType(InputType.TYPE_CLASS_NUMBER);

	}

	public AlertDialog createDialog(final TextView uiView) {
		// Kept so Cancel can put back the text as it was before the dialog opened.
		originalStr = uiView.getText().toString().trim();
		ll_duration_picker = (LinearLayout) fragment.getActivity().getLayoutInflater()
				.inflate(R.layout.timelapse_duration_picker, null);
		durationPicker = (MNumberPicker) ll_duration_picker.findViewById(R.id.np_timelapse_create_setting_duration_picker);
		durationUnitPicker = (MNumberPicker) ll_duration_picker
				.findViewById(R.id.np_timelapse_create_setting_duration_unit_picker);
		init(durationPicker, durationUnitPicker);
		ad = new AlertDialog.Builder(fragment.getActivity()).setView(ll_duration_picker)
				.setPositiveButton(fragment.getString(R.string.OK), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

						// The label gets a leading space, the shown count and the unit name, e.g.
						// " 2 days".
						uiView.setText(
								" " + durationPickerValueAarry[durationPicker.getValue()] + " " + getUnitString());
						Log.d("DurationPickerDialog calculator", "calculat = " + calculator());
						// Saved only on OK, so Cancel leaves the previous restore point unchanged.
						time = durationPicker.getValue();
						number = durationUnitPicker.getValue();
						Fragment4_2c_timelapse_create_menu_2a.setDurationInSeconds(calculator());
					}
				}).setNegativeButton(fragment.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						uiView.setText(" " + originalStr);

					}
				}).create();
		// Gravity is set on the window before show so the dialog appears at the bottom edge.
		ad.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		ad.show();
		return ad;
	}

	/**
	 * Parses the displayed count back to a float and scales it to seconds by unit; e.g. count 2
	 * with unit index 1 (days) gives 2 * 24 * 3600 = 172800. The int cast truncates any fraction,
	 * and an unmatched unit type returns 0.
	 */
	protected int calculator() {
		int temp = 0;
		float value = Float.valueOf(durationPickerValueAarry[durationPicker.getValue()]);
		Log.d("DurationPickerDialog calculator", "picker value" + value);
		switch (unitArrayType) {
		case 1:
			Log.d("DurationPickerDialog calculator", "unit: days");
			temp = (int) (value * 24 * 3600);
			break;
		case 2:
			Log.d("DurationPickerDialog calculator", "unit hours");
			temp = (int) (value * 3600);
			break;
		case 3:
			switch (durationUnitPicker.getValue()) {
			case 0:
				Log.d("DurationPickerDialog calculator", "unit hours");
				temp = (int) (value * 3600);
				break;
			case 1:
				Log.d("DurationPickerDialog calculator", "unit: days");
				temp = (int) (value * 24 * 3600);
				break;
			case 2:
				temp = (int) (value);
				break;
			case 3:
				Log.d("DurationPickerDialog calculator", "unit munites");
				temp = (int) (value * 60);
				break;
			}
			break;
		}
		return temp;
	}

	/**
	 * Returns the unit name for the current unitArrayType, reading the second picker only in type
	 * 3; an unmatched type yields an empty string.
	 */
	private String getUnitString() {
		final String[] UNIT_ONLY_DAY = { fragment.getActivity().getResources().getString(R.string.days) };
		final String[] UNIT_ONLY_HOUR = { fragment.getActivity().getResources().getString(R.string.hours) };
		final String[] UNIT_ALL = { fragment.getActivity().getResources().getString(R.string.hours),
				fragment.getActivity().getResources().getString(R.string.days),
				fragment.getActivity().getResources().getString(R.string.seconds),
				fragment.getActivity().getResources().getString(R.string.minutes) };
		String str = "";
		switch (unitArrayType) {
		case 1:
			str = UNIT_ONLY_DAY[0];
			break;
		case 2:
			str = UNIT_ONLY_HOUR[0];
			break;
		case 3:
			str = UNIT_ALL[durationUnitPicker.getValue()];
			break;
		}
		return str;
	}

	@Override
	public void onScrollStateChange(NumberPicker view, int scrollState) {

	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		System.out.println("oldVal" + oldVal);
		System.out.println("newVal" + newVal);
	}

	/**
	 * Builds the values above minValue up to maxValue in steps of 0.5 or 1, both bounds clamped to
	 * at least 0; e.g. (0, 3, true) gives 0.5, 1, 1.5, 2, 2.5, 3. minValue itself is never
	 * included.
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

	@SuppressWarnings("unused")
	private float[] floatArrayGeneraterQuarter(int minValue, int maxValue) {
		maxValue = maxValue < 0 ? 0 : maxValue;
		minValue = minValue < 0 ? 0 : minValue;
		float[] floatArray;

		floatArray = new float[(maxValue - minValue) * 4];
		for (int i = 0; i < floatArray.length; i++) {
			floatArray[i] = minValue + ((i + 1) * (float) 0.25);
		}

		return floatArray;
	}

	// Finds the first EditText in the picker's view tree
	private EditText findInput(ViewGroup np) {

		int count = np.getChildCount();

		for (int i = 0; i < count; i++) {

			final View child = np.getChildAt(i);

			// Groups are searched depth-first before later siblings, so the first EditText in tree
			// order is returned, or null if there is none.
			if (child instanceof ViewGroup) {

				EditText nested = findInput((ViewGroup) child);
				if (nested != null) {
					return nested;
				}

			} else if (child instanceof EditText) {

				return (EditText) child;
			}

		}

		return null;

	}
}
