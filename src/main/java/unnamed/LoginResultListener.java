/*
 * Receives a login result for SettingsFragment: it hides the progress bar and, on success, clears
 * session data and repaints the account row.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.wellatro.nanshen.R;

class LoginResultListener implements BindCallback {
    final SettingsFragment fragment;

    LoginResultListener(SettingsFragment settingsFragment) {
        super();
        fragment = settingsFragment;
    }

    @Override
    public void onAuthResult(int result) {
        fragment.progressBar.setVisibility(View.GONE);
        if (fragment.loginHandler != null && result == 0) {
            SessionManager.getInstance().clearData();
            fragment.refreshAccountText();
        } else if (result != -2) {
            Toast.makeText(fragment.getActivity(), R.string.operation_fail, Toast.LENGTH_LONG).show();
        }
    }
}
