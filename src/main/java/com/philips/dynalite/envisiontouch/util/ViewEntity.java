/*
 * Holds what a UI needs to show one logical entity: the entity itself, a normal and a selected
 * icon resource id, and a display name. It has only constructors and accessors with no validation,
 * so the no-arg constructor leaves references null and both ids zero.
 */
package com.philips.dynalite.envisiontouch.util;

import com.philips.dynalite.envisiontouch.library.datamodel.LogicalEntity;

/***
 * <p>
 * View model for entity. This model contains the logical entity, entity icon resource id, icon selected resource id and entity name
 */
public class ViewEntity {

    /**
     * Kept by reference, so later changes to that entity object show through this model.
     */
    private LogicalEntity logicalEntity;

    private int iconImageDrawable;

    private int iconSelectedImage;

    private String entityName;

    public ViewEntity() {
        super();
    }

    public ViewEntity(LogicalEntity logicalEntity, int iconImageDrawable, int iconSelectedImage, String entityName) {
        this.logicalEntity = logicalEntity;
        this.iconImageDrawable = iconImageDrawable;
        this.iconSelectedImage = iconSelectedImage;
        this.entityName = entityName;
    }

    public LogicalEntity getLogicalEntity() {
        return logicalEntity;
    }

    public void setLogicalEntity(LogicalEntity logicalEntity) {
        this.logicalEntity = logicalEntity;
    }

    public int getIconImageDrawable() {
        return iconImageDrawable;
    }

    /**
     * Sets the normal icon id returned by getIconImageDrawable, not the selected one.
     */
    public void setImageURI(int iconImageDrawable) {
        this.iconImageDrawable = iconImageDrawable;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public int getIconSelectedImage() {
        return iconSelectedImage;
    }

    public void setIconSelectedImage(int iconSelectedImage) {
        this.iconSelectedImage = iconSelectedImage;
    }
}
