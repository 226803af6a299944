/*
 * A WorkManager worker whose doWork writes one debug log line and reports success without doing
 * any other work.
 */
package com.melredor.sdk.firebase;

import android.content.Context;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class MyWorker extends Worker {
     private static final String TAG = "MyWorker";

     /**
      * WorkManager's default factory creates workers through this (Context, WorkerParameters)
      * constructor, so its signature must stay as it is.
      */
     public MyWorker(Context appContext, WorkerParameters params) {
         super(appContext, params);
     }

     @Override
     public Result doWork() {
         Log.d(TAG, "Performing long running task in scheduled job");
         // Indicate whether the work finished successfully with the Result
         return Result.success();
     }
}
