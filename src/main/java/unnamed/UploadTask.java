package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * ScoreUploader's worker: fetches the request in slot 0 over HTTP and hands the answer (null when
 * the server cannot be reached) to ScoreUploader.handleResponse, then the one queued in slot 1.
 */
final class UploadTask extends Thread {

    private final ScoreUploader uploader;

    UploadTask(ScoreUploader uploader) {
        this.uploader = uploader;
    }

    public final void run() {
        String[] urls = ScoreUploader.getUrls(uploader);
        // Each pass serves slot 0. The loop ends once slot 0 is empty, with running set false
        // under the same lock.
        while (next(urls)) {
            String body = null;
            try {
                // Stored on the uploader before any read, so close() below finds them even when
                // the read throws.
                HttpConnection connection = ScoreUploader.setConnection(uploader, (HttpConnection) Connector.open(urls[0]));
                InputStream in = ScoreUploader.setInput(uploader, connection.openInputStream());
                StringBuffer text = new StringBuffer();
                // Each byte becomes one char with a value from 0 to 255.
                for (int b = in.read(); b != -1; b = in.read()) {
                    text.append((char) b);
                }
                body = text.toString();
            } catch (IOException e) {
                body = null;
            }
            // Closes before taking the lock, whether or not the read failed.
            close();
            synchronized (Core.GameMain.owner) {
                // A failure that stop() asked for is no failure.
                if (body != null || !ScoreUploader.isStopped(uploader)) {
                    ScoreUploader.handleResponse(uploader, body);
                }
                // Cleared whether or not the answer was handled, so a stop covers only the request
                // that was running.
                ScoreUploader.clearStopped(uploader, false);
                // Slot 1 moves into slot 0. Its url is emptied, so next() ends the loop unless a
                // new request is queued.
                urls[0] = urls[1];
                urls[1] = "";
                ScoreUploader.getLevels(uploader)[0] = ScoreUploader.getLevels(uploader)[1];
                uploader.scores[0] = uploader.scores[1];
                uploader.modes[0] = uploader.modes[1];
            }
        }
    }

    /** True while a request waits in slot 0; the check and the running flag go together. */
    private boolean next(String[] urls) {
        synchronized (Core.GameMain.owner) {
            uploader.running = urls[0].length() > 0;
            return uploader.running;
        }
    }

    private void close() {
        try {
            if (ScoreUploader.getInput(uploader) != null) {
                ScoreUploader.getInput(uploader).close();
            }
            if (ScoreUploader.getConnection(uploader) != null) {
                ScoreUploader.getConnection(uploader).close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Cleared even when close throws, so the next request starts with no stream left over.
        ScoreUploader.setInput(uploader, null);
        ScoreUploader.setConnection(uploader, null);
    }
}
