/*
 * Flat mutable record of eleven string fields for one car library entry. It is filled either by
 * the eleven-argument constructor or by setters after the empty one. Ids, names and times are all
 * kept as raw text, and toString prints every field in declaration order, each in single quotes.
 */
package com.peltevo.bean;

public class GetCarLibraryDataList {

    /**
     * The five id fields come first, then name, bn, style name, the two times and the image; the
     * constructor takes its arguments in this same order.
     */
    private String library_id;
    private String years_id;
    private String displacement_id;
    private String brand_id;
    private String cars_id;
    private String library_name;
    private String library_bn;
    private String style_name;
    private String create_time;
    private String update_time;
    private String library_image;


    /**
     * Leaves every field null; callers fill them through the setters.
     */
    public GetCarLibraryDataList() {
    }

    /**
     * All parameters are strings, so passing brand_id where years_id belongs compiles and silently
     * stores the wrong value; match the declared order exactly.
     */
    public GetCarLibraryDataList(String library_id, String years_id, String displacement_id, String brand_id, String cars_id, String library_name, String library_bn, String style_name, String create_time, String update_time, String library_image) {
        this.library_id = library_id;
        this.years_id = years_id;
        this.displacement_id = displacement_id;
        this.brand_id = brand_id;
        this.cars_id = cars_id;
        this.library_name = library_name;
        this.library_bn = library_bn;
        this.style_name = style_name;
        this.create_time = create_time;
        this.update_time = update_time;
        this.library_image = library_image;
    }

    /**
     * Nulls print as 'null' inside the quotes, and library_image is printed as its raw string.
     */
    @Override
    public String toString() {
        return "GetCarLibraryDataList{" +
                "library_id='" + library_id + '\'' +
                ", years_id='" + years_id + '\'' +
                ", displacement_id='" + displacement_id + '\'' +
                ", brand_id='" + brand_id + '\'' +
                ", cars_id='" + cars_id + '\'' +
                ", library_name='" + library_name + '\'' +
                ", library_bn='" + library_bn + '\'' +
                ", style_name='" + style_name + '\'' +
                ", create_time='" + create_time + '\'' +
                ", update_time='" + update_time + '\'' +
                ", library_image='" + library_image + '\'' +
                '}';
    }

    /**
     * Accessors read and write fields directly; no setter trims, validates or rejects null.
     */
    public String getLibrary_id() {
        return library_id;
    }

    public void setLibrary_id(String library_id) {
        this.library_id = library_id;
    }

    public String getYears_id() {
        return years_id;
    }

    public void setYears_id(String years_id) {
        this.years_id = years_id;
    }

    public String getDisplacement_id() {
        return displacement_id;
    }

    public void setDisplacement_id(String displacement_id) {
        this.displacement_id = displacement_id;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getCars_id() {
        return cars_id;
    }

    public void setCars_id(String cars_id) {
        this.cars_id = cars_id;
    }

    public String getLibrary_name() {
        return library_name;
    }

    public void setLibrary_name(String library_name) {
        this.library_name = library_name;
    }

    public String getLibrary_bn() {
        return library_bn;
    }

    public void setLibrary_bn(String library_bn) {
        this.library_bn = library_bn;
    }

    public String getStyle_name() {
        return style_name;
    }

    public void setStyle_name(String style_name) {
        this.style_name = style_name;
    }

    /**
     * create_time and update_time are unparsed strings, so ordering entries by time is left to
     * callers.
     */
    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    /**
     * Returns library_image exactly as stored, with no URL handling.
     */
    public String getLibrary_image() {
        return library_image;
    }

    public void setLibrary_image(String library_image) {
        this.library_image = library_image;
    }
}
