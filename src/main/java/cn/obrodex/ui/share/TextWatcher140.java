/*
 * Attached to an EditText as a TextWatcher, it acts only after each change; the other two
 * callbacks are empty because the interface requires them.
 */
package cn.obrodex.ui.share;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.minevo.R;

/** Keeps a weibo's text to 140 characters: what goes past is cut. */
public class TextWatcher140 implements TextWatcher {
	public static final int MAX = 140;
	private final Context context;
	private final EditText editText;

	public TextWatcher140(Context context, EditText editText, TextView counter) {
		this.context = context;
		this.editText = editText;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		if (s.length() > MAX) {
			// The delete fires afterTextChanged again, now at 140 characters, so it stops there.
			// Pasting up to 150 characters cuts the last 10 and moves the cursor to the end.
			s.delete(MAX, s.length());
			editText.setSelection(MAX);
			Toast.makeText(context, R.string.input_count_out, Toast.LENGTH_SHORT).show();
		}
	}
}
