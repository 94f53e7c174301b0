/*
 * Holds a summary card's client, list token and type, item count, item identifiers and card data
 * as a mutable bean. Callers outside the package must use the builder, because the all-arguments
 * constructor is package-private. getName always returns NAME.
 */
package com.amazon.comms.messaging.models.app;

import java.beans.ConstructorProperties;
import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Data
@AllArgsConstructor(access = AccessLevel.PACKAGE, onConstructor = @__(@ConstructorProperties(value = { "clientName",
        "listToken", "listType", "totalNumberOfItems", "itemIdentifiers", "summaryCardDataAsString", "gsrId" })))
@Builder
public class SummaryCardPayload implements MessagingPayload {
    private String clientName;
    private String listToken;
    private String listType;
    private int totalNumberOfItems;
    private List<String> itemIdentifiers;
    private String summaryCardDataAsString;
    private String gsrId;

    public static final String NAME = "SummaryCardPayload";

    @Override
    public String getName() {
        return NAME;
    }
}
