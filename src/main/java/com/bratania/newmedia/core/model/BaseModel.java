package com.bratania.newmedia.core.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Parent of the stored models. Every table keeps its local key in the generated "nid" column,
 * which foreign columns name as "<table>_nid".
 */
public class BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true, columnName = "nid")
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
