/*
 * Receives a finished task's result Bundle together with that task's fragment tag.
 */
package com.weltenia.SecretDiaryWithPassword.tasks;

import android.os.Bundle;

public interface TaskCallbacks {
	 public abstract void onTaskPostExecute(String taskTag, Bundle data);
}
