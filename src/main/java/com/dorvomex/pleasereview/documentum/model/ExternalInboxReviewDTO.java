/*
 * Summarizes one review for an external inbox: id, title, status, due date, owner, workgroup,
 * description, participant details and parent review.
 */
package com.dorvomex.pleasereview.documentum.model;

import java.time.OffsetDateTime;

public class ExternalInboxReviewDTO {
    public String extSource;
    public int reviewId;
    public String reviewTitle;
    public String reviewStatus;
    /**
     * OffsetDateTime keeps the due date's UTC offset along with the instant.
     */
    public OffsetDateTime dueDate;
    public String reviewOwner;
    public int workgroupId;
    public String workgroup;
    public String description;
    public int[] participantSubjectIds;
    public String[] participantFullNames;
    public String[] participantRoles;
    public String[] participantStatuses;
    public String deletedReview;
    public boolean includeParticipants;
    public int parentReviewId;
    public String compoundReview;

}
