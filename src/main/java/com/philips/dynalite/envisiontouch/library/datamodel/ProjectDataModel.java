/*
 * Mutable holder for one project's settings: name, IP address, port, id, online or offline status,
 * offline file path and the ipAddressOrDomainName integer. The constructor sets every field, and
 * each one can then be read or replaced through its getter and setter.
 */
package com.philips.dynalite.envisiontouch.library.datamodel;

public class ProjectDataModel {
    private String projectName = null;
    private String projectIpAddr = null;
    /**
     * The port is kept as text and is not parsed or range-checked here.
     */
    private String projectPortNumber = null;
    /**
     * Package visibility lets other datamodel classes reach status without the accessors; it may
     * be null, as may projectID and the string fields.
     */
    ProjectTypeMapper.ProjectType status = null;
    private String offlineFilePath = null;
    /**
     * Holds 0 until the constructor assigns it; its values are not checked here.
     */
    private int ipAddressOrDomainName ;

    private Long projectID;

    public ProjectDataModel(String projName,String projIpAddr,String portNumber,Long projID, ProjectTypeMapper.ProjectType status, String offlineFilePath,int isIpAddressOrDomainName)
    {
        this.projectName =  projName;
        this.projectIpAddr = projIpAddr;
        this.projectPortNumber = portNumber;
        this.projectID = projID;
        this.status = status;
        this.offlineFilePath = offlineFilePath;
        this.ipAddressOrDomainName = isIpAddressOrDomainName;
    }


    public void setOfflineFilePath(String Path)
    {
        this.offlineFilePath = Path;
    }

    public String getOfflineFilePath()
    {
        return offlineFilePath;
    }

    public void setStatus(ProjectTypeMapper.ProjectType ProjectStatus)
    {
        this.status = ProjectStatus;
    }

    public ProjectTypeMapper.ProjectType getStatus()
    {
        return status;
    }
    public void setName(String ProjectName)
    {
        this.projectName = ProjectName;
    }
    public String getName()
    {
        return projectName;
    }

    public void setID(Long ProjectID)
    {
        this.projectID = ProjectID;
    }

    public Long getId()
    {
        return projectID;
    }

    public void setIP(String ProjectIP)
    {
        this.projectIpAddr = ProjectIP;
    }

    public String getIP()
    {
        return projectIpAddr;
    }

    public String getPortNumber()
    {
        return projectPortNumber;
    }
    public void setPortNumber(String ProjectPortNumber) { this.projectPortNumber = ProjectPortNumber;}

    public int getIpAddressOrDomainName() { return ipAddressOrDomainName; }

    public void setIpAddressOrDomainName(int ipAddressOrDomainName) {
        this.ipAddressOrDomainName = ipAddressOrDomainName;
    }
}
