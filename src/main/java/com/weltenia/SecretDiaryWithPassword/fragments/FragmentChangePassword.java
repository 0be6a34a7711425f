/*
 * Checks the old password against the stored Settings value and the new password against its
 * confirmation, then hands the new text to callBack; each failed check shows one error toast and
 * stops. The checks run in a fixed order, so the first one that fails decides the message.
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

/**
 * Form for changing the password. A valid change is reported as BUNDLE_OPERATION_CHANGE_PASSWORD
 * with the new password as BUNDLE_ITEM. Back reports BUNDLE_OPERATION_BACK.
 */
@SuppressLint("NewApi")
public class FragmentChangePassword extends BaseFragment {
	private EditText edtOldPassword;
	private EditText edtNewPassword;
	private EditText edtConfirmNewPassword;
	private Button btnSaveChanges;
	private LinearLayout layBack;

	public static FragmentChangePassword newInstance(Settings settings) {
		FragmentChangePassword frag = new FragmentChangePassword();

		Bundle args = new Bundle();
		args.putParcelable("settings", settings);
		frag.setArguments(args);

		return frag;
	}

	@SuppressWarnings("deprecation")
	/**
	 * Create a view for fragment
	 * 
	 * @return view of the fragment
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_change_password, null);
		final Settings settings = getArguments().getParcelable("settings");

		layBack = (LinearLayout) layout.findViewById(R.id.layBack);
		layBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBack != null) {
					Bundle bundle = new Bundle();
					bundle.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_BACK);
					callBack.onFragmentOperation(getTag(), bundle);
				}
			}
		});

		edtOldPassword = (EditText) layout.findViewById(R.id.edtOldPassword);
		edtNewPassword = (EditText) layout.findViewById(R.id.edtNewPassword);
		edtConfirmNewPassword = (EditText) layout.findViewById(R.id.edtConfirmNewPassword);

		btnSaveChanges = (Button) layout.findViewById(R.id.btnSaveChanges);
		btnSaveChanges.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// All string checks use equalsIgnoreCase, so an old password typed as "SECRET"
				// matches a stored "secret", and "Abcd" confirmed as "abcd" counts as a match.
				if (!edtOldPassword.getText().toString().equalsIgnoreCase(settings.getPwd())) {
					Toasty.showToast(getActivity(), Toasty.TYPE_ERROR, R.string.error_old_password);
				} else if (!edtNewPassword.getText().toString().equalsIgnoreCase(edtConfirmNewPassword.getText().toString())) {
					Toasty.showToast(getActivity(), Toasty.TYPE_ERROR, R.string.error_no_pass);
				} else if (edtNewPassword.getText().toString().equalsIgnoreCase("")) {
					Toasty.showToast(getActivity(), Toasty.TYPE_ERROR, R.string.error_no_pass);
				} else if (edtNewPassword.getText().toString().length() < 3) {
					Toasty.showToast(getActivity(), Toasty.TYPE_ERROR, R.string.error_password_length);
				} else if (callBack != null) {
					Bundle bundle = new Bundle();
					bundle.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_CHANGE_PASSWORD);
					// The new field's text is sent as typed, so entering "Abcd" with confirmation
					// "abcd" saves "Abcd".
					bundle.putString(C.BUNDLE_ITEM, edtNewPassword.getText().toString());
					callBack.onFragmentOperation(getTag(), bundle);
				}
			}
		});
		
		setFont((ViewGroup) layout.getRootView(), Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + settings.getFont()));
		
		return layout;
	}
}
