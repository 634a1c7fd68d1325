package com.philips.dynalite.envisiontouch.util;

import com.philips.dynalite.envisiontouch.library.datamodel.LogicalEntity;

/***
 * <p>
 * View model for entity. This model contains the logical entity, entity icon resource id, icon selected resource id and entity name
 */
public class ViewEntity {

    private LogicalEntity logicalEntity;

    private int iconImageDrawable;

    private int iconSelectedImage;

    private String entityName;

    public ViewEntity() {
        super();
    }

    /**
     * The last argument is stored as the entity name.
     */
    public ViewEntity(LogicalEntity logicalEntity, int iconImageDrawable, int iconSelectedImage, String areaName) {
        this.logicalEntity = logicalEntity;
        this.iconImageDrawable = iconImageDrawable;
        this.iconSelectedImage = iconSelectedImage;
        this.entityName = areaName;
    }

    public LogicalEntity getLogicalEntity() {
        return logicalEntity;
    }

    public void setLogicalEntity(LogicalEntity entityID) {
        this.logicalEntity = entityID;
    }

    public int getIconImageDrawable() {
        return iconImageDrawable;
    }

    /**
     * Despite the name, this sets the icon drawable resource id, not a URI.
     */
    public void setImageURI(int iconImageDrawable) {
        this.iconImageDrawable = iconImageDrawable;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String areaName) {
        this.entityName = areaName;
    }

    public int getIconSelectedImage() {
        return iconSelectedImage;
    }

    public void setIconSelectedImage(int iconSelectedImage) {
        this.iconSelectedImage = iconSelectedImage;
    }
}
