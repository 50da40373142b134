/*
 * Pairs an id and a name read by Gson from the keys Extra_Id_2 and Extra_Name_2 with a selection
 * flag that is kept locally.
 */
package com.norrevik.restaurant.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DmListSource implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized copies readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("Extra_Id_2")
    private String Extra_Id_2 ="";

    @SerializedName("Extra_Name_2")
    private String Extra_Name_2 = "";

    private boolean select = false;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getExtra_Id_2() { return Extra_Id_2; }

    public void setExtra_Id_2(String Extra_Id_2) { this.Extra_Id_2=Extra_Id_2; }

    public String getExtra_Name_2() { return Extra_Name_2; }

    public void setExtra_Name_2(String Extra_Name_2) {
        this.Extra_Name_2 = Extra_Name_2;
    }
}
