package com.weltenia.SecretDiaryWithPassword.tasks;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.weltenia.SecretDiaryWithPassword.R;

/**
 * A progress dialog that runs one background task. callBack is the hosting activity while
 * attached; prepareTask starts the task the first time the dialog's view is built.
 */
public class TaskBaseDialogFragment extends DialogFragment {

	protected TaskCallbacks callBack;
	protected TextView txtMessage;
	private boolean isTaskPrepared;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		callBack = (TaskCallbacks) context;
	}

	@Override
	public void onDetach() {
		callBack = null;
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View layout = inflater.inflate(R.layout.task_base_dialog_fragment_layout, null);
		txtMessage = (TextView) layout.findViewById(R.id.txtMessage);
		if (!isTaskPrepared)
			prepareTask();
		return layout;
	}

	/**
	 * Subclasses start their task here after calling super.
	 */
	public void prepareTask() {
		isTaskPrepared = true;
	}
}
