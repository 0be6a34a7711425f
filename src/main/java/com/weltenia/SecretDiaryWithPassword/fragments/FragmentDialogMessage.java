/*
 * Builds either a progress dialog or a message dialog with up to two buttons from the arguments
 * set by its factory methods, and sends button presses and cancellation to the hosting activity as
 * BUNDLE_OPERATION_ACTION codes. The factories only fill the argument Bundle and set the
 * translucent style; onCreateView reads the boolean "isProgressBar" to choose the layout and which
 * keys matter. txtMessage is shared between onCreateView and updateMessage, so updating the text
 * works only on a view built with a non-null message.
 */
package com.weltenia.SecretDiaryWithPassword.fragments;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.weltenia.SecretDiaryWithPassword.R;
import com.weltenia.SecretDiaryWithPassword.helpers.C;

public class FragmentDialogMessage extends BaseDialogFragment {
	private TextView txtMessage;
	
	/**
	 * Null button texts are left out of the arguments, and onCreateView reads them back as null to
	 * decide which buttons to wire.
	 */
	public static FragmentDialogMessage newInstance(String title, String message, String positiveButtonText, String negativeButtonText) {
		FragmentDialogMessage frag = new FragmentDialogMessage();
		frag.setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);

		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("message", message);
		if (positiveButtonText != null)
			args.putString("positiveButtonText", positiveButtonText);
		if (negativeButtonText != null)
			args.putString("negativeButtonText", negativeButtonText);

		frag.setArguments(args);
		return frag;
	}
	
	/**
	 * Same as the four-text factory but also stores fontName, the only key onCreateView uses to
	 * call setFont, so dialogs from the other factories keep the layout's own font.
	 */
	public static FragmentDialogMessage newInstance(String title, String message, String positiveButtonText, String negativeButtonText, String fontName) {
		FragmentDialogMessage frag = new FragmentDialogMessage();
		frag.setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);

		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("message", message);
		
		args.putString("fontName", fontName);
		if (positiveButtonText != null)
			args.putString("positiveButtonText", positiveButtonText);
		if (negativeButtonText != null)
			args.putString("negativeButtonText", negativeButtonText);

		frag.setArguments(args);
		return frag;
	}

	/**
	 * One-button form: with no negative text, onCreateView hides the negative button.
	 */
	public static FragmentDialogMessage newInstance(String title, String message, String positiveButtonText) {
		FragmentDialogMessage frag = new FragmentDialogMessage();
		frag.setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);

		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("message", message);
		if (positiveButtonText != null)
			args.putString("positiveButtonText", positiveButtonText);

		frag.setArguments(args);
		return frag;
	}
	
	/**
	 * Progress form with isProgressBar true and no submessage, so txtSubMessage keeps its layout
	 * text.
	 */
	public static FragmentDialogMessage newInstance(String message) {
		FragmentDialogMessage frag = new FragmentDialogMessage();
		frag.setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);

		Bundle args = new Bundle();
		args.putString("message", message);
		args.putBoolean("isProgressBar", true);

		frag.setArguments(args);
		return frag;
	}
	
	/**
	 * With isProgressBar false this builds a message dialog with no title or button texts, so both
	 * buttons keep their layout defaults and get no listeners.
	 */
	public static FragmentDialogMessage newInstance(boolean isProgressBar, String message, String subMessage) {
		FragmentDialogMessage frag = new FragmentDialogMessage();
		frag.setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);

		Bundle args = new Bundle();
		args.putString("message", message);
		args.putString("submessage", subMessage);
		args.putBoolean("isProgressBar", isProgressBar);
		frag.setArguments(args);
		return frag;
	}
	
	/**
	 * Cancel is reported as BUNDLE_OPERATION_CANCELLED. The hosting activity must implement
	 * OnFragmentOperationListener, or the cast throws.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		Bundle bundle = new Bundle();
		bundle.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_CANCELLED);		
		((OnFragmentOperationListener) getActivity()).onFragmentOperation(getTag(), bundle);
		super.onCancel(dialog);
	}
	
	/**
	 * Needs txtMessage, which onCreateView assigns only when the message argument was not null;
	 * call it only after the view exists.
	 */
	public void updateMessage(String message) {
		txtMessage.setText(message);		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = null;

		// The title bar is turned off on the dialog window before any content is inflated, since
		// requestFeature must come before content is added.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// With no arguments, layout stays null and the fragment supplies no content view.
		if (getArguments() != null) {
			if (getArguments().getBoolean("isProgressBar")) {
				// Progress dialogs can be cancelled, which reaches onCancel and reports
				// BUNDLE_OPERATION_CANCELLED; message dialogs below turn this off, so only their
				// buttons report a result.
				getDialog().setCancelable(true);
				
				layout = inflater.inflate(R.layout.fragment_dialog_progress_layout, null);

				String message = getArguments().getString("message");
				if (message != null) {
					txtMessage = ((TextView) layout.findViewById(R.id.txtMessage));
					txtMessage.setText(message);
				}
				
				String subMessage = getArguments().getString("submessage");
				if (subMessage != null)
					((TextView)layout.findViewById(R.id.txtSubMessage)).setText(subMessage);
				
				if (getArguments().getString("fontName") != null) {
					setFont((ViewGroup) layout.getRootView(), Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + getArguments().getString("fontName")));
				}
			} else {
				getDialog().setCancelable(false);

				String title = getArguments().getString("title");
				String message = getArguments().getString("message");
				String positiveButtonText = getArguments().getString("positiveButtonText");
				String negativeButtonText = getArguments().getString("negativeButtonText");

				layout = inflater.inflate(R.layout.fragment_dialog_message_layout, null);

				((TextView)layout.findViewById(R.id.txtTitle)).setText(title);
				if (message != null) {
					txtMessage = ((TextView) layout.findViewById(R.id.txtMessage));
					txtMessage.setText(message);
				}

				// With both texts, positive reports BUNDLE_OPERATION_POSITIVE_BUTTON and negative
				// BUNDLE_OPERATION_NEGATIVE_BUTTON, each after dismissing. With only the positive
				// text, the negative button is hidden. With neither, both buttons keep their layout
				// defaults and have no listeners.
				if (positiveButtonText != null && negativeButtonText != null) {
					((Button) layout.findViewById(R.id.positiveButton)).setText(positiveButtonText);
					((Button) layout.findViewById(R.id.positiveButton)).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Dismiss runs before the activity is notified, so the dialog is
							// already closing when the listener acts on the choice.
							dismiss();
							Bundle bundle = new Bundle();
							bundle.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_POSITIVE_BUTTON);
							
							((OnFragmentOperationListener) getActivity()).onFragmentOperation(getTag(), bundle);
						}
					});

					((Button) layout.findViewById(R.id.negativeButton)).setText(negativeButtonText);
					((Button) layout.findViewById(R.id.negativeButton)).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dismiss();
							Bundle bundle = new Bundle();
							bundle.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_NEGATIVE_BUTTON);
							
							((OnFragmentOperationListener) getActivity()).onFragmentOperation(getTag(), bundle);
						}
					});

				} else if (positiveButtonText != null) {
					((Button) layout.findViewById(R.id.positiveButton)).setText(positiveButtonText);
					((Button) layout.findViewById(R.id.positiveButton)).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dismiss();
							Bundle bundle = new Bundle();
							bundle.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_POSITIVE_BUTTON);

							((OnFragmentOperationListener) getActivity()).onFragmentOperation(getTag(), bundle);
						}
					});

					((Button) layout.findViewById(R.id.negativeButton)).setVisibility(View.GONE);
				}
				
				if (getArguments().getString("fontName") != null) {
					setFont((ViewGroup) layout.getRootView(), Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + getArguments().getString("fontName")));
				}
			}
		}
		
		return layout;
	}

}
