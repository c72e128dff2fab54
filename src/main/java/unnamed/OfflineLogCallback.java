package unnamed;

/**
 * Writes the content to the offline log when the upload is cancelled, fails at the network level
 * or gets an unsuccessful API result.
 */
class OfflineLogCallback implements RequestCallback {
    String content = null;

    public OfflineLogCallback(String content) {
        super();
        this.content = content;

    }

    @Override
    public void onStart(Task2 task) {
    }

    @Override
    public void onResult(Task2 task) {
        LogUploadRequest req = (LogUploadRequest) task;
        boolean isNetworkErr = !req.getStatus().isSuccess();
        // The network status is checked first, so getResponse is read only after a successful
        // transfer.
        if (isNetworkErr || !req.getResponse().isSuccess()) {
            ReportLogger.writeLog(content);
            return;
        }
    }

    @Override
    public void onCancel() {
        ReportLogger.writeLog(content);
    }

}
