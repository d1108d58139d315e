/*
 * A JavaBean with a no-arg constructor and a getter and setter per field. It must be Serializable
 * to travel as an extra of the consume broadcast; mproject_id is the project's id and name its
 * label.
 */
package com.peltevo.bean;

import java.io.Serializable;

/**
 * A service project to filter consumption codes by; sent in the "consume" broadcast.
 */
public class ConsumeTypeData implements Serializable {

    private String mproject_id;
    private String name;

    public String getMproject_id() {
        return mproject_id;
    }

    public void setMproject_id(String mproject_id) {
        this.mproject_id = mproject_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
