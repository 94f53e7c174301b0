package com.amazon.comms.messaging.models;

import com.amazon.comms.messaging.models.app.Name;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A Model that supports Contacts for Messaging.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class MessagingContact {

    /**
     * The name of the contact.
     */
    private Name name;

    /**
     * The CommsId of the contact.
     */
    private String commsId;
}
