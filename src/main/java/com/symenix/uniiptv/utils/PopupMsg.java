/*
 * Confirmation dialog whose positive button wipes five named SharedPreferences files of the
 * hosting activity and then shows a toast, while the negative button only closes the dialog.
 */
package com.symenix.uniiptv.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.symenix.uniiptv.R;

public class PopupMsg extends DialogFragment
{
	/**
	 * The fragment framework calls this to build the dialog; getActivity() must be non-null here
	 * because the builder uses it as its context.
	 */
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.dialog_confirmation)
				.setPositiveButton(R.string.clear, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								// Each file is cleared separately, and apply() writes to disk in
								// the background, so the toast can appear before the writes
								// finish.
								getActivity().getSharedPreferences("history", Context.MODE_PRIVATE).edit().clear().apply();
								getActivity().getSharedPreferences("channel_history", Context.MODE_PRIVATE).edit().clear().apply();
								getActivity().getSharedPreferences("channel_fav", Context.MODE_PRIVATE).edit().clear().apply();
								getActivity().getSharedPreferences("data", Context.MODE_PRIVATE).edit().clear().apply();
								getActivity().getSharedPreferences("path", Context.MODE_PRIVATE).edit().clear().apply();
								Toast.makeText(getContext(), "All Cache Cleared!", Toast.LENGTH_SHORT).show();
							}
						})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								// User cancelled the dialog
							}
						});
		// Create the AlertDialog object and return it
		return builder.create();
	}
}
