package com.weltenia.SecretDiaryWithPassword.fragments;

import android.os.Bundle;

/**
 * Single channel from these fragments to their host. params always holds a
 * C.BUNDLE_OPERATION_ACTION code.
 */
public interface OnFragmentOperationListener {
	public void onFragmentOperation(String tag, Bundle params);
}
