/*
 * Holds one typed parameter of an effect status; value is an untyped Object, and equality compares
 * both fields.
 */
package com.amazon.effects.interfaces.sepia.directive;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**             "parameters": [
 {
 "type": "USER_ID",
 "value": "12345"
 }
 ]
 *
 */

@Getter
@Setter
@Builder
@EqualsAndHashCode
public class EffectParameter {
    private String type;
    private Object value;

    EffectParameter(String type, Object value) {
        this.type = type;
        this.value = value;
    }

}
