package wseemann.media;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Stand-in for FFmpegMediaPlayer, a native FFmpeg media engine. Playback is handed on to
 * android.media.MediaPlayer; recording copies the stream's bytes to a file on a thread of its own.
 * There is no local relay server: getServerAddress() returns the source itself.
 */
public class FFmpegMediaPlayer {

    public interface OnPreparedListener {
        void onPrepared(FFmpegMediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(FFmpegMediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(FFmpegMediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(FFmpegMediaPlayer mp, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(FFmpegMediaPlayer mp, int percent);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(FFmpegMediaPlayer mp);
    }

    private final android.media.MediaPlayer mPlayer = new android.media.MediaPlayer();
    private String mPath;
    private volatile Recorder mRecorder;

    public void setDataSource(String path, boolean serve) throws IOException {
        mPath = path;
        mPlayer.setDataSource(path);
    }

    public String getServerAddress() {
        return mPath;
    }

    public void prepareAsync() {
        mPlayer.prepareAsync();
    }

    public void start() {
        mPlayer.start();
    }

    public void seekTo(int msec) {
        mPlayer.seekTo(msec);
    }

    public void reset() {
        stopRecording();
        mPlayer.reset();
    }

    public void release() {
        stopRecording();
        mPlayer.release();
    }

    public int getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mPlayer.getDuration();
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    public boolean isRecording() {
        Recorder recorder = mRecorder;
        return recorder != null && recorder.isAlive();
    }

    /**
     * Starts copying the current stream to a new file prefix_time in folder.
     *
     * @return the file's path, or null without a source
     */
    public String startRecording(String prefix, String folder) {
        stopRecording();
        if (mPath == null) {
            return null;
        }
        new File(folder).mkdirs();
        File file = new File(folder, prefix + "_" + System.currentTimeMillis() + ".mp3");
        mRecorder = new Recorder(mPath, file);
        mRecorder.start();
        return file.getAbsolutePath();
    }

    public void stopRecording() {
        Recorder recorder = mRecorder;
        mRecorder = null;
        if (recorder != null) {
            recorder.finish();
        }
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        mPlayer.setOnPreparedListener(mp -> listener.onPrepared(this));
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        mPlayer.setOnCompletionListener(mp -> listener.onCompletion(this));
    }

    public void setOnErrorListener(final OnErrorListener listener) {
        mPlayer.setOnErrorListener((mp, what, extra) -> listener.onError(this, what, extra));
    }

    public void setOnInfoListener(final OnInfoListener listener) {
        mPlayer.setOnInfoListener((mp, what, extra) -> listener.onInfo(this, what, extra));
    }

    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        mPlayer.setOnBufferingUpdateListener((mp, percent) -> listener.onBufferingUpdate(this, percent));
    }

    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        mPlayer.setOnSeekCompleteListener(mp -> listener.onSeekComplete(this));
    }

    /** Copies the bytes of a URL to a file until the stream ends or finish() is called. */
    private static class Recorder extends Thread {

        private final String mSource;
        private final File mFile;
        private volatile boolean mFinished;
        private volatile InputStream mInput;

        Recorder(String source, File file) {
            mSource = source;
            mFile = file;
        }

        void finish() {
            mFinished = true;
            InputStream input = mInput;
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }

        @Override
        public void run() {
            try (OutputStream out = new FileOutputStream(mFile)) {
                URLConnection connection = new URL(mSource).openConnection();
                mInput = connection.getInputStream();
                byte[] buffer = new byte[8192];
                int read;
                while (!mFinished && (read = mInput.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                    out.flush();
                }
            } catch (IOException e) {
                // the stream ended or was closed by finish()
            } finally {
                finish();
            }
        }
    }
}
