package com.beldedor.elearningapiservice.callback;

import com.beldedor.elearningapiservice.exception.APICommunicationException;

/**
 * Callback to be notified when an asynchronous content has been loaded.
 *
 * @param <T> the content object
 */
public interface OnResponseCallback<T> {

    /**
     * Called if an error occured trying to load the content.
     *
     * @param error containing communication issues
     */
    void onContentFailed(APICommunicationException error);

    /**
     * Called when the content is successfully loaded.
     *
     * @param content object loaded
     */
    void onContentReceived(T content);
}
