/*
 * Marker interface with no members that types can implement as a tag.
 */
package org.elvatro

interface Marker2
