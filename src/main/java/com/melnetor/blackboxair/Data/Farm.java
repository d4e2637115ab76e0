/*
 * Plain holder for a farm's name and id string, with a fields list that the constructor starts as
 * an empty list.
 */
package com.melnetor.blackboxair.Data;

import java.util.ArrayList;

public class Farm {
    public String FarmName;
    public String FarmGuid;
    public ArrayList<Field> Fields;

    public Farm(String FarmName, String FarmGuid){
        this.FarmName = "";
        this.FarmGuid = "-1";
        this.Fields = new ArrayList<>();
        this.FarmName = FarmName;
        this.FarmGuid = FarmGuid;
    }
}
