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
 *         &amp;lt;element ref="{http://www.tibco.com/af/config/confbeans/1.0}ConfListString" maxOccurs="unbounded" minOccurs="0"/&gt;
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
    "confListString"
})
@XmlRootElement(name = "ConfList")
public class ConfList {

    // Not marked required: zero ConfListString elements is valid, and the field is then null until
    // the getter runs.
    @XmlElement(name = "ConfListString")
    protected List<ConfListString> confListString;

    /**
     * Gets the value of the confListString property.
     * 
     * &lt;p&gt;
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a &lt;CODE&gt;set&lt;/CODE&gt; method for the confListString property.
     * 
     * &lt;p&gt;
     * For example, to add a new item, do as follows:
     * &lt;pre&gt;
     *    getConfListString().add(newItem);
     * &lt;/pre&gt;
     * 
     * 
     * &lt;p&gt;
     * Objects of the following type(s) are allowed in the list
     * {@link ConfListString }
     * 
     * 
     */
    public List<ConfListString> getConfListString() {
        // The getter replaces null with an empty list, so callers need no null check. The list is
        // live, not a copy, and an empty list writes no ConfListString elements.
        if (confListString == null) {
            confListString = new ArrayList<ConfListString>();
        }
        return this.confListString;
    }

}
