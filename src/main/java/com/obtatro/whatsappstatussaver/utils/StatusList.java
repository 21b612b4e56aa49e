/*
 * Wraps a list of media items in a Serializable object; serializing it also serializes every
 * element, so each element must be serializable too.
 */
package com.obtatro.whatsappstatussaver.utils;

import app.media.model.MediaItem;

import java.io.Serializable;
import java.util.ArrayList;

public class StatusList implements Serializable {

    public ArrayList<MediaItem> statuses;

    public StatusList(ArrayList<MediaItem> statuses) {
        this.statuses = statuses;
    }

    public ArrayList<MediaItem> getStatuses() {
        return statuses;
    }
}
