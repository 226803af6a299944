// Stand-in for Google Play services base (play-services-base): GoogleApiClient. No Play services are
// here, so connecting always succeeds: the client reports onConnected on the main looper. A client
// built with enableAutoManage connects when its activity starts and disconnects when it stops.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class GoogleApiClient {

    public abstract void connect();

    public abstract void disconnect();

    public abstract boolean isConnected();

    public abstract Context getContext();

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final Map<Api<?>, Object> apis = new LinkedHashMap<>();
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        private FragmentActivity autoManageActivity;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            // Connecting cannot fail here, so no connection-failed listener is ever called.
            autoManageActivity = activity;
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            apis.put(api, options);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            if (apis.isEmpty()) {
                throw new IllegalArgumentException("must call addApi() to add at least one API");
            }
            final Client client = new Client(context, apis, connectionCallbacks);
            if (autoManageActivity != null) {
                autoManageActivity.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                    if (event == Lifecycle.Event.ON_START) {
                        client.connect();
                    } else if (event == Lifecycle.Event.ON_STOP) {
                        client.disconnect();
                    }
                });
            }
            return client;
        }
    }

    private static final class Client extends GoogleApiClient {
        private final Context context;
        private final Map<Api<?>, Object> apis;
        private final List<ConnectionCallbacks> connectionCallbacks;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private boolean connecting;
        private boolean connected;

        Client(Context context, Map<Api<?>, Object> apis, List<ConnectionCallbacks> connectionCallbacks) {
            this.context = context;
            this.apis = new LinkedHashMap<>(apis);
            this.connectionCallbacks = new ArrayList<>(connectionCallbacks);
        }

        @Override
        public void connect() {
            if (connected || connecting) {
                return;
            }
            connecting = true;
            mainHandler.post(() -> {
                if (!connecting) {
                    return;
                }
                connecting = false;
                connected = true;
                for (Api<?> api : apis.keySet()) {
                    Log.d("GoogleApiClient", "connected " + api.getName() + ": " + apis.get(api));
                }
                for (ConnectionCallbacks callbacks : connectionCallbacks) {
                    callbacks.onConnected(null);
                }
            });
        }

        @Override
        public void disconnect() {
            connecting = false;
            connected = false;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public Context getContext() {
            return context;
        }
    }
}
