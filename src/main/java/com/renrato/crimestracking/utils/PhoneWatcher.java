/*
 * Reformats an EditText's contents as a phone number while the user types, using the mask "+#
 * (###) ###-##-##". beforeTextChanged records the net length change, onTextChanged rebuilds the
 * text from its digits and picks a cursor, and afterTextChanged writes both into the view. The two
 * flags keep the setText in afterTextChanged from triggering another reformat.
 */
package com.renrato.crimestracking.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class PhoneWatcher implements TextWatcher {
	private EditText editText;
	private boolean isInTextChanged;
	private boolean isInAfterTextChanged;

	private static final String PHONE_MASK = "+# (###) ###-##-##";
	private final char[] PHONE_MASK_ARRAY = PHONE_MASK.toCharArray();
	private int shiftCursor;
	private int cursor;
	private String text;

	public PhoneWatcher(EditText editText) {
		this.editText = editText;
		isInTextChanged = false;
		isInAfterTextChanged = false;
	}

	@Override
	public synchronized void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// This is positive for insertions, negative for deletions and zero when a replace keeps
		// the length; only its sign is used.
		shiftCursor = after - count;
	}

	@Override
	public synchronized void onTextChanged(CharSequence s, int start, int before, int count) {
		if (!isInTextChanged) {
			isInTextChanged = true;
			StringBuilder phone = new StringBuilder();

			// getting only digits
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c >= '0' && c <= '9') {
					phone.append(c);
				}
			}
			final String phoneString = phone.toString();
			phone.setLength(0);

			// each digit fills the next '#' of the mask; digits beyond the mask are dropped
			for (int stringIndex = 0, maskIndex = 0; stringIndex < phoneString.length(); stringIndex++) {
				final char c = phoneString.charAt(stringIndex);
				while (maskIndex < PHONE_MASK_ARRAY.length) {
					if (PHONE_MASK_ARRAY[maskIndex] == '#') {
						phone.append(c);
						maskIndex++;
						break;
					} else {
						// adding mask element
						phone.append(PHONE_MASK_ARRAY[maskIndex]);
						maskIndex++;
					}
				}
			}

			cursor = editText.getSelectionStart();
			text = phone.toString();
			if (shiftCursor > 0) {
				if (cursor <= text.length()) {
					// Typing the eighth character of "+7 (9161" moves the cursor from 8, past ')'
					// and ' ', to 10, just after the new digit.
					while (cursor > 0 && cursor < PHONE_MASK_ARRAY.length && PHONE_MASK_ARRAY[cursor - 1] != '#') {
						cursor++;
					}
				} else {
					cursor = text.length();
				}
			} else if (shiftCursor < 0) {
				while (cursor > 0 && PHONE_MASK_ARRAY[cursor - 1] != '#') {
					cursor--;
				}
			}
			// A replace that keeps the length can drop characters, leaving the cursor past the text.
			cursor = Math.min(cursor, text.length());

		}
	}

	@Override
	public synchronized void afterTextChanged(Editable s) {
		if (!isInAfterTextChanged) {
			isInAfterTextChanged = true;

			editText.setText(text);
			editText.setSelection(cursor);

			isInTextChanged = false;
			isInAfterTextChanged = false;
		}

	}

}
