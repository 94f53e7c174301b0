/*
 * Describes one selectable effect that the handler keeps in saved effect data. Lombok equality
 * covers all four fields, so toggling active changes equals and hashCode.
 */
package com.amazon.effects.interfaces.sepia.directive;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**                       {
 *                         "id": "bEARAVVanst",
 *                         "name": "forest",
 *                         "thumbnail": "http://www.example.com/effects/forest.png",
 *                         "active" : true
 *                       },
 */
@Getter
@Setter
@Builder
@EqualsAndHashCode
public class EffectIcon {
    private String id;
    private String name;
    private String thumbnail;
    /**
     * Mutated in place by the handler: cleared on each status report, then set where id matches
     * the reported status.
     */
    private boolean active;

    EffectIcon(String id, String name, String thumbnail, boolean active) {
        this.id = id;
        this.name = name;
        this.thumbnail = thumbnail;
        this.active = active;
    }
}
