// Stand-in for com.facebook.CallbackManager (Facebook SDK core): the real one carries the login
// activity's result back to the registered callbacks; the login stand-in answers at once, so it
// carries nothing.
package com.facebook;

public interface CallbackManager {
    final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager() {
            };
        }
    }
}
