/*
 * Reports an unbind result to the user. When both the request status and the response succeed, it
 * shows a success toast, removes the token at index 0 from the current account and saves the
 * account. Otherwise it shows a failure toast, and both outcomes are logged.
 */
package unnamed;

import android.widget.Toast;

import com.wellatro.nanshen.R;

class UnbindCallback implements RequestCallback {
    final SettingsFragment fragment;

    UnbindCallback(SettingsFragment settingsFragment) {
        super();
        fragment = settingsFragment;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onStart(Task2 request) {
    }

    @Override
    public void onResult(Task2 req) {
        // Results of any other request type are ignored entirely and not logged.
        if (req instanceof UnbindRequest) {
            final UnbindRequest br = (UnbindRequest) req;

            if (br.getStatus().isSuccess() && br.getResponse().isSuccess()) {
                Toast.makeText(fragment.activity, R.string.operation_succ, Toast.LENGTH_SHORT)
                        .show();
                Account2 account2 = SessionManager.getInstance().getAccount();
                account2.removeToken(0);
                account2.save();
            } else {
                Toast.makeText(fragment.activity, R.string.operation_fail, Toast.LENGTH_SHORT)
                        .show();
            }
            ActionReporter.logPvidEvent(fragment.getActivity(), "unbind3rdParty", "src", "sina");
        }
    }
}
