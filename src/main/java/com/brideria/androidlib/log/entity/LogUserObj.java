/*
 * Serializable holder of three public strings: name, version and company.
 */
package com.brideria.androidlib.log.entity;

import java.io.Serializable;

public class LogUserObj implements Serializable {
    public String name;
    public String version;
    public String company;
}
