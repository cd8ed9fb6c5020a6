package kr.co.telvonix.bizlogic.service.model;

import java.io.Serializable;

/**
 * A row of the "서비스" group in the buddy list (VOD, live, mobile exam), handed to its screen.
 */
public class Service implements Serializable {

    public enum SERVICE_TYPE {VOD, VOD_MANAGE, LIVE, MOBILE_EXAM}

    private String serviceName;

    private SERVICE_TYPE serviceType;

    private String serviceUrl;

    /**
     * Drawable id of the row's image; 0 means none.
     */
    private int serviceImage;

    private boolean activeYn;

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public SERVICE_TYPE getServiceType() {
        return serviceType;
    }

    public void setServiceType(SERVICE_TYPE serviceType) {
        this.serviceType = serviceType;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public int getServiceImage() {
        return serviceImage;
    }

    public void setServiceImage(int serviceImage) {
        this.serviceImage = serviceImage;
    }

    public void setActiveYn(boolean activeYn) {
        this.activeYn = activeYn;
    }
}
