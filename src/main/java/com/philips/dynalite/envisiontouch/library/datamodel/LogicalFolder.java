package com.philips.dynalite.envisiontouch.library.datamodel;

public class LogicalFolder extends LogicalEntity {

    public LogicalFolder()
    {
        super();
    }

    /**
     * The name argument is ignored.
     */
    public LogicalFolder(String id,String name ,String description)
    {
        // the folder's id is also used as its name
        super(id,id,description);
    }

}
