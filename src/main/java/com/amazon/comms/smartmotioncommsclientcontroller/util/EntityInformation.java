/*
 * Mutable holder of tracking data for one entity: id, flags for seen, engaged, tracked, followed
 * and wake word, face and body boxes, weight, two timestamps and a priority label. Each field has
 * a plain getter and setter with no checks, so values stay exactly as set. A new instance has
 * false flags, zero numbers and null boxes and priority.
 */
package com.amazon.comms.smartmotioncommsclientcontroller.util;

import android.graphics.RectF;

/**
 * Class containing information of interest for each entity.
 */
public class EntityInformation {
    private int id;
    private boolean isSeen;
    private boolean isEngaged;
    private boolean isTracked;
    private boolean saidWakeWordLast;
    private boolean isFollowed;
    /**
     * Both boxes are kept as the caller's RectF references, so later changes to a passed rectangle
     * show up through the getter.
     */
    private RectF faceBox;
    private RectF bodyBox;
    /**
     * No range is enforced on the weight. It holds whatever the caller sets.
     */
    private int weight;
    private long lastUpdate;
    private long lastEntityEventTimeStamp;
    /**
     * Any text, including null, is accepted. This class gives the label no meaning.
     */
    private String priorityLevel;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isSeen() {
        return isSeen;
    }

    public void setSeen(boolean seen) {
        isSeen = seen;
    }

    public boolean isEngaged() {
        return isEngaged;
    }

    public void setEngaged(boolean engaged) {
        isEngaged = engaged;
    }

    public boolean isTracked() {
        return isTracked;
    }

    public void setTracked(boolean tracked) {
        isTracked = tracked;
    }

    public boolean isSaidWakeWordLast() {
        return saidWakeWordLast;
    }

    public void setSaidWakeWordLast(boolean saidWakeWordLast) {
        this.saidWakeWordLast = saidWakeWordLast;
    }

    public boolean isFollowed() {
        return isFollowed;
    }

    public void setFollowed(boolean followed) {
        isFollowed = followed;
    }

    public RectF getFaceBox() {
        return faceBox;
    }

    /**
     * The reference is stored as given and no copy is made.
     */
    public void setFaceBox(RectF faceBox) {
        this.faceBox = faceBox;
    }

    public RectF getBodyBox() {
        return bodyBox;
    }

    public void setBodyBox(RectF bodyBox) {
        this.bodyBox = bodyBox;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public long getLastEntityEventTimeStamp() {
        return lastEntityEventTimeStamp;
    }

    public void setLastEntityEventTimeStamp(long lastEntityEventTimeStamp) {
        this.lastEntityEventTimeStamp = lastEntityEventTimeStamp;
    }

    public String getPriorityLevel() {
        return priorityLevel;
    }

    public void setPriorityLevel(String priorityLevel) {
        this.priorityLevel = priorityLevel;
    }
}
