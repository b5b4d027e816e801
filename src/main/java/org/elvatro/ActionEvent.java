package org.elvatro;

/** A tapped item, sent to MainActivity by its title. */
public class ActionEvent {
    public final String title;

    public ActionEvent(String title) {
        this.title = title;
    }
}
