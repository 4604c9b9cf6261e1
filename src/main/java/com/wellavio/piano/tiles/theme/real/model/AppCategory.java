/*
 * Holds one category's id, name, active flag and app list. Only the name, through getTitle, and
 * the app list can be read back, and CategoryAdapter uses these two to match and flatten
 * categories.
 */
package com.wellavio.piano.tiles.theme.real.model;

import java.util.ArrayList;

/**
 * One category of the server's "app_center" or "home" list with its apps.
 */
public class AppCategory {
    private String id;
    private String name;
    private String isActive;
    /**
     * The list starts empty, so getSubCategories returns a list until a setter replaces it. The
     * setter stores the list it is given, not a copy.
     */
    private ArrayList<MoreAppItem> subCategories = new ArrayList<>();

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public void setSubCategories(ArrayList<MoreAppItem> subCategories) {
        this.subCategories = subCategories;
    }

    public ArrayList<MoreAppItem> getSubCategories() {
        return subCategories;
    }

    public String getTitle() {
        return name;
    }
}
