/*
 * Lists the content event kinds usable as a MessageEventType, covering streaming, download
 * progress and removal, evaluations, exams and conclusion.
 */
package com.beldedor.uolelearningcore.receivers.eventbus.content;

import com.beldedor.uolelearningcore.receivers.eventbus.MessageEventType;

/**
 * The type Bus event content type.
 */
public enum BusEventContentType implements MessageEventType {

    STREAM_FINISH,

    DOWNLOAD_FINISH,
    
    REACTION_EVALUATION_COMPLETED,
    
    EXAM_COMPLETED,
    
    CONTENT_CONCLUSION,
    
    DOWNLOAD_REMOVE,
    DOWNLOAD_IN_PROGRESS,
}
