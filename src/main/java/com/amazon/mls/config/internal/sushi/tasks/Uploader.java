package com.amazon.mls.config.internal.sushi.tasks;

/**
 * Uploads the stored events.
 */
public interface Uploader {
    void upload();
}
