/*
 * Describes a user from an external source, with reference, name, mail address, subject reference
 * and active flag, and compares two users field by field.
 */
package com.dorvomex.pleasereview.documentum.model;

import java.util.Objects;

public class ExternalUserDTO {
    public String extRef;
    public String fullName;
    public String mailAddress;
    public String subjectRef;
    public String extSource;
    public boolean active;

    public boolean Equals(Object obj) {
        // A null argument returns false, and an argument of another type fails the cast with
        // ClassCastException.
        ExternalUserDTO otherValue = (ExternalUserDTO) obj;
        if (otherValue == null){
            return false;
        }

        // All six fields must match, and Objects.equals counts two nulls as equal.
        return otherValue.active == active &&
                Objects.equals(otherValue.extRef, extRef) &&
                Objects.equals(otherValue.extSource, extSource) &&
                Objects.equals(otherValue.fullName, fullName) &&
                Objects.equals(otherValue.mailAddress, mailAddress) &&
                Objects.equals(otherValue.subjectRef, subjectRef);
    }

}
