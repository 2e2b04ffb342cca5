package com.taltevel.ads.internal.model;

/**
 * A URL parameter of a policy (no field is read).
 */
public class UrlParameter {
}
