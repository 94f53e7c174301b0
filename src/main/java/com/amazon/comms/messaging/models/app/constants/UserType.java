/*
 * Lists user kinds, each paired with a label that fromString matches without regard to case.
 */
package com.amazon.comms.messaging.models.app.constants;

public enum UserType {

    INDIVIDUAL("Individual"),

    HOMEGROUP("Homegroup"),

	NAMEDGROUP("Namedgroup");

    private final String type;

    UserType(String type) { this.type = type; }

    public String getType() { return type; }

	/**
	 * Checks the constants in declaration order; null text or an unmatched label such as "team"
	 * throws IllegalArgumentException.
	 */
	public static UserType fromString(String text) {
		if (text != null) {
			for (final UserType b : UserType.values()) {
				if (text.equalsIgnoreCase(b.getType())) {
					return b;
				}
			}
		}
		throw new IllegalArgumentException(String.format("No enum with value [%s] found", text));
	}
}
