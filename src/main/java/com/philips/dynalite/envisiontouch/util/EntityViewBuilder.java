/*
 * Wraps each logical entity in a ViewEntity with its name, the entity itself, and normal and
 * selected icons from AreaToIconMapper, keeping the input order.
 */
package com.philips.dynalite.envisiontouch.util;

import com.philips.dynalite.envisiontouch.library.datamodel.LogicalEntity;

import java.util.ArrayList;

public class EntityViewBuilder {

    private ArrayList<ViewEntity> listOfViewEntities = new ArrayList<>();

    /**
     * Null input adds nothing. The list is an instance field, so repeated calls on one builder
     * append to the same list and return it.
     */
    public ArrayList<ViewEntity> getListOfEntityChannels(ArrayList<LogicalEntity> logicalEntities) {

        AreaToIconMapper mapper = new AreaToIconMapper();
        if (logicalEntities != null) {
            for (LogicalEntity entity : logicalEntities) {
                ViewEntity viewEntity = new ViewEntity();
                viewEntity.setEntityName(entity.getName());
                viewEntity.setLogicalEntity(entity);
                viewEntity.setImageURI(mapper.getAreaIcon(entity));
                viewEntity.setIconSelectedImage(mapper.getSelectedAreaIcon(entity));
                listOfViewEntities.add(viewEntity);
            }
        }
        return listOfViewEntities;

    }
}
