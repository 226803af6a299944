// Stand-in for the Tencent GVoice SDK's com.tencent.gcloud.voice.GCloudVoiceEngine, offline voice
// messages only (the SDK is not on the build machine). It records from the microphone with
// AudioRecord into a file of 16 kHz 16-bit mono PCM, keeps uploaded recordings in a local folder
// (<files>/gcloudvoice) under the file id it gives, downloads them from there, plays them with
// AudioTrack, and gives as speech-to-text a plain description of the recording (length and
// loudness). Results are queued and handed to the IGCloudVoiceNotify by Poll(), as the real engine
// does. Error codes are this stand-in's own numbers: callers only test for 0.
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

public class GCloudVoiceEngine {

    public static final int GCLOUD_VOICE_SUCC = 0;
    public static final int GCLOUD_VOICE_PARAM_NULL = 0x1001;
    public static final int GCLOUD_VOICE_NEED_SETAPPINFO = 0x1002;
    public static final int GCLOUD_VOICE_INIT_ERR = 0x1003;
    public static final int GCLOUD_VOICE_RECORDING_ERR = 0x1004;
    public static final int GCLOUD_VOICE_MODE_STATE_ERR = 0x1006;
    public static final int GCLOUD_VOICE_PARAM_INVALID = 0x1007;
    public static final int GCLOUD_VOICE_OPENFILE_ERR = 0x1008;
    public static final int GCLOUD_VOICE_NEED_INIT = 0x1009;
    public static final int GCLOUD_VOICE_PLAY_ERR = 0x100A;

    /** SetMode value for offline voice messages, the one mode this stand-in has. */
    public static final int MODE_MESSAGES = 1;

    private static final String TAG = "GCloudVoice";
    private static final int SAMPLE_RATE = 16000;
    private static final int BYTE_RATE = SAMPLE_RATE * 2;
    /** 100 ms of 16-bit mono PCM. */
    private static final int CHUNK_BYTES = BYTE_RATE / 10;

    private static GCloudVoiceEngine instance;

    private File storeDir;
    private String appId;
    private boolean inited = false;
    private int mode = -1;
    private boolean logEnabled = false;
    private int speakerVolume = 100;
    private volatile boolean paused = false;
    private IGCloudVoiceNotify notify;
    private final ConcurrentLinkedQueue<Notification> notifications = new ConcurrentLinkedQueue<>();

    private Thread recordThread;
    private AudioRecord audioRecord;
    private ByteArrayOutputStream recordedPcm;
    private String recordPath;
    private volatile boolean recording = false;

    private Thread playThread;
    private AudioTrack audioTrack;
    private volatile boolean stopPlaying = false;

    private interface Notification {
        void deliver(IGCloudVoiceNotify notify);
    }

    private GCloudVoiceEngine() {
    }

    public static synchronized GCloudVoiceEngine getInstance() {
        if (instance == null) {
            instance = new GCloudVoiceEngine();
        }
        return instance;
    }

    public int init(Context context, Activity activity) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        storeDir = new File(app.getFilesDir(), "gcloudvoice");
        return GCLOUD_VOICE_SUCC;
    }

    public int SetAppInfo(String appId, String appKey, String openId) {
        if (isEmpty(appId) || isEmpty(appKey) || isEmpty(openId)) {
            return GCLOUD_VOICE_PARAM_NULL;
        }
        this.appId = appId;
        log("SetAppInfo appId " + appId + " openId " + openId);
        return GCLOUD_VOICE_SUCC;
    }

    public int Init() {
        if (appId == null) {
            return GCLOUD_VOICE_NEED_SETAPPINFO;
        }
        if (storeDir == null || (!storeDir.isDirectory() && !storeDir.mkdirs())) {
            return GCLOUD_VOICE_INIT_ERR;
        }
        inited = true;
        return GCLOUD_VOICE_SUCC;
    }

    public int SetMode(int mode) {
        if (!inited) {
            return GCLOUD_VOICE_NEED_INIT;
        }
        if (mode != MODE_MESSAGES) {
            return GCLOUD_VOICE_PARAM_INVALID;
        }
        this.mode = mode;
        return GCLOUD_VOICE_SUCC;
    }

    public int SetNotify(IGCloudVoiceNotify notify) {
        this.notify = notify;
        return GCLOUD_VOICE_SUCC;
    }

    /**
     * There is no key server: with the app info set and the engine in message mode the key is
     * granted, and the result arrives through Poll.
     */
    public int ApplyMessageKey(int msTimeout) {
        int ret = checkMessageMode();
        if (ret != GCLOUD_VOICE_SUCC) {
            return ret;
        }
        post(new Notification() {
            @Override
            public void deliver(IGCloudVoiceNotify notify) {
                notify.OnApplyMessageKey(IGCloudVoiceNotify.GCloudVoiceCompleteCode.GV_ON_MESSAGE_KEY_APPLIED_SUCC);
            }
        });
        return GCLOUD_VOICE_SUCC;
    }

    /**
     * Logged only: files are stored in the local folder, not on a server.
     */
    public int SetServerInfo(String serverInfo) {
        log("SetServerInfo " + serverInfo);
        return GCLOUD_VOICE_SUCC;
    }

    /**
     * Applies to the next playback. 100 is the recording's own level; the gain is capped at the
     * AudioTrack maximum.
     */
    public int SetSpeakerVolume(int vol) {
        speakerVolume = vol;
        return GCLOUD_VOICE_SUCC;
    }

    public void EnableLog(boolean enable) {
        logEnabled = enable;
    }

    /**
     * Hands every queued result to the notify, on the calling thread. Results queued before a
     * notify was set are dropped.
     */
    public int Poll() {
        Notification notification;
        while ((notification = notifications.poll()) != null) {
            IGCloudVoiceNotify current = notify;
            if (current != null) {
                notification.deliver(current);
            }
        }
        return GCLOUD_VOICE_SUCC;
    }

    /**
     * While paused, recording keeps time but stores no sound and playback waits.
     */
    public int Pause() {
        paused = true;
        AudioTrack track = audioTrack;
        if (track != null) {
            track.pause();
        }
        log("Pause");
        return GCLOUD_VOICE_SUCC;
    }

    public int Resume() {
        paused = false;
        AudioTrack track = audioTrack;
        if (track != null) {
            track.play();
        }
        log("Resume");
        return GCLOUD_VOICE_SUCC;
    }

    /**
     * Starts capturing 16 kHz 16-bit mono sound from the microphone. StopRecording writes it to
     * path.
     */
    public int StartRecording(String path) {
        int ret = checkMessageMode();
        if (ret != GCLOUD_VOICE_SUCC) {
            return ret;
        }
        if (isEmpty(path)) {
            return GCLOUD_VOICE_PARAM_NULL;
        }
        if (recordThread != null) {
            return GCLOUD_VOICE_RECORDING_ERR;
        }
        File parent = new File(path).getAbsoluteFile().getParentFile();
        if (parent == null || !parent.isDirectory()) {
            return GCLOUD_VOICE_OPENFILE_ERR;
        }
        int bufferSize = Math.max(CHUNK_BYTES * 2, AudioRecord.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
        final AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                record.release();
                return GCLOUD_VOICE_RECORDING_ERR;
            }
            record.startRecording();
        } catch (Exception e) {
            log("StartRecording " + e);
            return GCLOUD_VOICE_RECORDING_ERR;
        }
        final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        audioRecord = record;
        recordedPcm = pcm;
        recordPath = path;
        recording = true;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                capture(record, pcm);
            }
        }, "GCloudVoice-record");
        recordThread.setDaemon(true);
        recordThread.start();
        log("StartRecording " + path);
        return GCLOUD_VOICE_SUCC;
    }

    public int StopRecording() {
        if (recordThread == null) {
            return GCLOUD_VOICE_RECORDING_ERR;
        }
        recording = false;
        try {
            recordThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        recordThread = null;
        audioRecord.stop();
        audioRecord.release();
        audioRecord = null;
        try {
            write(new File(recordPath), recordedPcm.toByteArray());
        } catch (IOException e) {
            log("StopRecording " + e);
            return GCLOUD_VOICE_OPENFILE_ERR;
        }
        log("StopRecording " + recordPath + " " + recordedPcm.size() + " bytes");
        return GCLOUD_VOICE_SUCC;
    }

    /**
     * Copies the file into the local store under a new file id. OnUploadFile brings the id.
     */
    public int UploadRecordedFile(final String path, int msTimeout) {
        // msTimeout is never read in this stub, because the copy into the local folder finishes
        // before the call returns. In the SDK, the upload goes to a server and msTimeout is its
        // time limit.
        int ret = checkMessageMode();
        if (ret != GCLOUD_VOICE_SUCC) {
            return ret;
        }
        if (isEmpty(path)) {
            return GCLOUD_VOICE_PARAM_NULL;
        }
        File source = new File(path);
        if (!source.isFile()) {
            return GCLOUD_VOICE_OPENFILE_ERR;
        }
        final String fileID = UUID.randomUUID().toString().replace("-", "");
        boolean done;
        try {
            write(new File(storeDir, fileID), readAll(source));
            done = true;
        } catch (IOException e) {
            log("UploadRecordedFile " + e);
            done = false;
        }
        final int code = done ? IGCloudVoiceNotify.GCloudVoiceCompleteCode.GV_ON_UPLOAD_RECORD_DONE
                : IGCloudVoiceNotify.GCloudVoiceCompleteCode.GV_ON_UPLOAD_RECORD_ERROR;
        final String id = done ? fileID : "";
        post(new Notification() {
            @Override
            public void deliver(IGCloudVoiceNotify notify) {
                notify.OnUploadFile(code, path, id);
            }
        });
        return GCLOUD_VOICE_SUCC;
    }

    /**
     * Copies the stored file of fileID to path. An unknown id or a failed copy gives
     * GV_ON_DOWNLOAD_RECORD_ERROR.
     */
    public int DownloadRecordedFile(final String fileID, final String path, int msTimeout) {
        // As in UploadRecordedFile, msTimeout is ignored here. The SDK uses it as the time limit
        // for the server download.
        int ret = checkMessageMode();
        if (ret != GCLOUD_VOICE_SUCC) {
            return ret;
        }
        if (isEmpty(fileID) || isEmpty(path)) {
            return GCLOUD_VOICE_PARAM_NULL;
        }
        File source = storedFile(fileID);
        boolean done = false;
        if (source != null) {
            try {
                write(new File(path), readAll(source));
                done = true;
            } catch (IOException e) {
                log("DownloadRecordedFile " + e);
            }
        }
        final int code = done ? IGCloudVoiceNotify.GCloudVoiceCompleteCode.GV_ON_DOWNLOAD_RECORD_DONE
                : IGCloudVoiceNotify.GCloudVoiceCompleteCode.GV_ON_DOWNLOAD_RECORD_ERROR;
        post(new Notification() {
            @Override
            public void deliver(IGCloudVoiceNotify notify) {
                notify.OnDownloadFile(code, path, fileID);
            }
        });
        return GCLOUD_VOICE_SUCC;
    }

    /**
     * Plays a recording made by this engine. OnPlayRecordedFile follows when it has played to
     * the end; StopPlayFile ends it without that notification.
     */
    public int PlayRecordedFile(final String path) {
        if (!inited) {
            return GCLOUD_VOICE_NEED_INIT;
        }
        if (isEmpty(path)) {
            return GCLOUD_VOICE_PARAM_NULL;
        }
        final byte[] pcm;
        try {
            pcm = readAll(new File(path));
        } catch (IOException e) {
            log("PlayRecordedFile " + e);
            return GCLOUD_VOICE_OPENFILE_ERR;
        }
        StopPlayFile();
        final AudioTrack track;
        try {
            int bufferSize = Math.max(CHUNK_BYTES * 2, AudioTrack.getMinBufferSize(SAMPLE_RATE,
                    AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT));
            track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
            if (track.getState() != AudioTrack.STATE_INITIALIZED) {
                track.release();
                return GCLOUD_VOICE_PLAY_ERR;
            }
            track.setVolume(speakerGain());
            track.play();
        } catch (Exception e) {
            log("PlayRecordedFile " + e);
            return GCLOUD_VOICE_PLAY_ERR;
        }
        audioTrack = track;
        stopPlaying = false;
        playThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (play(track, pcm)) {
                    post(new Notification() {
                        @Override
                        public void deliver(IGCloudVoiceNotify notify) {
                            notify.OnPlayRecordedFile(IGCloudVoiceNotify.GCloudVoiceCompleteCode.GV_ON_PLAYFILE_DONE, path);
                        }
                    });
                }
            }
        }, "GCloudVoice-play");
        playThread.setDaemon(true);
        playThread.start();
        log("PlayRecordedFile " + path);
        return GCLOUD_VOICE_SUCC;
    }

    public int StopPlayFile() {
        Thread thread = playThread;
        if (thread != null) {
            stopPlaying = true;
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            playThread = null;
        }
        return GCLOUD_VOICE_SUCC;
    }

    /**
     * The text is a description of the stored recording: its length and its loudest level.
     * language is not used, the description has no words to translate.
     */
    public int SpeechToText(final String fileID, int msTimeout, int language) {
        int ret = checkMessageMode();
        if (ret != GCLOUD_VOICE_SUCC) {
            return ret;
        }
        if (isEmpty(fileID)) {
            return GCLOUD_VOICE_PARAM_NULL;
        }
        File source = storedFile(fileID);
        String text = null;
        if (source != null) {
            try {
                text = describe(readAll(source));
            } catch (IOException e) {
                log("SpeechToText " + e);
            }
        }
        final int code = text != null ? IGCloudVoiceNotify.GCloudVoiceCompleteCode.GV_ON_STT_SUCC
                : IGCloudVoiceNotify.GCloudVoiceCompleteCode.GV_ON_STT_APIERR;
        final String result = text != null ? text : "";
        post(new Notification() {
            @Override
            public void deliver(IGCloudVoiceNotify notify) {
                notify.OnSpeechToText(code, fileID, result);
            }
        });
        return GCLOUD_VOICE_SUCC;
    }

    private int checkMessageMode() {
        if (!inited) {
            return GCLOUD_VOICE_NEED_INIT;
        }
        if (mode != MODE_MESSAGES) {
            return GCLOUD_VOICE_MODE_STATE_ERR;
        }
        return GCLOUD_VOICE_SUCC;
    }

    private void post(Notification notification) {
        notifications.add(notification);
    }

    /**
     * Reads at least one chunk, then until StopRecording. Reads are paced to real time, so the
     * recording lasts as long as the user spoke even where read does not block.
     */
    private void capture(AudioRecord record, ByteArrayOutputStream pcm) {
        byte[] chunk = new byte[CHUNK_BYTES];
        long start = System.nanoTime();
        long read = 0;
        do {
            int n = record.read(chunk, 0, chunk.length);
            if (n <= 0) {
                break;
            }
            if (!paused) {
                pcm.write(chunk, 0, n);
            }
            read += n;
            pace(start, read);
        } while (recording);
    }

    /**
     * Returns true when the whole sound was written, false when StopPlayFile ended it.
     */
    private boolean play(AudioTrack track, byte[] pcm) {
        long start = System.nanoTime();
        int offset = 0;
        while (offset < pcm.length && !stopPlaying) {
            if (paused) {
                sleep(100);
                start += 100000000L;
                continue;
            }
            int n = track.write(pcm, offset, Math.min(CHUNK_BYTES, pcm.length - offset));
            if (n <= 0) {
                break;
            }
            offset += n;
            pace(start, offset);
        }
        boolean finished = offset >= pcm.length;
        track.stop();
        track.release();
        if (audioTrack == track) {
            audioTrack = null;
        }
        return finished;
    }

    private void pace(long startNanos, long bytes) {
        long due = startNanos + bytes * 1000000000L / BYTE_RATE;
        long waitMs = (due - System.nanoTime()) / 1000000L;
        if (waitMs > 0) {
            sleep(waitMs);
        }
    }

    private void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private float speakerGain() {
        return Math.min(AudioTrack.getMaxVolume(), speakerVolume / 100f);
    }

    private String describe(byte[] pcm) {
        int samples = pcm.length / 2;
        int peak = 0;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            int sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            peak = Math.max(peak, Math.abs(sample));
        }
        String seconds = String.format(Locale.US, "%.1f", samples / (double) SAMPLE_RATE);
        if (peak == 0) {
            return "Voice message, " + seconds + " s, silent";
        }
        return "Voice message, " + seconds + " s, peak level " + (peak * 100 / 32768) + "%";
    }

    /** The stored file of fileID; null when none is stored under that id. */
    private File storedFile(String fileID) {
        File file = new File(storeDir, fileID);
        return file.isFile() ? file : null;
    }

    private static void write(File file, byte[] data) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    private static byte[] readAll(File file) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return bytes.toByteArray();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private void log(String msg) {
        if (logEnabled) {
            Log.i(TAG, msg);
        }
    }
}
