/*
 * Contract for enums that expose a typed code and name.
 */
package com.cyroza.erm.mobile.base.enums;

public interface GenericEnum<Code,Name> {

    public final static GenericEnum UNDEFINED = null;
    Code getCode();
    Name getName();
}
