/*
 * Handles the end of a registration request for RegisterActivity. It first re-enables the submit
 * button and clears the registering flag, then branches on the request status.
 */
package unnamed;

import android.widget.Toast;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.settings.RegisterActivity;

public class RegisterResultListener implements RequestCallback {
    final RegisterActivity activity;

    public RegisterResultListener(RegisterActivity registerActivity) {
        activity = registerActivity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onStart(Task2 request) {
    }

    @Override
    public void onResult(Task2 request) {
        RegisterActivity.getSubmitButton(activity).setEnabled(true);
        RegisterActivity.setRegistering(activity, false);

        // Status 0 goes on to read the server response; 3 shows the network-error toast, and any
        // other code shows the communication-error toast.
        switch (request.getStatus().getCode()) {
            case 0:
                // Response code 30 on an ApiRequestWithStatus shows the retry prompt and skips the
                // logging and success check below.
                if (request instanceof ApiRequestWithStatus
                        && ((ApiRequestWithStatus) (request)).getResponse()
                        .getCode() == 30) {
                    RegisterActivity.showRetryPrompt(activity);
                    break;
                }
                ApiResponse response = (ApiResponse) request;
                int c = response.getResponse().getCode();

                // The event is logged before success is checked, so it is recorded for both
                // outcomes.
                ActionReporter.logActionEvent(activity, "regist", "settings");

                // The response's own success flag, not the status code, picks between the success
                // and failure handlers.
                if (response.getResponse().isSuccess()) {
                    RegisterActivity.onRegisterSuccess(activity, response);
                }
                else {
                    RegisterActivity.onRegisterFailed(activity, response.getResponse());
                }

                break;

            case 3:
                Toast.makeText(activity, R.string.network_error,
                        Toast.LENGTH_LONG).show();
                break;

            default:
                Toast.makeText(activity, R.string.communication_error,
                        Toast.LENGTH_LONG).show();
                break;

        }
    }
}
