/*
 * Declares an empty class with no fields or methods.
 */
package com.melnetor.blackboxair.Data;

public class CustomerList {
}
