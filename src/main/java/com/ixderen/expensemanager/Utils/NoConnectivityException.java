/*
 * IOException with a fixed message, thrown by the interceptor when offline.
 */
package com.ixderen.expensemanager.Utils;

import java.io.IOException;

class NoConnectivityException extends IOException {
    @Override
    public String getMessage() {
        return "Internet connection not available";
    }
}
