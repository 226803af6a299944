// Stand-in for Google Play services base (play-services-base): PendingResult, a result a
// GoogleApiClient call delivers later to its ResultCallback.
package com.google.android.gms.common.api;

public abstract class PendingResult<R extends Result> {

    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
