/*
 * Reports errors for one user as a messaging payload that holds a list of Failure codes, built
 * through the Lombok builder or constructors.
 */
package com.amazon.comms.messaging.models.app.error;

import com.amazon.comms.messaging.models.app.MessagingPayload;

import java.beans.ConstructorProperties;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Builder
@AllArgsConstructor(onConstructor = @__({@ConstructorProperties({"userCommsId", "errors"})}))
@NoArgsConstructor
@Getter
public class ShowConversationsErrorPayload implements MessagingPayload {

    public static final String NAME = "ShowConversationsError";

    private String userCommsId;

    private List<Failure> errors;

    // Returns the constant NAME, which sets this payload apart from MessageErrorPayload.
    @Override
    public String getName() {
        return NAME;
    }
}
