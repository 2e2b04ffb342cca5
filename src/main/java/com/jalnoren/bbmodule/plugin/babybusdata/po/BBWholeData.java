/*
 * Declares an empty type with no fields or methods.
 */
package com.jalnoren.bbmodule.plugin.babybusdata.po;

public class BBWholeData {}
