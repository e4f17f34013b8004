/*
 * Stand-in for Documentum DFC, which no registry serves: written from the connector's calls only.
 */
package com.documentum.operations;

/** One object of an operation. */
public interface IDfOperationNode {
}
