/*
 * A modal dialog where the user picks the diary password by typing it twice. The save button and
 * the Go key on the confirm field both call performRegister, which checks length and match and
 * shows an error toast on failure. On success it closes the dialog and passes the password to the
 * host. The dialog is not cancelable, so the user cannot leave it without registering.
 */
package com.weltenia.SecretDiaryWithPassword.fragments;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.weltenia.SecretDiaryWithPassword.R;
import com.weltenia.SecretDiaryWithPassword.helpers.C;
import com.weltenia.SecretDiaryWithPassword.objects.Settings;
import com.utils.toasty.Toasty;

@SuppressLint("NewApi")
public class FragmentRegister extends BaseDialogFragment
{

	private EditText edtPassword, edtConfirm;

	/** Empty constructor as per the Fragment documentation */
	public FragmentRegister()
	{
	}

	public static FragmentRegister newInstance(Settings settings)
	{
		FragmentRegister frag = new FragmentRegister();

		Bundle args = new Bundle();
		args.putParcelable("settings", settings);

		frag.setArguments(args);
		frag.setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
		frag.setCancelable(false);
		return frag;
	}

	@Override
	public void dismiss()
	{
		super.dismiss();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View layout = inflater.inflate(R.layout.fragment_register, null);

		Settings settings = getArguments().getParcelable("settings");

		edtPassword = (EditText) layout.findViewById(R.id.edtPassword);

		edtConfirm = (EditText) layout.findViewById(R.id.edtConfirm);
		// Go on the confirmation field submits; other editor actions return false and get the
		// default handling.
		edtConfirm.setOnEditorActionListener(new EditText.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_GO)
				{
					performRegister();
					handled = true;
				}
				return handled;
			}
		});

		final Button btnSave = (Button) layout.findViewById(R.id.btnSave);
		btnSave.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				performRegister();
			}
		});

		setFont((ViewGroup) layout.getRootView(), Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + settings.getFont()));

		return layout;
	}

	private void performRegister()
	{
		// At least three characters, counted untrimmed, so spaces count. "ab" fails, while "abc"
		// passes if the confirmation matches.
		if (edtPassword.getText().toString().length() < 3)
		{
			Toasty.showToast(getActivity(), Toasty.TYPE_ERROR, R.string.error_password_length);
		}
		else if (!edtPassword.getText().toString().equals(edtConfirm.getText().toString()))
		{
			Toasty.showToast(getActivity(), Toasty.TYPE_ERROR, R.string.error_password_match);
		}
		else
		{
			// With no callback set, valid input leaves the dialog open and nothing is reported.
			if (callBack != null)
			{
				dismiss();
				Bundle bundle = new Bundle();
				// The bundle carries only the password under BUNDLE_ITEM, with no
				// BUNDLE_OPERATION_ACTION entry, unlike the other fragments' reports.
				bundle.putString(C.BUNDLE_ITEM, edtPassword.getText().toString());
				callBack.onFragmentOperation(getTag(), bundle);
			}
		}
	}

}
