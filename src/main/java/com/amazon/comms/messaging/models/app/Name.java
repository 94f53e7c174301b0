package com.amazon.comms.messaging.models.app;

import java.beans.ConstructorProperties;

/**
 * A person's display name, as the messaging models carry it for contacts and household users and
 * as the messaging screen shows it. Either part may be null.
 */
public class Name {

    /**
     * The first name; the messaging screen reads it directly.
     */
    public String firstName;

    /**
     * The last name.
     */
    public String lastName;

    @ConstructorProperties({"firstName", "lastName"})
    public Name(String firstName, String lastName) {
        this.firstName = firstName;
        this.lastName = lastName;
    }

    /**
     * The full name: the parts that are present, separated by a space.
     */
    @Override
    public String toString() {
        StringBuilder fullName = new StringBuilder();
        if (firstName != null && !firstName.isEmpty()) {
            fullName.append(firstName);
        }
        if (lastName != null && !lastName.isEmpty()) {
            if (fullName.length() > 0) {
                fullName.append(' ');
            }
            fullName.append(lastName);
        }
        return fullName.toString();
    }
}
