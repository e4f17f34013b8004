/*
 * Identifies one group member by external reference and source string.
 */
package com.dorvomex.pleasereview.documentum.model;

public class ExternalGroupMemberDTO {

    public String extRef;
    public String extSource;
}
