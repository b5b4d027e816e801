/*
 * Holds six public Checkable slots; each starts as DefaultState except tertiary, which starts as
 * AltState.
 */
package org.elvatro;

public class StateHolder {
    public Checkable primary = new DefaultState();
    public Checkable secondary= new DefaultState();
    public Checkable tertiary= new AltState();
    public Checkable quaternary= new DefaultState();
    public Checkable quinary= new DefaultState();
    public Checkable senary= new DefaultState();
}
