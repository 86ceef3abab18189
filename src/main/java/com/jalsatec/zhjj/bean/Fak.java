/*
 * A Deivce subtype that adds no fields or behavior of its own.
 */
package com.jalsatec.zhjj.bean;

public class Fak extends Deivce {
}
