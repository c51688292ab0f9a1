/*
 * Installs one length filter that wraps the stock LengthFilter to add a toast.
 */
package cn.torvozo.msshop.logic.business;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * 输入框的字数限制：超出时截断并提示
 */
public class InputTxtFilter {

	public static void inputFilter(final Context context, EditText editText, final int maxLength) {
		// setFilters replaces any filters already set on the field.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
					int dstart, int dend) {
				CharSequence out = super.filter(source, start, end, dest, dstart, dend);
				// LengthFilter returns null when the input fits unchanged; any other result means
				// the input was cut, even to empty, so the toast shows.
				if (out != null) {
					PromptHelper.showToast(context, "最多输入" + maxLength + "个字符");
				}
				return out;
			}
		} });
	}
}
