package com.weltenia.SecretDiaryWithPassword.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;

import com.weltenia.SecretDiaryWithPassword.MainActivity;

/**
 * Base of the dialogs shown over the activity: callBack is the hosting activity while attached.
 */
public class BaseDialogFragment extends DialogFragment {

	protected OnFragmentOperationListener callBack;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		callBack = (OnFragmentOperationListener) context;
	}

	@Override
	public void onDetach() {
		callBack = null;
		super.onDetach();
	}

	/**
	 * Applies the user's font to every text view in the group.
	 */
	public void setFont(ViewGroup group, Typeface font) {
		((MainActivity) getActivity()).setFont(group, font);
	}
}
