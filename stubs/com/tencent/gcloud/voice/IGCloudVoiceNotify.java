// Stand-in for the Tencent GVoice SDK's com.tencent.gcloud.voice.IGCloudVoiceNotify (the SDK is not
// on the build machine). The engine stand-in GCloudVoiceEngine calls these from Poll().
package com.tencent.gcloud.voice;

public interface IGCloudVoiceNotify {

    /**
     * Completion codes passed as the code argument of the callbacks.
     */
    final class GCloudVoiceCompleteCode {
        public static final int GV_ON_MESSAGE_KEY_APPLIED_SUCC = 7;
        public static final int GV_ON_UPLOAD_RECORD_DONE = 11;
        public static final int GV_ON_UPLOAD_RECORD_ERROR = 12;
        public static final int GV_ON_DOWNLOAD_RECORD_DONE = 13;
        public static final int GV_ON_DOWNLOAD_RECORD_ERROR = 14;
        public static final int GV_ON_STT_SUCC = 15;
        public static final int GV_ON_STT_APIERR = 17;
        public static final int GV_ON_PLAYFILE_DONE = 21;

        private GCloudVoiceCompleteCode() {
        }
    }

    void OnJoinRoom(int code, String roomName, int memberID);

    void OnQuitRoom(int code, String roomName);

    void OnStatusUpdate(int status, String roomName, int memberID);

    void OnMemberVoice(int[] members, int count);

    void OnMemberVoice(String roomName, int member, int status);

    void OnUploadFile(int code, String filePath, String fileID);

    void OnDownloadFile(int code, String filePath, String fileID);

    void OnApplyMessageKey(int code);

    void OnEvent(int event, String info);

    void OnPlayRecordedFile(int code, String filePath);

    void OnRecording(char[] data, int length);

    void OnSpeechToText(int code, String fileID, String result);

    void OnRoleChanged(int code, String roomName, int memberID, int role);

    void OnStreamSpeechToText(int code, int error, String result, String voicePath);
}
