package com.amazon.comms.smartmotioncommsclientcontroller.entities;

import android.graphics.RectF;

import com.amazon.comms.smartmotioncommsclientcontroller.util.EntityInformation;
import com.amazon.comms.smartmotioncommsclientcontroller.util.StatusProperty;
import com.amazon.comms.smartmotioncommsclientcontroller.util.StatusSubject;
import com.amazon.theia.sm.client.gen.Entity;
import com.amazon.theia.sm.client.gen.PresenceBox;
import com.amazon.theia.sm.client.gen.SeenState;
import com.amazon.theia.sm.client.gen.TrackState;
import com.amazon.theia.sm.client.math.Box;

import java.util.ArrayList;
import java.util.List;

/**
 * TrackEntity provides the entity interface. It holds the entity state, updates its status properties
 * and weight, and is ordered by priority level and id.
 */
public class TrackEntity implements Comparable<TrackEntity> {

    public static final String PROP_ISSEEN = "isSeen";
    public static final String PROP_ISENGAGED = "isEngaged";
    public static final String PROP_ISTRACKED = "isTracked";
    public static final String PROP_SAIDWAKEWORDLAST = "saidWakeWordLast";
    public static final String PROP_ISFOLLOWED = "isFollowed";

    private static final String TO_STRING_TEMPLATE = "id == ";

    /**
     * Null until update() first runs. getEntityInformation and compareTo dereference it.
     */
    private PriorityMap.PriorityLevel priorityLevel;

    private List<StatusProperty> properties = new ArrayList<>();
    StatusSubject statusSubject;

    /**
     * Set only by update(timestamp, entity). EnvironmentContext times entities out against this
     * value, so only perception events move it.
     */
    private long lastEntityEventTimeStamp = 0;
    /**
     * Set by every update path, including timer ticks and follow changes.
     */
    private long lastUpdate = 0;

    // Updated on every status update
    private int id;
    private int weight;
    private boolean isSeen;
    private boolean isEngaged;
    private boolean isTracked;
    private boolean saidWakeWordLast;

    // Updated on every isFollowed event
    private boolean isFollowed;

    // Updated on any new box properties
    private RectF faceBox = new RectF();
    private RectF bodyBox = new RectF();

    // Updated when needed by view
    private EntityInformation entityInformation = new EntityInformation();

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

    public void setSaidWakeWordLast(boolean wakeWordLast) {
        this.saidWakeWordLast = wakeWordLast;
    }

    public boolean isFollowed() { return isFollowed; }

    /**
     * Constructs the entity given the StatusSubject and list of status properties
     * @param subject subject entity that contains status processors
     * @param properties list with all status properties for this subject
     */
    public TrackEntity(StatusSubject subject, List<StatusProperty> properties) {
        // The subject and the property list are kept by reference, not copied.
        init(subject, properties);
    }

    /**
     * Constructs the entity given the communication Entity
     * @param entity communication Entity
     */
    public TrackEntity(Entity entity) {
        update(entity);
    }

    public RectF getFaceBox() {
        return faceBox;
    }

    public RectF getBodyBox() {
        return bodyBox;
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

    /**
     * Sets last updated time.
     * @param lastUpdate last update time.
     */
    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public long getLastEntityEventTimeStamp() {
        return lastEntityEventTimeStamp;
    }

    public PriorityMap.PriorityLevel getPriorityLevel() {
        return priorityLevel;
    }

    /**
     * Sets entity priority
     * @param priorityLevel priority level.
     */
    public void setPriorityLevel(PriorityMap.PriorityLevel priorityLevel) {
        this.priorityLevel = priorityLevel;
    }


    /**
     * Initialize entity with all information that is not required to update often.
     * @param subject entity subject.
     * @param properties list of entity status properties. Note This information must be immutable.
     */
    private void init(StatusSubject subject, List<StatusProperty> properties) {
        statusSubject = subject;
        this.properties = properties;
    }

    /**
     * Updates entity from {@code Entity}.
     * @param timestamp latest update time.
     * @param entity {@code Entity} instance
     */
    public void update(long timestamp, Entity entity) {
        // Both timestamps move here. This is the only path that counts as a fresh sighting.
        this.lastUpdate = timestamp;
        this.lastEntityEventTimeStamp = timestamp;
        update(entity);
    }

    /**
     * Update all entity values from entity message.
     * @param entity {@code Entity} instance
     */
    private void update(Entity entity) {
        boolean hasBox = false;
        // A missing face box, an empty one or one without crop coordinates sets faceBox to null,
        // so readers must handle null. The RectF is allocated again when a box returns.
        if (entity.getFaceBox() != null &&  entity.getFaceBox().isPresent()) {
            PresenceBox perceptionBox = entity.getFaceBox().get();
            if (perceptionBox.getCropCoord().isPresent()) {
                Box box = perceptionBox.getCropCoord().get();
                if (box != null) {
                    if (faceBox == null) {
                        faceBox = new RectF();
                    }
                    faceBox.left = box.getLeft();
                    faceBox.top = box.getTop();
                    faceBox.right = box.getRight();
                    faceBox.bottom = box.getBottom();
                    hasBox = true;
                }
            }
        }
        if (!hasBox) {
            faceBox = null;
        }

        hasBox = false;
        // The same rule applies to the body box.
        if (entity.getBodyBox() != null && entity.getBodyBox().isPresent()) {
            PresenceBox perceptionBox = entity.getBodyBox().get();
            if (perceptionBox.getCropCoord().isPresent()) {
                Box box = perceptionBox.getCropCoord().get();
                if (box != null) {
                    if (bodyBox == null) {
                        bodyBox = new RectF();
                    }
                    bodyBox.left = box.getLeft();
                    bodyBox.top = box.getTop();
                    bodyBox.right = box.getRight();
                    bodyBox.bottom = box.getBottom();
                    hasBox = true;
                }
            }
        }
        if (!hasBox) {
            bodyBox = null;
        }

        // Fields are set before update() so that the properties read the new state when the weight
        // is recomputed.
        this.id = entity.getId();
        this.saidWakeWordLast = entity.getSaidWakeWordLast();
        this.isTracked = entity.getTrackState() == TrackState.IS_TRACKED;
        this.isSeen = entity.getSeenState() == SeenState.IS_SEEN;
        // The check is strictly above 0.5, so an engagement of exactly 0.5 counts as not engaged.
        this.isEngaged = entity.getEngagement() > 0.5f;
        update();
    }

    /**
     * Set last update.
     * @param timestamp latest update time.
     */
    public void update(long timestamp) {
        this.lastUpdate = timestamp;
        update();
    }

    /**
     * Update each entity weight and recompute entity priority.
     */
    private void update() {
        // Weight is the largest property weight and never drops below 0. An empty property list
        // gives 0.
        weight = 0;
        for (StatusProperty property : properties) {
            property.update(this);
            if (property.weight > weight) {
                weight = property.weight;
            }
        }
        // Priority is set before the subject is notified, so observers see the new level.
        this.priorityLevel = PriorityMap.getPriorityLevel(weight);
        if (statusSubject != null) {
            statusSubject.update();
        }
    }

    /**
     * One EntityInformation instance is reused, so each call overwrites the values returned by the
     * previous call.
     */
    public EntityInformation getEntityInformation() {
        entityInformation.setId(id);
        entityInformation.setSeen(isSeen);
        entityInformation.setEngaged(isEngaged);
        entityInformation.setTracked(isTracked);
        entityInformation.setSaidWakeWordLast(saidWakeWordLast);
        entityInformation.setFollowed(isFollowed);
        entityInformation.setFaceBox(faceBox);
        entityInformation.setBodyBox(bodyBox);
        entityInformation.setWeight(weight);
        entityInformation.setLastUpdate(lastUpdate);
        entityInformation.setLastEntityEventTimeStamp(lastEntityEventTimeStamp);
        entityInformation.setPriorityLevel(priorityLevel.toString());
        return entityInformation;
    }

    /**
     * Get a status property by index.
     * @param index entity status property index.
     * @return {@code StatusProperty} instance at index.
     */
    public StatusProperty getStatusProperty(int index) {
        // An index past the end returns null. A negative index throws from List.get.
        if (properties.size() > index) {
            return properties.get(index);
        }
        return null;
    }

    /**
     * Get entity status subject.
     * @return {@code StatusSubject} the entity status subject.
     */
    public StatusSubject getStatusSubject() {
        return statusSubject;
    }

    public String toSelectorString() {
        StringBuilder builder = new StringBuilder();
        return builder.append(TO_STRING_TEMPLATE).append(id).toString();
    }

    /**
     * Weight and priority are recomputed right away at the given timestamp.
     */
    public void setFollowed(boolean followed, long timestamp) {
        isFollowed = followed;
        update(timestamp);
    }

    @Override
    public int compareTo(TrackEntity entity) {
        // A higher priority index sorts first. FOLLOWED (2) against SEEN (1) gives 1 - 2 = -1, so
        // the followed entity comes first. Equal levels order by ascending id.
        if (entity.priorityLevel != priorityLevel) {
            return entity.priorityLevel.getIndex() - priorityLevel.getIndex();
        }

        return id - entity.getId();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof TrackEntity)) {
            return false;
        }
        TrackEntity e = (TrackEntity)obj;

        // Equality is by id only, matching hashCode, so two entities with the same id collapse
        // into one entry in sets and maps.
        return (e.getId() == this.id)? true : false;
    }

    /**
     * hashCode needs to be overridden too to make sets work as expected.
     * @return the track entity's hash
     */
    @Override
    public int hashCode() {
        return id;
    }

    /**
     * Gets which value for a specific status property key
     * @param key the property key
     * @return property value associated with a key
     */
    public Object getPropertyValue(String key) {
        // A null or empty key throws IllegalArgumentException.
        if (key == null|| key.length() == 0) {
            throw new IllegalArgumentException("Property name can not be empty.");
        }

        // Only isSeen, isEngaged and isFollowed are answered. Any other key, including isTracked
        // and saidWakeWordLast, returns null.
        if (PROP_ISSEEN.equals(key)) {
            return isSeen;
        } else if (PROP_ISENGAGED.equals(key)) {
            return isEngaged;
        } else if (PROP_ISFOLLOWED.equals(key)) {
            return isFollowed;
        }

        return null;
    }
}
