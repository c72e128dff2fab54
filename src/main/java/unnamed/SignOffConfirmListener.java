/*
 * Confirms sign-off from the dialog. It clears the session through SettingsFragment.signOff,
 * closes the dialog, then finishes the host activity so the settings screen leaves.
 */
package unnamed;

import android.content.DialogInterface;

class SignOffConfirmListener implements DialogInterface.OnClickListener {
    final SettingsFragment fragment;

    SignOffConfirmListener(SettingsFragment settingsFragment) {
        super();
        fragment = settingsFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.signOff();
        dialogInterface.dismiss();
        fragment.getActivity().finish();
    }
}
