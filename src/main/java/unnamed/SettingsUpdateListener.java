/*
 * Links the update check back to SettingsFragment: hiding the update progress restores the arrow
 * icon, and a dismissal needs no action.
 */
package unnamed;

class SettingsUpdateListener implements UpdateListener {
    final SettingsFragment fragment;

    SettingsUpdateListener(SettingsFragment settingsFragment) {
        super();
        fragment = settingsFragment;
    }

    @Override
    public void hideUpdateProgress() {
        fragment.setUpdateProgressVisible(false);
    }

    @Override
    public void onUpdateDismiss() {
    }

}
