package unnamed;

/**
 * ScoreUploader's worker.
 */
final class UploadTask extends Thread {

    private final ScoreUploader uploader;

    UploadTask(ScoreUploader uploader) {
        this.uploader = uploader;
    }

    public final void run() {
    }
}
