/*
 * Guards the diary with a modal password dialog that can switch to a recovery mode, which asks for
 * the saved recovery email instead. The isLogin flag holds the current mode. showLogin and
 * showRestore flip it and relabel the caption, hint, buttons and input type, and
 * performLoginOrRecover reads it to pick which stored value to compare and which operation to
 * send. The login button and the keyboard's Go action both go through performLoginOrRecover. The
 * dialog is not cancelable, so it stays up until a correct password leads to dismiss.
 */
package com.weltenia.SecretDiaryWithPassword.fragments;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.weltenia.SecretDiaryWithPassword.R;
import com.weltenia.SecretDiaryWithPassword.helpers.C;
import com.weltenia.SecretDiaryWithPassword.objects.Settings;
import com.utils.toasty.Toasty;

/**
 * Dialog fragment asking for the password, with an optional switch to password recovery
 */
@SuppressLint("NewApi")
public class FragmentLogin extends BaseDialogFragment
{

	private EditText edtPassword;
	private TextView txtCaption;
	private Settings settings;
	private Button btnLogin, btnRecover;
	/**
	 * True in login mode and false in recovery mode; first set by the showLogin call at the end of
	 * onCreateView.
	 */
	private boolean isLogin;
	private Toast toast;

	/** Empty constructor as per the Fragment documentation */
	public FragmentLogin()
	{
	}

	public static FragmentLogin newInstance(Settings settings)
	{
		FragmentLogin frag = new FragmentLogin();

		Bundle args = new Bundle();
		args.putParcelable("settings", settings);

		frag.setArguments(args);
		frag.setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
		// The back key and taps outside cannot close the dialog.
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
		// Window features have to be requested before any content is added, so this comes first.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		View layout = inflater.inflate(R.layout.fragment_login, null);

		settings = getArguments().getParcelable("settings");

		txtCaption = (TextView) layout.findViewById(R.id.txtCaption);
		edtPassword = (EditText) layout.findViewById(R.id.edtPassword);
		edtPassword.setOnEditorActionListener(new EditText.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				boolean handled = false;
				// Only the Go action is consumed; any other editor action returns false and gets
				// the default handling.
				if (actionId == EditorInfo.IME_ACTION_GO)
				{
					performLoginOrRecover();
					handled = true;
				}
				return handled;
			}
		});

		btnRecover = (Button) layout.findViewById(R.id.btnRecover);

		// Without a saved recovery email the mode switch is hidden, so the dialog can only be in
		// login mode.
		if (settings.getRecoveryEmail() != null)
		{
			btnRecover.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (isLogin)
						showRestore();
					else
						showLogin();
				}
			});
		}
		else
		{
			btnRecover.setVisibility(View.GONE);
		}

		btnLogin = (Button) layout.findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				performLoginOrRecover();
			}
		});

		// Sets the starting mode, so the field starts empty and masked.
		showLogin();

		setFont((ViewGroup) layout.getRootView(), Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + settings.getFont()));

		return layout;
	}

	/**
	 * Compares entered password with stored password or recovery email address
	 */
	private void performLoginOrRecover()
	{
		if (isLogin)
		{
			// Exact, case-sensitive match: with a stored password of "abc", typing "ABC" shows the
			// error toast.
			if (edtPassword.getText().toString().equals(settings.getPwd()))
			{
				if (callBack != null)
				{
					// Closes the dialog before reporting the login; with no callback set, even a
					// correct password leaves the dialog open.
					dismiss();
					Bundle bundle = new Bundle();
					bundle.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_LOGIN);
					callBack.onFragmentOperation(getTag(), bundle);
				}
			}
			else
			{
				Toasty.showToast(getActivity(), Toasty.TYPE_ERROR, R.string.error_incorrect_password);
			}
		}
		else
		{
			// Also an exact, case-sensitive match, so an address typed with different capitals is
			// rejected.
			if (edtPassword.getText().toString().equals(settings.getRecoveryEmail()))
			{
				if (callBack != null)
				{
					// Unlike a login, a successful recovery leaves the dialog open and still in
					// recovery mode.
					Bundle bundle = new Bundle();
					bundle.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_RECOVER);
					callBack.onFragmentOperation(getTag(), bundle);
				}
			}
			else
			{
				Toasty.showToast(getActivity(), Toasty.TYPE_ERROR, R.string.error_recover);
			}
		}
	}

	/**
	 * Switch to login mode when in recovery mode
	 */
	private void showLogin()
	{
		txtCaption.setText(R.string.type_password);
		edtPassword.setHint(R.string.password);
		// The password variation masks the typed characters; showRestore switches to plain text
		// for the email.
		edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		edtPassword.setText("");

		btnLogin.setText(R.string.login);
		btnRecover.setText(R.string.recover);

		isLogin = true;
	}

	/**
	 * Switch to recovery mode when in login mode
	 */
	private void showRestore()
	{
		txtCaption.setText(R.string.recover_password);
		edtPassword.setHint(R.string.email_address);
		edtPassword.setInputType(InputType.TYPE_CLASS_TEXT);
		// Clearing on the switch keeps a partly typed password from showing unmasked once the
		// input type becomes plain text.
		edtPassword.setText("");

		btnLogin.setText(R.string.recover);
		btnRecover.setText(R.string.cancel);

		isLogin = false;
	}
}
