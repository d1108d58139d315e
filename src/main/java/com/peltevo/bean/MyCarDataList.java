/*
 * Holds one entry of MyCarData's list as twenty-five String fields plus a list of BaoXianData
 * values under insurance_company. Only the implicit empty constructor exists, so every field
 * starts null and is filled through its own setter. The class implements Serializable with no
 * declared serialVersionUID, so the runtime derives one from its members, and serializing an
 * instance also serializes the insurance list and its entries.
 */
package com.peltevo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No toString is defined, so Object.toString applies, and MyCarData prints each entry as its class
 * name and hash code.
 */
public class MyCarDataList implements Serializable {
    public String getSys_library_id() {
        return sys_library_id;
    }

    public void setSys_library_id(String sys_library_id) {
        this.sys_library_id = sys_library_id;
    }

    public String getOn_road_month() {
        return on_road_month;
    }

    public void setOn_road_month(String on_road_month) {
        this.on_road_month = on_road_month;
    }

    public String getExpiration_time() {
        return expiration_time;
    }

    public void setExpiration_time(String expiration_time) {
        this.expiration_time = expiration_time;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getPlate_number() {
        return plate_number;
    }

    public void setPlate_number(String plate_number) {
        this.plate_number = plate_number;
    }

    public String getYears_name() {
        return years_name;
    }

    public void setYears_name(String years_name) {
        this.years_name = years_name;
    }

    public String getTotal_kilometers() {
        return total_kilometers;
    }

    public void setTotal_kilometers(String total_kilometers) {
        this.total_kilometers = total_kilometers;
    }

    /**
     * Fields are declared in between the methods in no grouped order, which Java allows; brand_id
     * and brand_name are declared near the end of the class.
     */
    private String engineno;
    private String last_maintenance;
    /**
     * Kilometer values such as total_kilometers and maintenance_kilometers, and time values such
     * as expiration_time and last_maintenance, are all Strings stored as set; nothing here parses
     * or compares them, so any numeric or date check belongs to the caller.
     */
    private String maintenance_kilometers;
    private String library_name;
    private String on_road_month;
    private String total_kilometers;
    private String on_road_years;
    private String brand_image;
    private String library_id;
    private String expiration_time;
    private String displacement_name;

    public String getYears_id() {
        return years_id;
    }

    public void setYears_id(String years_id) {
        this.years_id = years_id;
    }

    private String years_name;

    /**
     * years_id and years_name are separate fields, as are brand_id and brand_name, cars_id and
     * cars_name, library_id and library_name, and displacement_id and displacement_name. Setting
     * an id never updates its name, so the caller must set both halves of each pair to keep them
     * consistent.
     */
    private String years_id;
    private String cars_name;
    private String plate_number;
    private String myche_name;
    private String cars_id;
    private String member_id;
    private String produce_month;
    private String sys_library_id;
    private String car_img;
    /**
     * is_default is a String, not a boolean, so whatever text is set comes back unchanged and the
     * caller decides which values count as default.
     */
    private String is_default;
    private String displacement_id;
    /**
     * Holds the list reference passed to the setter, not a copy, and stays null until that setter
     * runs, so callers check it before iterating. Serializing an instance fails with
     * NotSerializableException unless the list and each BaoXianData in it are serializable.
     */
    private List<BaoXianData> insurance_company;

    public String getCar_img() {
        return car_img;
    }

    public void setCar_img(String car_img) {
        this.car_img = car_img;
    }

    public String getEngineno() {
        return engineno;
    }

    public void setEngineno(String engineno) {
        this.engineno = engineno;
    }

    public String getCars_name() {
        return cars_name;
    }

    public void setCars_name(String cars_name) {
        this.cars_name = cars_name;
    }

    public String getMaintenance_kilometers() {
        return maintenance_kilometers;
    }

    public void setMaintenance_kilometers(String maintenance_kilometers) {
        this.maintenance_kilometers = maintenance_kilometers;
    }

    public String getProduce_month() {
        return produce_month;
    }

    public void setProduce_month(String produce_month) {
        this.produce_month = produce_month;
    }

    public String getLibrary_id() {
        return library_id;
    }

    public void setLibrary_id(String library_id) {
        this.library_id = library_id;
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

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getLibrary_name() {
        return library_name;
    }

    public void setLibrary_name(String library_name) {
        this.library_name = library_name;
    }

    public String getBrand_image() {
        return brand_image;
    }

    public void setBrand_image(String brand_image) {
        this.brand_image = brand_image;
    }

    public String getOn_road_years() {
        return on_road_years;
    }

    public void setOn_road_years(String on_road_years) {
        this.on_road_years = on_road_years;
    }

    public String getLast_maintenance() {
        return last_maintenance;
    }

    public void setLast_maintenance(String last_maintenance) {
        this.last_maintenance = last_maintenance;
    }

    public String getDisplacement_name() {
        return displacement_name;
    }

    public void setDisplacement_name(String displacement_name) {
        this.displacement_name = displacement_name;
    }

    public String getMyche_name() {
        return myche_name;
    }

    public void setMyche_name(String myche_name) {
        this.myche_name = myche_name;
    }

    private String brand_id;
    private String brand_name;
    public List<BaoXianData> getInsurance_company() {
        return insurance_company;
    }

    public void setInsurance_company(List<BaoXianData> insurance_company) {
        this.insurance_company = insurance_company;
    }
}
