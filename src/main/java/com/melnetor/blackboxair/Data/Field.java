/*
 * Plain holder for a field's name and id string, set from the constructor's arguments.
 */
package com.melnetor.blackboxair.Data;

public class Field {
    public String FieldName;
    public String FieldGuid;

    public Field(String FieldName, String FieldGuid){
        this.FieldName = FieldName;
        this.FieldGuid = FieldGuid;
    }
}
