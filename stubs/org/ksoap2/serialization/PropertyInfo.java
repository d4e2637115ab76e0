// Stand-in for org.ksoap2.serialization.PropertyInfo (ksoap2-android, not served): one named request parameter.
package org.ksoap2.serialization;

public class PropertyInfo {
    String name;
    Object value;
    Object type;

    public PropertyInfo() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setType(Object type) {
        this.type = type;
    }
}
