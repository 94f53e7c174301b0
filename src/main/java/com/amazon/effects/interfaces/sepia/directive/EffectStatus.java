/*
 * Gives one effect's state in a ReportState directive; the handler picks the first status whose id
 * matches a stored icon id, marks that icon active and saves this status's targets.
 */
package com.amazon.effects.interfaces.sepia.directive;

import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

/**       {
 *           "id": "6rVNgj4x1-",
 *           "targets": ["target1","target2"],
 *           "parameters": [
 *           {
 *              "type": "USER_ID",
 *              "value": "12345"
 *           }
 *           ]
 *         }*
 */

@Getter
@Setter
@Builder
public class EffectStatus {
    private String id;
    /**
     * Saved as null when no status id matches an icon.
     */
    private List<String> targets;
    private List<EffectParameter> parameters;

    EffectStatus(String id, List<String> targets, List<EffectParameter> parameters) {
        this.id = id;
        this.targets = targets;
        this.parameters = parameters;
    }
}
