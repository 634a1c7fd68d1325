package com.philips.dynalite.envisiontouch.library.datamodel;

/**
 * Base of the folders, areas, channels and presets read from the project: each has an id, a name
 * and a description.
 */
public class LogicalEntity {

    private String id;
    private String name;
    private String description;

    /**
     * Leaves id, name and description null, and nothing in this class can set them afterwards.
     */
    public LogicalEntity()
    {
        super();
    }

    /**
     * Stores the values as given; null is accepted for each.
     */
    public LogicalEntity(String id, String name, String description)
    {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
