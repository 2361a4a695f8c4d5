/*
 * The constructor binds the xml keyboard to the page's KeyboardView and installs the one listener,
 * so the pad works as soon as the object exists. showKeyboard and hideKeyboard only switch the
 * view's visibility, which leaves the caller to decide when the pad appears. Every key edits the
 * EditText's Editable directly at the cursor.
 */
package andon.isa.util;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import iSA.common.R;

/**
 * Number pad from xml/symbols shown in the KeyboardView R.id.keyboard_view of a page. Digit keys
 * type into the bound EditText, Keyboard.KEYCODE_DELETE removes the character before the cursor
 * and Keyboard.KEYCODE_CANCEL hides the pad.
 */
public class KeyboardUtil {

	private KeyboardView keyboardView;
	private Keyboard keyboard;
	private EditText editText;

	public KeyboardUtil(View page, Activity activity, EditText editText) {
		this.editText = editText;
		this.keyboard = new Keyboard(activity, R.xml.symbols);
		this.keyboardView = (KeyboardView) page.findViewById(R.id.keyboard_view);
		keyboardView.setKeyboard(keyboard);
		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(false);
		keyboardView.setOnKeyboardActionListener(listener);
	}

	/**
	 * Only onKey does any work; the other callbacks are empty because the interface requires them.
	 */
	private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {
		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			Editable editable = editText.getText();
			// getSelectionStart gives -1 when the field has no cursor; the text length is then
			// used, so a digit typed into "12" with no cursor lands after the 2.
			int start = editText.getSelectionStart();
			if (start < 0) {
				start = editable.length();
			}
			if (primaryCode == Keyboard.KEYCODE_DELETE) {
				// Both checks keep the range valid: with the cursor at 0 or empty text, delete
				// does nothing.
				if (editable.length() > 0 && start > 0) {
					editable.delete(start - 1, start);
				}
			} else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
				hideKeyboard();
			} else {
				// The key code becomes the character with that value, so each key in xml/symbols
				// must carry its character's code, for example 49 to type '1'; only the selection
				// start is used, so a selected range is not replaced.
				editable.insert(start, Character.toString((char) primaryCode));
			}
		}

		@Override
		public void onPress(int primaryCode) {
		}

		@Override
		public void onRelease(int primaryCode) {
		}

		@Override
		public void onText(CharSequence text) {
		}

		@Override
		public void swipeLeft() {
		}

		@Override
		public void swipeRight() {
		}

		@Override
		public void swipeDown() {
		}

		@Override
		public void swipeUp() {
		}
	};

	public void showKeyboard() {
		keyboardView.setVisibility(View.VISIBLE);
	}

	public void hideKeyboard() {
		keyboardView.setVisibility(View.GONE);
	}
}
