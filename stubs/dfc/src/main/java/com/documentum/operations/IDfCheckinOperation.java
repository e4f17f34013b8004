/*
 * Stand-in for Documentum DFC, which no registry serves: written from the connector's calls only.
 */
package com.documentum.operations;

/** Checks in new versions of checked out objects. */
public interface IDfCheckinOperation extends IDfOperation {
}
