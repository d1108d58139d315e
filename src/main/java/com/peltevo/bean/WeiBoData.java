/*
 * An empty Serializable marker: a Weibo binding deserializes to a bare instance that carries no
 * fields.
 */
package com.peltevo.bean;

import java.io.Serializable;

/**
 * Type of LoginUserInfoData.weibo. It must be Serializable because LoginUserInfoData travels in an
 * intent extra. No caller reads any member, so it declares none.
 */
public class WeiBoData implements Serializable {

    public WeiBoData() {
    }
}
