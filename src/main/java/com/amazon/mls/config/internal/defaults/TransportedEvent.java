package com.amazon.mls.config.internal.defaults;

import com.amazon.mls.config.internal.core.configuration.Region;
import com.amazon.mls.config.internal.core.exceptions.SerializeException;
import com.amazon.mls.config.loggers.InternalEvent;
import com.amazon.mls.config.metadata.CommonMetadataKeys;
import com.amazon.mls.config.metadata.EventMetadataSnapshot;

/**
 * An event on its way to the sushi files: knows its destination region and its serialized form.
 */
public class TransportedEvent {
    private final InternalEvent event;

    public TransportedEvent(InternalEvent event) {
        this.event = event;
    }

    /**
     * @return the region of the marketplace in the event's metadata; NA when the metadata or its
     *         marketplace id is missing
     */
    public Region getRegionForMarketplaceId() {
        final EventMetadataSnapshot metadata = event.getEventMetadata();
        final String marketplaceId = metadata == null ? null
                : metadata.getMetadata().get(CommonMetadataKeys.ObfuscatedMarketplaceId.getKeyValue());
        return Region.getRegionFromMarketplace(marketplaceId);
    }

    /**
     * @return the event as one JSON record
     * @throws SerializeException if the event is invalid or can't be serialized
     */
    public String serialize() throws SerializeException {
        try {
            return event.serialize();
        } catch (RuntimeException e) {
            throw new SerializeException("Failed to serialize event of schema " + event.getSchemaId(), e);
        }
    }
}
