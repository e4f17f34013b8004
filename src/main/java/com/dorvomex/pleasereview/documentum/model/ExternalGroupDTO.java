/*
 * Names a group and its workgroup reference, with value comparison over both fields.
 */
package com.dorvomex.pleasereview.documentum.model;

import java.util.Objects;

public class ExternalGroupDTO {

    public String name;
    public String workgroupExtRef;
    public boolean Equals(Object obj) {
        // The cast runs first, so a null argument returns false and an argument of another type
        // throws ClassCastException.
        ExternalGroupDTO otherValue = (ExternalGroupDTO) obj;
        if (otherValue == null){
            return false;
        }

        return Objects.equals(otherValue.name, name) &&
                Objects.equals(otherValue.workgroupExtRef, workgroupExtRef);
    }
    public int GetHashCode() {
        return name.hashCode() ^ workgroupExtRef.hashCode();
    }
}
