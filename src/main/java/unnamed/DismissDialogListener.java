/*
 * Closes the dialog when its button is pressed and does nothing else; SettingsFragment uses it as
 * the cancel action of the sign-off prompt.
 */
package unnamed;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final SettingsFragment fragment;

    DismissDialogListener(SettingsFragment settingsFragment) {
        super();
        fragment = settingsFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
