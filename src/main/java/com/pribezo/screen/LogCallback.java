/*
 * Receives EmulatorDetector's log lines, one message per call.
 */
package com.pribezo.screen;

public interface LogCallback {

    void log(String msg);
}
