package org.elvatro.mss.msau.sdk.network.dto.RA;

import java.io.Serializable;

/** A provider the registration authority relies on. */
public class SimpleServiceProvider implements Serializable {
    public String name;
    public String title;
}
