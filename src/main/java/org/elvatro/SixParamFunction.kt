/*
 * Generic interface with six parameter types and one result type, with no members.
 */
package org.elvatro

interface SixParamFunction<P1, P2, P3, P4, P5, P6, R>
