/*
 * Plain holder for a customer's name and id string, with a farms list that the constructor starts
 * as an empty list.
 */
package com.melnetor.blackboxair.Data;

import java.util.ArrayList;

public class Customer {

    public String CustomerName;
    public String CustomerGuid;
    public ArrayList<Farm> Farms;

    public Customer(String CustomerName, String CustomerGuid){
        this.CustomerName = "";
        this.CustomerGuid = "-1";
        this.Farms = new ArrayList<>();
        this.CustomerName = CustomerName;
        this.CustomerGuid = CustomerGuid;
    }
}
