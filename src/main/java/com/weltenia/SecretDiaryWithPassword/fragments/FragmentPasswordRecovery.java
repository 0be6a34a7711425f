/*
 * Lets the user set or change the recovery email that the login dialog accepts in its recovery
 * mode. The field is prefilled with the saved address when there is one. Save checks the entry
 * and, if it passes, hands the text to the host through callBack, while the back row only reports
 * a back operation. The fragment does not store anything itself.
 */
package com.weltenia.SecretDiaryWithPassword.fragments;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.weltenia.SecretDiaryWithPassword.R;
import com.weltenia.SecretDiaryWithPassword.helpers.C;
import com.weltenia.SecretDiaryWithPassword.objects.Settings;
import com.utils.toasty.Toasty;

@SuppressLint("NewApi")
public class FragmentPasswordRecovery extends BaseFragment
{

	private LinearLayout layBack;
	private EditText edtRecoveryEmail;
	private Button btnSave;

	/** Empty constructor as per the Fragment documentation */
	public FragmentPasswordRecovery()
	{
	}

	public static FragmentPasswordRecovery newInstance(Settings settings)
	{
		FragmentPasswordRecovery frag = new FragmentPasswordRecovery();

		Bundle args = new Bundle();
		args.putParcelable("settings", settings);

		frag.setArguments(args);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View layout = inflater.inflate(R.layout.fragment_recovery_password, null);

		final Settings settings = getArguments().getParcelable("settings");

		layBack = (LinearLayout) layout.findViewById(R.id.layBack);
		layBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				if (callBack != null)
				{
					Bundle bundle = new Bundle();
					bundle.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_BACK);
					callBack.onFragmentOperation(getTag(), bundle);
				}
			}
		});

		edtRecoveryEmail = (EditText) layout.findViewById(R.id.edtRecoveryEmail);

		// A null saved address leaves the field as the layout defines it.
		if (settings.getRecoveryEmail() != null)
			edtRecoveryEmail.setText(settings.getRecoveryEmail());

		btnSave = (Button) layout.findViewById(R.id.btnSave);
		btnSave.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// An empty or all-whitespace entry is rejected with the invalid email toast.
				if (edtRecoveryEmail.getText().toString().trim().equalsIgnoreCase(""))
				{
					Toasty.showToast(getActivity(), Toasty.TYPE_ERROR, R.string.error_invalid_email);
				}
				else if (edtRecoveryEmail.getText().toString().trim().length() > 0)
				{
					// The pattern is matched against the untrimmed text, and that same untrimmed
					// text is what gets sent. A trailing space, for example, reaches both the
					// matcher and the host as typed.
					if (!C.EMAIL_ADDRESS_PATTERN.matcher(edtRecoveryEmail.getText().toString()).matches())
					{
						Toasty.showToast(getActivity(), Toasty.TYPE_ERROR, R.string.error_invalid_email);
					}
					else
					{
						// With no callback set, a valid address is silently ignored.
						if (callBack != null)
						{
							Bundle bundle = new Bundle();
							bundle.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_PASSWORD_RECOVERY);
							bundle.putString(C.BUNDLE_ITEM, edtRecoveryEmail.getText().toString());
							callBack.onFragmentOperation(getTag(), bundle);
						}
					}
				}
			}
		});

		setFont((ViewGroup) layout.getRootView(), Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + settings.getFont()));

		return layout;
	}
}
