/*
 * Reformats the watched EditText after each edit: it strips every non-digit, regroups the digits
 * four at a time, and puts the cursor back after the same number of digits it followed before.
 */
package com.melvebex.quanyoujiajiao.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 银行卡号输入框：数字每4位用一个空格隔开(读取时去掉空格即可)
 */
public class MyTextWatcher implements TextWatcher {

	private EditText mEditText;
	/**
	 * Set while this watcher calls setText, which fires afterTextChanged again; the nested call
	 * returns at once instead of looping.
	 */
	private boolean isFormatting;

	public MyTextWatcher(EditText editText) {
		mEditText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (isFormatting) {
			return;
		}
		String text = s.toString();
		// 光标前面有几个数字
		int cursor = mEditText.getSelectionEnd();
		// With no selection the end is -1, so the cursor falls back to the end of the text.
		if (cursor < 0 || cursor > text.length()) {
			cursor = text.length();
		}
		int digitsBeforeCursor = 0;
		StringBuilder digits = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c >= '0' && c <= '9') {
				digits.append(c);
				if (i < cursor) {
					digitsBeforeCursor++;
				}
			}
		}
		StringBuilder formatted = new StringBuilder();
		int newCursor = 0;
		for (int i = 0; i < digits.length(); i++) {
			if (i > 0 && i % 4 == 0) {
				formatted.append(' ');
			}
			formatted.append(digits.charAt(i));
			// Example: "12345" with the cursor at the end has 5 digits before it; the formatted
			// "1234 5" puts the cursor at 6.
			if (i < digitsBeforeCursor) {
				newCursor = formatted.length();
			}
		}
		String result = formatted.toString();
		// Returning when nothing changed also ends the cycle for input that is already formatted.
		if (result.equals(text)) {
			return;
		}
		isFormatting = true;
		mEditText.setText(result);
		mEditText.setSelection(Math.min(newCursor, result.length()));
		isFormatting = false;
	}
}
