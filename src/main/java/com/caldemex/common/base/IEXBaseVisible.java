/*
 * Reports whether a screen is resumed, and whether it is created and not yet destroyed.
 */
package com.caldemex.common.base;

public interface IEXBaseVisible {

    boolean getIsVisible();

    boolean getIsCreate();
}
