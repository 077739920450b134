package com.tibco.af.config.confbeans;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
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
 *         &amp;lt;element ref="{http://www.tibco.com/af/config/confbeans/1.0}ConfValue" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &amp;lt;element ref="{http://www.tibco.com/af/config/confbeans/1.0}Group" maxOccurs="unbounded" minOccurs="0"/&gt;
 *       &amp;lt;/sequence&gt;
 *       &amp;lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &amp;lt;attribute name="description" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &amp;lt;attribute name="visibility" type="{http://www.tibco.com/af/config/confbeans/1.0}VisibilityLevel" /&gt;
 *     &amp;lt;/restriction&gt;
 *   &amp;lt;/complexContent&gt;
 * &amp;lt;/complexType&gt;
 * &lt;/pre&gt;
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "confValue",
    "group"
})
@XmlRootElement(name = "Category")
public class Category {

    @XmlElement(name = "ConfValue")
    protected List<ConfValue> confValue;
    @XmlElement(name = "Group")
    protected List<Group> group;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "description")
    protected String description;
    @XmlAttribute(name = "visibility")
    protected VisibilityLevel visibility;

    /**
     * Gets the value of the confValue property.
     * 
     * &lt;p&gt;
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a &lt;CODE&gt;set&lt;/CODE&gt; method for the confValue property.
     * 
     * &lt;p&gt;
     * Objects of the following type(s) are allowed in the list
     * {@link ConfValue }
     * 
     * 
     */
    public List<ConfValue> getConfValue() {
        if (confValue == null) {
            confValue = new ArrayList<ConfValue>();
        }
        return this.confValue;
    }

    /**
     * Gets the value of the group property.
     * 
     * &lt;p&gt;
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a &lt;CODE&gt;set&lt;/CODE&gt; method for the group property.
     * 
     * &lt;p&gt;
     * Objects of the following type(s) are allowed in the list
     * {@link Group }
     * 
     * 
     */
    public List<Group> getGroup() {
        if (group == null) {
            group = new ArrayList<Group>();
        }
        return this.group;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the description property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the visibility property.
     * 
     * @return
     *     possible object is
     *     {@link VisibilityLevel }
     *     
     */
    public VisibilityLevel getVisibility() {
        return visibility;
    }

    /**
     * Sets the value of the visibility property.
     * 
     * @param value
     *     allowed object is
     *     {@link VisibilityLevel }
     *     
     */
    public void setVisibility(VisibilityLevel value) {
        this.visibility = value;
    }

}
