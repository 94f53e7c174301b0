/*
 * Lombok generates a builder, accessors and value equality around the single timestamp that queue
 * expiry compares.
 */
package com.amazon.effects.interfaces.sepia.scribe;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Builder
@Getter
@Setter
@EqualsAndHashCode
public class ScribeEvent {

    private long timestamp;

}
