package com.tibco.af.config.confbeans;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * &lt;p&gt;Java class for VisibilityLevel.
 * 
 * &lt;p&gt;The following schema fragment specifies the expected content contained within this class.
 * &lt;p&gt;
 * &lt;pre&gt;
 * &amp;lt;simpleType name="VisibilityLevel"&gt;
 *   &amp;lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *     &amp;lt;enumeration value="Basic"/&gt;
 *     &amp;lt;enumeration value="Standard"/&gt;
 *     &amp;lt;enumeration value="Advanced"/&gt;
 *     &amp;lt;enumeration value="All"/&gt;
 *   &amp;lt;/restriction&gt;
 * &amp;lt;/simpleType&gt;
 * &lt;/pre&gt;
 * 
 */
@XmlType(name = "VisibilityLevel")
@XmlEnum
public enum VisibilityLevel {

    /**
     * Each XmlEnumValue string must match the constructor argument so that value() and fromValue
     * agree with the XML form.
     */
    @XmlEnumValue("Basic")
    BASIC("Basic"),
    @XmlEnumValue("Standard")
    STANDARD("Standard"),
    @XmlEnumValue("Advanced")
    ADVANCED("Advanced"),
    @XmlEnumValue("All")
    ALL("All");
    private final String value;

    VisibilityLevel(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * The match is exact and case-sensitive: "basic" or null throws IllegalArgumentException
     * carrying the input.
     */
    public static VisibilityLevel fromValue(String v) {
        for (VisibilityLevel c: VisibilityLevel.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
