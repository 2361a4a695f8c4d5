package com.bratano.ui;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Password field of the camera's access point: the input is masked, getSecurityString returns it
 * and show_Keybord brings up the soft keyboard on it.
 */
public class SecurityPasswordEditText extends EditText {

	public SecurityPasswordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

	public String getSecurityString() {
		return getText().toString();
	}

	public void show_Keybord() {
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
		}
	}
}
