/*
 * A bare Identifiable with package-private fields, so that the reflection and adapter tests can
 * set and read them. active has a getter but no setter, and toString shows the name.
 */
package com.tormetra.android.common;

import com.tormetra.android.common.poji.Identifiable;

/** A plain Identifiable for the tests. */
public class Item implements Identifiable {
    long id;
    String name;
    /**
     * Has no setter; the tests read it only through isActive and reflection.
     */
    boolean active;

    public Item() {
    }

    public Item(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public boolean isActive() { return active; }
    public String toString() { return name; }
}
