/*
 * Runs AudioGvoice as a game's chat screen would: initialise, record and play back a message, plus
 * the failures of init and of a download. The test class is itself the listener, and each callback
 * appends one line to calls. Every check waits for, then reads, the newest line with a given
 * prefix.
 */
package com.pellalix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melredor.sdk.SdkTestBase;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Voice messages as a game uses them: the example game feeds ActivityManager, the test calls
 * AudioGvoice the way the game's chat screen would, over the GVoice stand-in.
 */
public class AudioGvoiceTest extends SdkTestBase implements AudioGvoiceListener {
    /**
     * Callback lines in arrival order, such as "init true" or "recorder <fileID> <text>"; the
     * prefix tells the kinds apart.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Scans from the end so a repeated callback yields its newest line; returns null while none
     * has the prefix, which is what the waits poll for.
     */
    private String last(String prefix) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).startsWith(prefix)) {
                return calls.get(i);
            }
        }
        return null;
    }

    /**
     * Sets the listener before initGvoice so the init callback is not missed, then blocks until
     * that callback arrives, whether it reports success or failure.
     */
    private void init(String appKey) {
        startGame();
        AudioGvoice.setListener(this);
        AudioGvoice.initGvoice("voice-app", appKey, "player-1", "", 0);
        waitFor(() -> last("init ") != null);
    }

    @Test
    public void recordSendAndPlayBack() throws Exception {
        init("voice-key");
        assertEquals("init true", last("init "));

        AudioGvoice.startRecorder();
        AudioGvoice.stopRecorder();
        waitFor(() -> last("recorder ") != null);
        // At most three parts, so text with spaces stays whole: "recorder id Voice message, ..."
        // splits into recorder, id and the full text.
        String[] recorded = last("recorder ").split(" ", 3);
        String fileID = recorded[1];
        assertTrue(recorded[2], recorded[2].startsWith("Voice message, "));

        // Not on disk yet: startPlay downloads the message, then plays it.
        File local = new File(AudioGvoice.getInstence().getDownPath(fileID));
        assertFalse(local.exists());
        AudioGvoice.startPlay(fileID);
        waitFor(() -> last("played") != null);
        // The played callback comes after the download, and the local copy must then hold more
        // than 300 bytes.
        assertTrue(local.length() > 300);

        // A failed download does not leave its partial file behind.
        File partial = new File(AudioGvoice.getInstence().getDownPath("0123456789abcdef0123456789abcdef"));
        // A 120-byte file is left at the download path first, so the check below shows the failed
        // download removes it.
        try (FileOutputStream out = new FileOutputStream(partial)) {
            out.write(new byte[120]);
        }
        AudioGvoice.startPlay("0123456789abcdef0123456789abcdef");
        waitFor(() -> last("error ") != null);
        assertTrue(last("error ").contains("DownloadFile"));
        assertFalse(partial.exists());
    }

    @Test
    public void initWithoutAppKeyOrServerInfoFails() throws Exception {
        init("");
        assertTrue(last("init "), last("init ").startsWith("init false"));

        // A setup step that throws (no server info) is reported too.
        Field initialized = AudioGvoice.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(AudioGvoice.getInstence(), false);
        calls.clear();
        AudioGvoice.initGvoice("voice-app", "voice-key", "player-1", null, 0);
        assertEquals("init false", last("init "));
    }

    @Override
    public void onPlayerCallback() {
        calls.add("played");
    }

    @Override
    public void onRecorderCallback(String fileID, String text) {
        calls.add("recorder " + fileID + " " + text);
    }

    @Override
    public void onSpeechToTextCallback(String fileID, String text) {
        calls.add("text " + fileID + " " + text);
    }

    @Override
    public void onInitCallback(boolean ok, String msg) {
        // Only the success flag is kept, so checks can match exact text such as "init false".
        calls.add("init " + ok);
    }

    @Override
    public void onErrorCallback(String code, String msg) {
        calls.add("error " + code + " " + msg);
    }
}
