/*
 * Lombok-built data holder pairing an authentication key with the name of its scheme.
 */
package com.amazon.comms.messaging.models;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class MessageAuthenticationInfo {
    private String authKeyScheme;
    private String authKey;
}
