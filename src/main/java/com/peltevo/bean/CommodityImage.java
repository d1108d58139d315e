/*
 * Empty class with no fields and no methods beyond the implicit default constructor.
 */
package com.peltevo.bean;

public class CommodityImage {
}
