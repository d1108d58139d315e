/*
 * A mutable holder with a public no-argument constructor and setters, so it can be created empty
 * and filled one field at a time.
 */
package com.peltevo.bean;

/**
 * One entry of HomeMenuObejct.data (b2c.member.get_menu): tab label, menu id and icon URL.
 */
public class HomeMenuData {

    private String menu;
    /**
     * The id is kept as text, exactly as the answer sends it; nothing here parses or checks it.
     */
    private String menu_id;
    private String icon;

    public HomeMenuData() {
    }

    public String getMenu() {
        return menu;
    }

    public void setMenu(String menu) {
        this.menu = menu;
    }

    public String getMenu_id() {
        return menu_id;
    }

    public void setMenu_id(String menu_id) {
        this.menu_id = menu_id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
