/*
 * Event object posted on the EventBus, pairing a MessageEventType with a MessageEventModel
 * payload; equality and hashing use both fields.
 */
package com.beldedor.uolelearningcore.receivers.eventbus;

public class MessageEvent {
    private MessageEventModel eventModel;

    private MessageEventType type;

    public MessageEvent(MessageEventModel eventModel, MessageEventType type) {
        this.eventModel = eventModel;
        this.type = type;
    }

    /**
     * Used together with the setters, as DownloadReceiver does; both fields start null until set.
     */
    public MessageEvent() {

    }

    public MessageEventModel getEventModel() {
        return eventModel;
    }

    public void setEventModel(MessageEventModel eventModel) {
        this.eventModel = eventModel;
    }

    public MessageEventType getType() {
        return type;
    }

    public void setType(MessageEventType type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object object) {
        boolean sameSame = false;

        if (object instanceof MessageEvent) {
            MessageEvent messageEvent = (MessageEvent) object;
            // Types are compared by reference, not by equals, so only the identical instance
            // matches.
            if (messageEvent.getType() == this.getType()) {
                // Two null models are equal; otherwise the other event's model equals method
                // decides.
                sameSame = messageEvent.getEventModel() == null
                        ? this.getEventModel() == null
                        : messageEvent.getEventModel().equals(this.getEventModel());
            }
        }

        return sameSame;
    }

    @Override
    public int hashCode() {
        // Null fields contribute 0, so an empty event hashes to 0.
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (eventModel != null ? eventModel.hashCode() : 0);
        return result;
    }
}
