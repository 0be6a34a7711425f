/*
 * Shows the settings menu as six rows. Tapping a row sends one action code to the host through
 * callBack and does nothing else. The password change, password recovery, entry removal,
 * backgrounds and font rows each map to their own BUNDLE_OPERATION code, and the back row maps to
 * BUNDLE_OPERATION_BACK. Which screen follows is left to the listener. The Settings object passed
 * to newInstance is read back from the arguments only to pick the font applied to the inflated
 * layout.
 */
package com.weltenia.SecretDiaryWithPassword.fragments;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.weltenia.SecretDiaryWithPassword.R;
import com.weltenia.SecretDiaryWithPassword.helpers.C;
import com.weltenia.SecretDiaryWithPassword.objects.Settings;

@SuppressLint("NewApi")
public class FragmentSettings extends BaseFragment {

	private LinearLayout layBack;
	private LinearLayout layChangePassword;
	private LinearLayout layPasswordRecovery;
	private LinearLayout layEntriesSettings;
	private LinearLayout layBackgrounds;
	private LinearLayout layFont;

	/**
	 * The "settings" key written here is the one onCreateView reads. If one is renamed without the
	 * other, getParcelable returns null there.
	 */
	public static FragmentSettings newInstance(Settings settings) {
		FragmentSettings frag = new FragmentSettings();

		Bundle args = new Bundle();
		args.putParcelable("settings", settings);
		frag.setArguments(args);

		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settings, null);

		// Used only for the font below, so unlike the other fragments it need not be final.
		Settings settings = getArguments().getParcelable("settings");

		// Each row follows one pattern. With no listener attached a tap does nothing; otherwise a
		// fresh Bundle carrying just the action code is sent along with getTag().
		layBack = (LinearLayout) view.findViewById(R.id.layBack);
		layBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBack != null) {
					Bundle params = new Bundle();
					// Back sends BUNDLE_OPERATION_BACK, the same code every fragment here uses for
					// back.
					params.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_BACK);
					callBack.onFragmentOperation(getTag(), params);
				}
			}
		});

		// set change password layout
		layChangePassword = (LinearLayout) view
				.findViewById(R.id.layChangePassword);
		layChangePassword.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (callBack != null) {
					Bundle params = new Bundle();
					params.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_CHANGE_PASSWORD);
					callBack.onFragmentOperation(getTag(), params);
				}
			}
		});

		layPasswordRecovery = (LinearLayout) view
				.findViewById(R.id.layPasswordRecovery);
		layPasswordRecovery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (callBack != null) {
					Bundle params = new Bundle();
					params.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_PASSWORD_RECOVERY);
					callBack.onFragmentOperation(getTag(), params);
				}
			}
		});

		layEntriesSettings = (LinearLayout) view
				.findViewById(R.id.layEntriesSettings);
		layEntriesSettings.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (callBack != null) {
					Bundle params = new Bundle();
					params.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_REMOVE_ENTRIES);
					// This is the same code that the remove-entries screen sends after a
					// password match.
					callBack.onFragmentOperation(getTag(), params);
				}
			}
		});

		layBackgrounds = (LinearLayout) view
				.findViewById(R.id.layBackgrounds);
		layBackgrounds.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (callBack != null) {
					Bundle params = new Bundle();
					params.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_BACKGROUND);
					callBack.onFragmentOperation(getTag(), params);
				}
			}
		});
		
		// The action code is the only payload for every row, including this one. Nothing from
		// Settings is passed on to the listener.
		layFont= (LinearLayout) view.findViewById(R.id.layFont);
		layFont.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (callBack != null) {
					Bundle params = new Bundle();
					params.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_FONT);
					callBack.onFragmentOperation(getTag(), params);
				}
			}
		});

		// The typeface is built from the assets "fonts/" folder using the name Settings holds, and
		// is applied after all listeners are set. setFont receives the inflated layout itself,
		// since the view is not attached yet.
		final Typeface fontFromAsset = Typeface.createFromAsset(getActivity()
				.getAssets(), "fonts/" + settings.getFont());
		setFont((ViewGroup) view.getRootView(), fontFromAsset);

		return view;
	}
}
