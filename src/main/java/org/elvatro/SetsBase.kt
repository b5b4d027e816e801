/*
 * A public class with no members or behaviour.
 */
package org.elvatro

public class SetsBase
