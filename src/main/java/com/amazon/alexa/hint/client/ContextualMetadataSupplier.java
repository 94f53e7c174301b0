package com.amazon.alexa.hint.client;

import android.content.Context;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Supplies the contextual metadata that a hint request carries, as JSON text: for example
 * {"freeTimeEnabled":true} while the device is in FreeTime.
 */
public class ContextualMetadataSupplier {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    public ContextualMetadataSupplier() {
    }

    /**
     * @param context the client's context
     * @param freetimeModeRetriever finds the device's FreeTime mode
     * @return the metadata as JSON text
     * @throws JsonProcessingException if the metadata cannot be serialized
     */
    public String getContextualMetadata(Context context, FreetimeModeRetriever freetimeModeRetriever)
            throws JsonProcessingException {
        ContextualMetadata metadata = new ContextualMetadata.Builder()
                .setFreetimeMode(freetimeModeRetriever.getFreetimeMode(context))
                .build();
        return MAPPER.writeValueAsString(metadata);
    }
}
