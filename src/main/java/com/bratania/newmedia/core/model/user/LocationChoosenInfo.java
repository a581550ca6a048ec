/*
 * Holds one selectable province, city or area as four plain strings, with no checks; every field
 * is null until its setter is called.
 */
package com.bratania.newmedia.core.model.user;

/**
 * 可选的地区: a province, city or area the user can choose (id, code, name, englishname).
 */
public class LocationChoosenInfo {

    private String id;

    /**
     * The code is kept separately from the id, and the two are set independently.
     */
    private String code;

    private String name;

    private String englishName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

}
