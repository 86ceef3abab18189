package com.jalsatec.zhjj.bean;

/**
 * No properties of its own yet: SosMainActivity only keeps a list of these and reads none.
 */
public class SosRecord {
}
