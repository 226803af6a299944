package com.melredor.sdk;

/**
 * Init result: the extension is the whole /v2/Init reply.
 */
public class MLInitResult {
    /**
     * Null until setExtension is called.
     */
    private String extension;

    public String getExtension() {
        return this.extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
