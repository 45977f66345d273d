package com.beldedor.uolelearningcore.models;

/**
 * Enum Status do conteúdo
 */
public enum CompleteStatus {
    /**
     * Two states only; there is no exam-pending state as in ContentStatus.
     */
    INPROGRESS,
    FINISHED
}
