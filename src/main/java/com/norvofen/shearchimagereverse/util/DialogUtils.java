/*
 * Builds and shows confirmation dialogs from resource ids, with a message, positive and negative
 * buttons, an optional title and optional actions, then recolours both buttons grey.
 */
package com.norvofen.shearchimagereverse.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.norvofen.shearchimagereverse.R;

public class DialogUtils {
	/**
	 * Short form: no title, the dialog is cancelable, and the negative button only closes the
	 * dialog.
	 */
	public static void showDialog(int messageId,
            int positiveId,
            int negativeId,
            Activity activity,
            final Runnable positiveAction) {
            showDialog(
            	null,
            	messageId,
            	positiveId, negativeId,
            	true,
            	activity,
            	positiveAction,
            	null
		);		
	}
	
	/**
	 * positiveAction is run without a null check and must not be null; negativeAction may be null.
	 */
	public static void showDialog(Integer titleId,
			int messageId,
            int positiveId,
            int negativeId,
            boolean isCancelable,
            Activity activity,
            final Runnable positiveAction,
            final Runnable negativeAction) {
		
		AlertDialog.Builder	builder = new AlertDialog.Builder(activity);

		if (titleId != null) {
			builder.setTitle(titleId);
		}
		builder.setMessage(messageId);
		
		builder.setPositiveButton(positiveId, new DialogInterface.OnClickListener() {            	
        	@Override
            public void onClick(DialogInterface dialog, int id) {
        		positiveAction.run();
            }
        });
        builder.setNegativeButton(negativeId, new DialogInterface.OnClickListener() {            	
        	@Override
            public void onClick(DialogInterface dialog, int id) {
				if (negativeAction == null) {
					return;
				}

				negativeAction.run();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCancelable(isCancelable);
        dialog.show();

		// Done after show() because getButton returns null before the dialog has been shown.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE)
		      .setTextColor(activity.getResources().getColor(R.color.grey));
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
		      .setTextColor(activity.getResources().getColor(R.color.grey));
    }
}
