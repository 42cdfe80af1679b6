/* Stand-in for Facebook Login (sign-in services are not rebuilt): the profile comes from the result Intent the host hands back. Not the maker's code. */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /** Handlers for the requests this manager was registered for, by request code. */
    void registerCallback(int requestCode, Callback callback);

    interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    final class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                private final Map<Integer, Callback> callbacks = new HashMap<>();

                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    Callback callback = callbacks.get(requestCode);
                    if (callback == null) {
                        return false;
                    }
                    callback.onActivityResult(resultCode, data);
                    return true;
                }

                @Override
                public void registerCallback(int requestCode, Callback callback) {
                    callbacks.put(requestCode, callback);
                }
            };
        }
    }
}
