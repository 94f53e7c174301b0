/*
 * Requests a message summary display, carrying a single accessibility flag.
 */
package com.amazon.comms.messaging.models.app;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"accessibilityEnabled"})))
@NoArgsConstructor
public class ShowMessageSummaryEvent implements MessageEvent {
    public static final String NAME = "ShowMessageSummaryEvent";

    // The field is primitive, so a no-argument instance, or a builder left unset, holds false.
    private boolean accessibilityEnabled;

    @Override
    public String getName() {
        return NAME;
    }
}
