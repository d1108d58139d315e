/*
 * An empty class, so each slider entry deserializes to a bare instance that holds nothing.
 */
package com.peltevo.bean;

/**
 * Element type of SliderImageObject.data. No caller reads any member, so it declares none.
 */
public class SliderImageData {

    public SliderImageData() {
    }
}
