/*
 * Carries a single error code; Lombok adds the builder, the getter and both constructors, and
 * ConstructorProperties names the one argument.
 */
package com.amazon.comms.messaging.models.app.error;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Builder
@AllArgsConstructor(onConstructor = @__({@ConstructorProperties({"errorCode"})}))
@NoArgsConstructor
@Getter
public class Failure {

    private String errorCode;
}
