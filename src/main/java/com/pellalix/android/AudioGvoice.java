/*
 * Wraps the GCloud voice engine as one process-wide instance that records, uploads, downloads,
 * plays and transcribes voice messages. The static entry points check the initialized flag and
 * report failures through errorCallback with code "-1". The engine's asynchronous results come
 * back through AudioGvoiceNotify, which calls the instance callbacks here, and these forward them
 * to the AudioGvoiceListener. A daemon timer posts a message every 500 ms, and the handler then
 * calls engine.Poll. setListener must run before initGvoice, and until initialization succeeds
 * every other call only reports an error.
 */
package com.pellalix.android;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pellalix.channel.ConfigHelper;
import com.tencent.gcloud.voice.GCloudVoiceEngine;

import java.io.File;
import java.io.FileInputStream;
import java.util.Timer;
import java.util.TimerTask;

public class AudioGvoice {

    static {
        // The listener is registered once, when the class loads, so pause and resume of the
        // tracked activity reach the engine; the forwarded calls do nothing until initialization
        // has succeeded.
        ActivityManager.registerListener(new DefaultActivityListener(){
            @Override
            public void onPause() {
                AudioGvoice.getInstence().onPause();
            }

            @Override
            public void onResume() {
                AudioGvoice.getInstence().onResume();
            }
        });
    }

    private static AudioGvoice instance = null;
    /**
     * Creates the single instance lazily with double-checked locking. Every static method and
     * every notify callback goes through it, so they all share one engine, one set of flags and
     * one set of file paths.
     */
    public static AudioGvoice getInstence() {
        if(instance == null) {
            synchronized (AudioGvoice.class){
                if(instance==null)
                    instance = new AudioGvoice();
            }
        }
        return instance;
    }

    //gvoice引擎类
    private GCloudVoiceEngine engine = null;
    private AudioGvoiceListener listener = null;

    //引擎是否初始化正常
    private Boolean initialized = false;

    //是否输出日志
    private String logEnabled = "";
    public static void logs(String msg)
    {
    	// The AudioGvoice_isDebug config key is read only on the first call. The result is cached
    	// as the string "true" or "false" and the engine's own logging is set to match; later
    	// calls only compare the cached string. Any config value other than "true" turns logging
    	// off.
    	if(getInstence().logEnabled.equals(""))
    	{
    		if(ConfigHelper.getConfig("AudioGvoice_isDebug").equals("true")) 
    		{
    			getInstence().logEnabled = "true";
    			GCloudVoiceEngine.getInstance().EnableLog(true);
    		}
    		else 
    		{
    			getInstence().logEnabled = "false";
    			GCloudVoiceEngine.getInstance().EnableLog(false);
    		}
    	}
    	
    	if(getInstence().logEnabled.equals("true"))
    	{
            Log.i("AudioGvoice", msg);
    	}
    }
	/**
	 * Returns the byte count that FileInputStream.available reports for the file. It returns 0
	 * when the file is missing or any exception occurs, so an unreadable cached file counts as
	 * absent.
	 */
	private static long getFileSize(File file) { 
        long size = 0; 
        try {
	        if (file.exists()){ 
	            FileInputStream fis = new FileInputStream(file); 
	            size = fis.available(); 
	            fis.close();
	        }
        } catch(Exception e)
		{}
        
        return size; 
	}

	public static void setListener(AudioGvoiceListener listener) {
        getInstence().listener = listener;
    }

    private String openId = "";
    private int timeoutMs = 10000;
    //语音转文字的语言
    private int language = 0;
	private String recordPath;
	private String downloadDir;

    /**
     * 初始化
     */
    public static void initGvoice(String appId, String appKey, String openId, String serverInfo, int language) {
        logs("initGvoice : appID:" + appId + " appKey:***" + " openID:" + openId + " ServerInfo:" + serverInfo + " Language:" + language);

        // appId, appKey and openId must each be non-null and non-empty; serverInfo is not checked
        // here. language is stored before init so that later speech-to-text calls use it. A
        // rejected call goes through initCallback, which clears initialized and reports false to
        // the listener.
        if (openId != null && !openId.equals("") && appId != null && !appId.equals("") && appKey != null && !appKey.equals("")) {
            getInstence().language = language;
            getInstence().initGvoice(appId, appKey, openId, serverInfo);
        } else {
            getInstence().initCallback(false,"appID appKey openID 不能为空");
        }
    }

    /**
     * 开始录音
     */
    public static void startRecorder() {
    	// Every recording goes to the same recordPath, so each one replaces the last on disk. A
    	// nonzero engine return and a missing initialization both end in errorCallback.
    	String msg = "";
        if(getInstence().initialized) {
            int ret = getInstence().engine.StartRecording(getInstence().recordPath);
            if (ret != 0) {
                msg = "未能成功开始录音 \tError code: " + ret;
            } else {
                logs("录音开始...");
                return;
            }
        } else {
            msg = "未初始化或者初始化出错";
        }
        getInstence().errorCallback("-1", msg);
    }

    /**
     * 开始录音
     */
    public static boolean startRecorder2() {
		// 兼容：Android 6.0 增加录音权限
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& ActivityManager.getActivity().checkSelfPermission("android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
			// On Android 6.0 and later, without RECORD_AUDIO the method only asks for the
			// permission (request code 0) and returns false. Recording does not start, so the
			// caller must call again after the user grants it.
			ActivityManager.getActivity().requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 0);
			return false;
		}

    	// Returns true only when StartRecording returns 0; every other path reports through
    	// errorCallback and returns false.
    	String msg = "";
        if(getInstence().initialized) {
            int ret = getInstence().engine.StartRecording(getInstence().recordPath);
            if (ret != 0) {
                msg = "未能成功开始录音 \tError code: " + ret;
            } else {
                logs("录音开始...");
                return true;
            }
        } else {
            msg = "未初始化或者初始化出错";
        }
        getInstence().errorCallback("-1", msg);
        return false;
    }

    /**
     * 结束录音，并上传录音文件
     */
    public static void stopRecorder() {
    	String msg = "";
        if(getInstence().initialized) {
            //结束录音
            int ret = getInstence().engine.StopRecording();
            // A failed StopRecording is only logged, and the upload below still runs on whatever
            // file is at recordPath.
            if (ret != 0) {
                logs("停止录音遇到错误 \tError code: " + ret);
            } else {
                logs("录音停止...");
            }
            //上传录音文件
            ret = getInstence().engine.UploadRecordedFile(getInstence().recordPath, getInstence().timeoutMs);
            // A zero return only means the upload started. OnUploadFile then calls upLoadCallback,
            // which stores the file ID and starts voiceToText, and the text for that ID finally
            // reaches onRecorderCallback.
            if (ret != 0) {
                msg = "录音文件未能成功上传 \tError code: " + ret;
            } else {
                logs("正在上传录音文件，上传结果通过回调方法OnUploadFile通知");
                return;
            }

        } else {
            msg = "未初始化或者初始化出错";
        }
        getInstence().errorCallback("-1", msg);
    }

    /**
     * 播放音频
     */
    public static void startPlay(String fileID) {
    	String msg = "";
        if (fileID != null && !fileID.equals("")) {

            if (getInstence().initialized) {
                // playingFileId is read only by the log line in playDoneCallback.
                getInstence().playingFileId = fileID;

               // A cached file at getDownPath(fileID) larger than 300 bytes is played directly.
               // Otherwise the file is downloaded to that same path, and on success OnDownloadFile
               // calls startPlay again, which then finds the file and plays it. Example: fileID
               // "abc" with nothing cached starts a download to downloadDir/abc.dat.
               if(getFileSize(new File(getInstence().getDownPath(fileID))) > 300) {
	                //播放文件
	                int ret = getInstence().engine.PlayRecordedFile(getInstence().getDownPath(fileID));
	                if (ret != 0) {
	                    msg = "播放录音文件遇到错误 \tError code: " + ret;
	                } else {
	                    logs("开始播放录音文件...");
	                    return;
	                }
                } else {
	                int ret = getInstence().engine.DownloadRecordedFile(fileID, getInstence().getDownPath(fileID), getInstence().timeoutMs);
	                if (ret != 0) {
	                    msg = "下载录音文件遇到错误 \tError code: " + ret;
	                } else {
	                    logs("正在下载录音文件...");
	                    return;
	                }   	
                }

            } else {
                msg = "未初始化或者初始化出错";
            }

        } else {
            msg = "fileID 为空";
        }
        getInstence().errorCallback("-1", msg);
    }

    public static void stopPlay() {
    	String msg = "";
        if(getInstence().initialized) {
            //停止播放
            int ret = getInstence().engine.StopPlayFile();
            if (ret != 0) {
                msg = "未能成功停止播放 \tError code: " + ret;
            } else {
                logs("播放停止");
                return;
            }
        } else {
            msg = "未初始化或者初始化出错";
        }

        getInstence().errorCallback("-1", msg);
    }

    /**
     * Called both by the game for any uploaded file ID and by upLoadCallback for the user's own
     * recording. speechToTextCallback later tells the two apart by comparing the ID with
     * recordingFileId.
     */
    public static void voiceToText(String fileID) {
        String msg = "";
        if(fileID != null && !fileID.equals(""))
        {
            if(getInstence().initialized) {
                //语音转文字
                int ret = getInstence().engine.SpeechToText(fileID, getInstence().timeoutMs, getInstence().language);
                if (ret != 0) {
                    msg = "离线翻译遇到错误 \tError code: " + ret;
                } else {
                    logs("开始离线翻译...");
                    return;
                }

            } else {
                msg = "未初始化或者初始化出错";
            }

        } else {
            msg = "fileID 为空";
        }

        getInstence().errorCallback("-1", msg);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that built the singleton, so Poll
     * runs on that thread. Ticks that arrive before the engine exists or while initialized is
     * false are dropped.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                	if (getInstence().engine == null || getInstence().initialized == false) return;
                    getInstence().engine.Poll();
                    break;
            }
        }
    };

    private String playingFileId = "";
    private String recordingFileId = "";

    /**
     * When already initialized, only a changed openid triggers SetAppInfo, and success is reported
     * even if nothing changed. A failed SetAppInfo here reports false, which clears initialized,
     * so the next call runs the full first-time sequence again.
     */
    public void initGvoice(String appId, String appKey, String openid, String serverInfo) {
        if (initialized) {
            if(engine != null && !openId.equals(openid)) {
                int ret = engine.SetAppInfo(appId, appKey, openid);
                if (ret != 0) {
                    getInstence().initCallback(false, "SetAppInfo 遇到错误，Error code: " + ret);
                    return;
                }
                openId = openid;
            }
            getInstence().initCallback(true,"成功");
        } else {
            try {
                //获取GCloudVoiceEngine引擎实例
                engine = GCloudVoiceEngine.getInstance();
                if (engine == null) {
                    getInstence().initCallback(false,"GCloudVoiceEngine 获取失败");
                    return;
                }
                //GVoice 初始化
                engine.init(ActivityManager.getActivity().getApplicationContext(), ActivityManager.getActivity());

                //设置openID、AppID AppKey
                int ret = engine.SetAppInfo(appId, appKey, openid);

                if (ret != 0) {
                    getInstence().initCallback(false,"SetAppInfo 遇到错误，Error code: " + ret);
                    return;
                }

                //初始化引擎
                ret = engine.Init();
                if (ret != 0) {
                    getInstence().initCallback(false,"GCloudVoiceEngine 初始化遇到错误，Error code: " + ret);
                    return;
                }

                //设置为离线消息模式
                ret = engine.SetMode(1);
                if (ret != 0) {
                    getInstence().initCallback(false,"设置GVoice为离线消息模式遇到错误!\n Error code: " + ret);
                    return;
                }

                //启动Polling线程
                startPolling();

                //注册回调函数
                engine.SetNotify(new AudioGvoiceNotify());

                //申请离线消息Key
                ret = engine.ApplyMessageKey(timeoutMs);
                // ApplyMessageKey only says whether the request was sent. The listener's
                // onInitCallback for a first-time init comes from OnApplyMessageKey, because the
                // success path below never calls initCallback itself.
                if (ret != 0) {
                    getInstence().initCallback(false,"ApplyMessageKey遇到错误 \tError code: " + ret);
                    return;
                }
                
                // An empty serverInfo leaves the engine's default in place. A null one throws
                // here, and the catch below reports it as a failed init.
                if(!serverInfo.equals(""))
                	engine.SetServerInfo(serverInfo);
                //设置本地录音文件存放的目录
                File soundFileDir = new File(ActivityManager.getActivity().getExternalFilesDir(null).getParent() + "/files/sound");
                // The sound folder is files/sound under the parent of the app's external files
                // directory. Recordings go to recording.dat there and downloads go to <fileID>.dat
                // in the same folder.
                if (!soundFileDir.exists()) soundFileDir.mkdirs();
                recordPath = soundFileDir.getAbsolutePath() + "/recording.dat";
                downloadDir = soundFileDir.getAbsolutePath();
    			// Reaching this line means every step above returned 0. Each earlier failure
    			// returned through initCallback(false), leaving initialized false.
    			initialized = true;
    			openId = openid;
    			
    			engine.SetSpeakerVolume(150);	//设置音量
            } catch (Exception e)
            {
            	logs("initGvoice : " + e.toString());
            	getInstence().initCallback(false, "initGvoice : " + e.toString());
            }
        }
    }

    /**
     * OnPlayRecordedFile calls this whatever its result code, so the listener hears that playback
     * ended but not whether it succeeded.
     */
    public void playDoneCallback(){
        logs("playDoneCallback curPlayFileID " + playingFileId);
        getInstence().listener.onPlayerCallback();
    }

    /**
     * Null or empty IDs are ignored. Otherwise the ID is kept as the current recording, so its
     * transcript goes to onRecorderCallback, and then transcription is requested.
     */
    public void upLoadCallback(String fileID){
        if(fileID != null && !fileID.isEmpty()){
            logs("upLoadCallback fileID " + fileID);
            getInstence().recordingFileId = fileID;
            voiceToText(fileID);
        }
    }

    /**
     * A transcript whose fileID equals recordingFileId goes to onRecorderCallback and clears the
     * stored ID, so one recording is reported only once. Any other ID goes to
     * onSpeechToTextCallback, and an empty fileID is reported as an error.
     */
    public void speechToTextCallback(String fileID,String text){
        if(fileID != null && !fileID.isEmpty()){
            if(getInstence().recordingFileId.equals(fileID)){
                logs("RecorderCallback fileID " + fileID + " text " + text);
                getInstence().listener.onRecorderCallback(fileID,text);
                getInstence().recordingFileId = "";
            }else{
                logs("SpeechToTextCallback fileID " + fileID + " text " + text);
                getInstence().listener.onSpeechToTextCallback(fileID,text);
            }
        }else{
            errorCallback("-1", "SpeechToTextCallback fileID 空值");
        }
    }

    /**
     * Sets initialized to the result either way before telling the listener, so a late failure
     * such as a failed message key turns off every static method. The listener is called without a
     * null check; errorCallback is the only callback that handles a missing listener.
     */
    public void initCallback(boolean res,String msg){
        if (res) {
            initialized = true;
            logs("初始化成功");
        } else {
            initialized = false;
            Log.e("AudioGvoice", "初始化失败,  msg :" + msg);
        }
        getInstence().listener.onInitCallback(res, msg);
    }

    public void errorCallback(String code,String msg){
        Log.e("AudioGvoice", "errorCallback  msg :" + msg);
        if(getInstence().listener != null){
            getInstence().listener.onErrorCallback(code, msg);
        }
    }

    private Timer pollTimer;

    //启动Polling线程
    private void startPolling() {
        // Daemon timer. The first tick comes after 500 ms, then one every 500 ms. It only posts a
        // message; Poll itself runs on the handler's thread. One timer serves every init attempt.
        if (pollTimer != null) return;
        pollTimer = new Timer(true);
        pollTimer.schedule(new TimerTask(){
            @Override
            public void run() {
                Message message = getInstence().handler.obtainMessage();
                message.what = 1;
                getInstence().handler.sendMessage(message);
            }
        }, 500, 500);
    }

    //当游戏进入后台时调用，暂停gvoice,resume恢复
    public void onPause() {
    	// engine is only dereferenced after initialization has succeeded, so a pause before init
    	// is ignored.
    	if(getInstence().initialized) {
	        getInstence().engine.Pause();
	        logs("GVoice pause.");
        }
    }

    public void onResume() {
    	if(getInstence().initialized) {
	        getInstence().engine.Resume();
	        logs("GVoice resume.");
        }
    }

    /**
     * Builds the cache path for a downloaded file; for example, fileId "abc" gives downloadDir +
     * "/abc.dat". downloadDir is set only by a successful first-time init.
     */
    public String getDownPath(String fileId) {
        return downloadDir + "/" + fileId + ".dat";
    }
}
