/*
 * Declares an empty public class with no fields or methods.
 */
package com.caldemex.common.old;

public class dd {

}
