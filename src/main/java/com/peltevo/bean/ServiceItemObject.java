/*
 * Only data is exposed; rsp and res are filled in but cannot be read through this class.
 */
package com.peltevo.bean;

import java.util.List;

/**
 * Response of b2c.serviceplace.get_mproject: the service items of the store.
 */
public class ServiceItemObject {

    private String rsp;
    private String res;
    private List<ServiceItemData> data;

    public List<ServiceItemData> getData() {
        return data;
    }
}
