/*
 * Builds an alert dialog that cannot be cancelled, and whose button clicks call abstract hooks
 * that a subclass supplies. The positive button always forwards to onPositiveClicked. The negative
 * button is added only for non-null, non-empty text, and it forwards to onNegativeClicked.
 */
package com.ralrero.common;

import android.app.AlertDialog;
import android.content.DialogInterface;

public abstract class MessageDialogBuilder extends AlertDialog.Builder {

        public MessageDialogBuilder(String positiveText, String negativeText) {
            // The context comes from RoumaanApplication.getCurrentActivity(), so an activity must
            // be current when the builder is created.
            super(RoumaanApplication.getCurrentActivity());
            // Back presses and outside touches do not close the dialog, so the user has to press a
            // button.
            setCancelable(false);
            setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onPositiveClicked();
                }
            });
            if(negativeText!=null && !negativeText.equals("") ) {
                setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onNegativeClicked();
                    }
                });
            }
        }

        public abstract void onDismiss();

        public abstract void onPositiveClicked();

        public abstract void onNegativeClicked();
}
