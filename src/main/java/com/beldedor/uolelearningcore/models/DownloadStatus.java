/*
 * Lists the two states a download record can be in: still running or finished.
 */
package com.beldedor.uolelearningcore.models;

public enum DownloadStatus {
    INPROGRESS,
    FINISHED
}
