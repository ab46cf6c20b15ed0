/*
 * Applies the student-list results posted by StudentListCallback, on the handler's thread. It
 * parses the response into AccountModel entries, appends them to CoachClassSection's students,
 * refreshes the adapter and marks the activity's list as loaded.
 */
package com.quatatra.ski.ui.fragment;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.quatatra.ski.R;
import com.quatatra.ski.model.AccountModel;

import java.lang.reflect.Type;
import java.util.List;

class StudentListHandler extends Handler {
	final CoachClassSection fragment;

	StudentListHandler(final CoachClassSection fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(final Message message) {
		// Runs first for every message, success or failure.
		this.fragment.activity.dismissProgress();
		switch (message.what) {
		case 1:
			try {
				final Gson gson = new Gson();
				final String response = message.obj.toString();
				// AccountListToken supplies the generic List<AccountModel> type, which Gson needs
				// because generic type arguments are erased and cannot be read from List.class.
				final Type type = new AccountListToken(this).getType();
				final List<AccountModel> list;
				// The body is parsed as a bare JSON array. Students are appended, never replaced,
				// and an empty array leaves listLoaded unchanged.
				if (((list = gson.fromJson(response, type)) != null)
						&& (list.size() > 0)) {
					this.fragment.students.addAll(list);
					this.fragment.studentAdapter.notifyDataSetChanged();
					this.fragment.activity.listLoaded = true;
				}

			} catch (Exception ex) {

				// A body that cannot be parsed shows the same failure toast as a failed request.
				this.fragment.activity.showToast(R.string.refresh_list_failure);
				return;
			}
			// This is reached only when parsing succeeded.
			break;

		case 2:
			// A failed request only shows a toast and leaves the current list unchanged.
			this.fragment.activity.showToast(R.string.refresh_list_failure);
			break;
		}
	}
}
