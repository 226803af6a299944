/*
 * Receives the voice engine's asynchronous results and hands them to the AudioGvoice singleton;
 * the room, member, role and streaming callbacks do nothing. A successful upload continues into
 * speech-to-text. A successful download re-enters startPlay to play the file now in the cache. The
 * message-key result decides the init outcome the listener sees. Failures become errorCallback or
 * initCallback(false), with the code, path and file ID in the message.
 */
package com.pellalix.android;

import com.tencent.gcloud.voice.IGCloudVoiceNotify;

public class AudioGvoiceNotify implements IGCloudVoiceNotify {

    @Override
    public void OnJoinRoom(int code, String roomName, int memberId) {

    }

    @Override
    public void OnQuitRoom(int code, String roomName) {

    }

    @Override
    public void OnStatusUpdate(int status, String roomName, int memberId) {

    }

    @Override
    public void OnMemberVoice(int[] members, int count) {

    }

    @Override
    public void OnMemberVoice(String roomName, int memberId, int status) {

    }

    @Override
    public void OnUploadFile(int code, String filePath, String fileID) {
    	// Only the upload-done code counts as success, and upLoadCallback then starts
    	// transcription; every other code is reported as an error.
    	String msg;
    	// 11: 上传文件成功
    	if (code == GCloudVoiceCompleteCode.GV_ON_UPLOAD_RECORD_DONE)
    	{
    		msg = "UploadFile 成功\tFile path: " + filePath + "\tFile ID: " + fileID + "\t";
            AudioGvoice.logs(msg);
            AudioGvoice.getInstence().upLoadCallback(fileID);
    	} else {
            msg = "UploadFile 遇到错误\tCode: " + code + "\tFile path: " + filePath + "\tFile ID: " + fileID + "\t";
            AudioGvoice.getInstence().errorCallback("-1", msg);
    	}
    }

    @Override
    public void OnDownloadFile(int code, String filePath, String fileID) {
    	String msg;
    	// 13: 下载文件成功
    	if (code == GCloudVoiceCompleteCode.GV_ON_DOWNLOAD_RECORD_DONE)
    	{
            msg = "DownloadFile 成功\tFile path: " + filePath + "\tFile ID: " + fileID + "\t";
            AudioGvoice.logs(msg);
            // startPlay now finds the file at its download path and plays it, provided it is
            // larger than 300 bytes.
            AudioGvoice.startPlay(fileID);
    	} else {
    		// The failed file is deleted so that startPlay's size check cannot take it for a
    		// cached copy, and a later request downloads again.
    		FileUtil.deleteFile(filePath);
            msg = "DownloadFile 失败\tCode: " + code + "\tFile path: " + filePath + "\tFile ID: " + fileID + "\t";
            AudioGvoice.getInstence().errorCallback("-1", msg);
    	}
    }

    //申请离线消息Key回调
    @Override
    public void OnApplyMessageKey(int code) {
        String msg = "";
        boolean bSuccess = false;
        // 7: 申请MessageKey成功
        if (code == GCloudVoiceCompleteCode.GV_ON_MESSAGE_KEY_APPLIED_SUCC) {
            msg = "成功";
            bSuccess = true;
            // For a first-time init this is what reaches the listener's onInitCallback; on
            // failure, initCallback also sets initialized back to false.
            AudioGvoice.getInstence().initCallback(bSuccess,msg);
        } else {
            msg = "GV_ON_MESSAGE_KEY_APPLIED_TIMEOUT = 8;\nGV_ON_MESSAGE_KEY_APPLIED_SVR_ERR = 9;\nGV_ON_MESSAGE_KEY_APPLIED_UNKNOWN = 10;\n" +
                    "OnApplyMessageKey 遇到错误\t" +
                    "Code: " +
                    code +
                    "\t";
            AudioGvoice.getInstence().initCallback(bSuccess,msg);
        }

        // The message is logged after the callback runs, and only when debug logging is enabled.
        AudioGvoice.logs(msg);
    }

    @Override
    public void OnEvent(int code, String msg) {
        AudioGvoice.logs("OnEvent: \tEventId: " + code + "\tEventInfo: " + msg + "\t");
    }

    @Override
    public void OnPlayRecordedFile(int code, String filepath) {
        // Called for every result code, so a failed playback is also reported as finished.
        AudioGvoice.getInstence().playDoneCallback();
    }

    @Override
    public void OnRecording(char[] data, int nLen) {
        // Each recording chunk is only logged; the data and length are not used.
        AudioGvoice.logs("OnRecording\t");
    }

    @Override
    public void OnSpeechToText(int code, String fileID, String result) {
        String msg = "";
        // 15: 语音识别成功
        if (code == GCloudVoiceCompleteCode.GV_ON_STT_SUCC) {
            msg = "OnSpeechToText 成功\tResult: " + result + "\t";
            AudioGvoice.logs(msg);
            // speechToTextCallback decides whether this transcript belongs to the user's own
            // recording or to another file.
            AudioGvoice.getInstence().speechToTextCallback(fileID,result);
        } else {
            msg = "OnSpeechToText 遇到错误\t" +
                    "Code: " +
                    code +
                    "\t" +
                    "FileID: " +
                    fileID +
                    "\n";
            AudioGvoice.getInstence().errorCallback("-1", msg);
        }

    }

    @Override
    public void OnRoleChanged(int code, String roomName, int memberId, int role) {
    }

    @Override
    public void OnStreamSpeechToText(int code, int error, String result, String voicePath) {
    }
}
