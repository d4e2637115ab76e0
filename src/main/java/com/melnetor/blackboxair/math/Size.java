/*
 * Holder for boxed Height and Width, both null until assigned.
 */
package com.melnetor.blackboxair.math;

public class Size {
   public Integer Height;
   public Integer Width;
};
