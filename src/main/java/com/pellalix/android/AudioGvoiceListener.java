package com.pellalix.android;

/**
 * Implemented by the game to receive the results of AudioGvoice. Set with
 * AudioGvoice.setListener before initGvoice.
 */
public interface AudioGvoiceListener {

    /**
     * Playback started by startPlay has ended.
     */
    void onPlayerCallback();

    /**
     * A recording was uploaded and converted to text.
     */
    void onRecorderCallback(String fileID, String text);

    /**
     * Text of a file asked for with voiceToText.
     */
    void onSpeechToTextCallback(String fileID, String text);

    /**
     * Reports the outcome of initGvoice; ok tells whether it worked.
     */
    void onInitCallback(boolean ok, String msg);

    /**
     * The error code arrives as a String.
     */
    void onErrorCallback(String code, String msg);
}
