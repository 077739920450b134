package com.tibco.af.config.confbeans;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * &lt;p&gt;Java class for anonymous complex type.
 * 
 * &lt;p&gt;The following schema fragment specifies the expected content contained within this class.
 * 
 * &lt;pre&gt;
 * &amp;lt;complexType&gt;
 *   &amp;lt;complexContent&gt;
 *     &amp;lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &amp;lt;sequence&gt;
 *         &amp;lt;element ref="{http://www.tibco.com/af/config/confbeans/1.0}EnumValue" maxOccurs="unbounded"/&gt;
 *       &amp;lt;/sequence&gt;
 *     &amp;lt;/restriction&gt;
 *   &amp;lt;/complexContent&gt;
 * &amp;lt;/complexType&gt;
 * &lt;/pre&gt;
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "enumValue"
})
@XmlRootElement(name = "ConfEnum")
public class ConfEnum {

    // Fields are bound directly, so JAXB fills this list without calling the getter. The field
    // stays null when no EnumValue element was read.
    @XmlElement(name = "EnumValue", required = true)
    protected List<EnumValue> enumValue;

    /**
     * Gets the value of the enumValue property.
     * 
     * &lt;p&gt;
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a &lt;CODE&gt;set&lt;/CODE&gt; method for the enumValue property.
     * 
     * &lt;p&gt;
     * For example, to add a new item, do as follows:
     * &lt;pre&gt;
     *    getEnumValue().add(newItem);
     * &lt;/pre&gt;
     * 
     * 
     * &lt;p&gt;
     * Objects of the following type(s) are allowed in the list
     * {@link EnumValue }
     * 
     * 
     */
    public List<EnumValue> getEnumValue() {
        // Lazy creation means callers never get null, only an empty list. Adding to the returned
        // list changes this object.
        if (enumValue == null) {
            enumValue = new ArrayList<EnumValue>();
        }
        return this.enumValue;
    }

}
