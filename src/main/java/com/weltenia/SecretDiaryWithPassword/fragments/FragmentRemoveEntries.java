/*
 * Asks for the current password and, only when the typed text equals the one in the Settings
 * argument, sends BUNDLE_OPERATION_REMOVE_ENTRIES to the host through callBack. No data is touched
 * here. newInstance packs the Settings into the fragment arguments, and onCreateView reads them
 * back for both the password check and the font to apply.
 */
package com.weltenia.SecretDiaryWithPassword.fragments;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.weltenia.SecretDiaryWithPassword.R;
import com.weltenia.SecretDiaryWithPassword.helpers.C;
import com.weltenia.SecretDiaryWithPassword.objects.Settings;
import com.utils.toasty.Toasty;

@SuppressLint("NewApi")
public class FragmentRemoveEntries extends BaseFragment {

	private LinearLayout layBack;
	private Button btnRemoveAllEntries;
	private EditText edtPassword;

	/**
	 * Settings travels in the arguments under the "settings" key, which onCreateView reads back,
	 * so the two keys must stay identical.
	 */
	public static FragmentRemoveEntries newInstance(Settings settings) {
		FragmentRemoveEntries frag = new FragmentRemoveEntries();

		Bundle args = new Bundle();
		args.putParcelable("settings", settings);
		frag.setArguments(args);

		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_remove_entries, null);
		// Declared final so the button listener can capture it. The check compares against this
		// Settings instance from the arguments.
		final Settings settings = getArguments().getParcelable("settings");

		layBack = (LinearLayout) view.findViewById(R.id.layBack);
		layBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBack != null) {
					Bundle params = new Bundle();
					// Back is reported as BUNDLE_OPERATION_BACK. With no listener attached the
					// click does nothing.
					params.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_BACK);
					callBack.onFragmentOperation(getTag(), params);
				}
			}
		});

		edtPassword = (EditText) view.findViewById(R.id.edtPassword);
		btnRemoveAllEntries = (Button) view
				.findViewById(R.id.btnRemoveAllEntries);
		// String.equals is exact and case-sensitive, so "Abc" does not match "abc", and a null
		// stored password never matches.
		btnRemoveAllEntries.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// check if entered password match current one
				if (!edtPassword.getText().toString()
						.equals(settings.getPwd()))
					Toasty.showToast(getActivity(), Toasty.TYPE_ERROR,
							R.string.error_incorrect_password);
				else {
					// Only an exact match with the stored password sends
					// BUNDLE_OPERATION_REMOVE_ENTRIES. A mismatch shows an error toast and sends
					// nothing.
					if (callBack != null) {
						Bundle params = new Bundle();
						params.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_REMOVE_ENTRIES);
						callBack.onFragmentOperation(getTag(), params);
					}
				}
			}
		});

		// The font file is looked up under the assets "fonts/" folder by the name Settings holds,
		// so a name "a.ttf" loads "fonts/a.ttf".
		final Typeface fontFromAsset = Typeface.createFromAsset(getActivity()
				.getAssets(), "fonts/" + settings.getFont());
		// The view is not attached yet, so getRootView returns the inflated layout itself, and
		// that is what setFont is handed.
		setFont((ViewGroup) view.getRootView(), fontFromAsset);

		return view;
	}
}
