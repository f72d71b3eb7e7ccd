package wseemann.media;

import android.os.Handler;
import android.os.Looper;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for FFmpegMediaPlayer, a native FFmpeg media engine. Playback is handed on to
 * android.media.MediaPlayer; recording copies the stream's bytes to a file on a thread of its own.
 * There is no local relay server: getServerAddress() returns the source itself. While an HTTP
 * stream plays, its Shoutcast/Icecast (ICY) stream titles are read on a connection of their own and
 * announced as MEDIA_INFO_METADATA_UPDATE.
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
    private volatile TitleReader mTitleReader;
    private volatile String mStreamTitle;
    private OnInfoListener mOnInfoListener;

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
        if (mTitleReader == null && mPath.startsWith("http")) {
            mTitleReader = new TitleReader(mPath);
            mTitleReader.start();
        }
    }

    public void seekTo(int msec) {
        mPlayer.seekTo(msec);
    }

    private void stopTitleReader() {
        TitleReader reader = mTitleReader;
        mTitleReader = null;
        mStreamTitle = null;
        if (reader != null) {
            reader.finish();
        }
    }

    /**
     * The title that the stream announced last, or null.
     */
    public String getStreamTitle() {
        return mStreamTitle;
    }

    public void reset() {
        stopTitleReader();
        stopRecording();
        mPlayer.reset();
    }

    public void release() {
        stopTitleReader();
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
     * @return the file's path, or null without a source or when the file can't be made
     */
    public String startRecording(String prefix, String folder) {
        stopRecording();
        if (mPath == null) {
            return null;
        }
        new File(folder).mkdirs();
        File file = new File(folder, prefix + "_" + System.currentTimeMillis() + ".mp3");
        try {
            file.createNewFile();
        } catch (IOException e) {
            return null;
        }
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
        mOnInfoListener = listener;
        mPlayer.setOnInfoListener((mp, what, extra) -> listener.onInfo(this, what, extra));
    }

    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        mPlayer.setOnBufferingUpdateListener((mp, percent) -> listener.onBufferingUpdate(this, percent));
    }

    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        mPlayer.setOnSeekCompleteListener(mp -> listener.onSeekComplete(this));
    }

    /** A thread that reads a URL until the stream ends or finish() closes it. */
    private abstract static class StreamThread extends Thread {

        protected final String mSource;
        protected volatile boolean mFinished;
        protected volatile InputStream mInput;

        StreamThread(String source) {
            mSource = source;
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
    }

    /** Copies the bytes of a URL to a file until the stream ends or finish() is called. */
    private static class Recorder extends StreamThread {

        private final File mFile;

        Recorder(String source, File file) {
            super(source);
            mFile = file;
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

    /** Reads the ICY stream titles of an HTTP stream until finish() is called. */
    private class TitleReader extends StreamThread {

        private final Pattern mTitlePattern = Pattern.compile("StreamTitle='(.*?)';");

        TitleReader(String source) {
            super(source);
        }

        @Override
        public void run() {
            try {
                URLConnection connection = new URL(mSource).openConnection();
                connection.setRequestProperty("Icy-MetaData", "1");
                int interval = connection.getHeaderFieldInt("icy-metaint", 0);
                mInput = connection.getInputStream();
                DataInputStream input = new DataInputStream(mInput);
                while (interval > 0 && !mFinished) {
                    input.skipNBytes(interval);
                    byte[] block = new byte[input.readUnsignedByte() * 16];
                    input.readFully(block);
                    Matcher matcher = mTitlePattern.matcher(new String(block, StandardCharsets.UTF_8));
                    if (matcher.find() && !matcher.group(1).equals(mStreamTitle) && !mFinished) {
                        mStreamTitle = matcher.group(1);
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (mTitleReader == this && mOnInfoListener != null) {
                                mOnInfoListener.onInfo(FFmpegMediaPlayer.this,
                                        android.media.MediaPlayer.MEDIA_INFO_METADATA_UPDATE, 0);
                            }
                        });
                    }
                }
            } catch (IOException e) {
                // the stream ended or was closed by finish()
            } finally {
                finish();
            }
        }
    }
}
