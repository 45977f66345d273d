// Stand-in for the Cast Companion Library's TransientNetworkDisconnectionException: the connection
// to the device is briefly lost (the stand-in device never loses it).
package com.google.android.libraries.cast.companionlibrary.cast.exceptions;

public class TransientNetworkDisconnectionException extends Exception {
}
