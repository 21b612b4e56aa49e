/*
 * Holds one media file's path, whether it is a video and whether it is marked saved; the video
 * flag is fixed at construction from the path.
 */
package app.media.model;

import java.io.Serializable;

public class MediaItem implements Serializable {

    private final String path;
    private final boolean isVideo;
    private boolean saved;

    public MediaItem(String path, Boolean isSaved) {
        this.path = path;
        // Only a lowercase ".mp4" suffix counts as video, so "clip.MP4" is not one.
        this.isVideo = path.endsWith(".mp4");
        this.saved = isSaved;
    }

    public String getPath() {
        return path;
    }

    public boolean isSaved() {
        return saved;
    }

    public boolean isVideo() {
        return isVideo;
    }
}
