package com.tibco.af.config.confbeans;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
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
 *       &amp;lt;attribute name="value" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &amp;lt;attribute name="default" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &amp;lt;attribute name="isPassword" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *     &amp;lt;/restriction&gt;
 *   &amp;lt;/complexContent&gt;
 * &amp;lt;/complexType&gt;
 * &lt;/pre&gt;
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "ConfString")
public class ConfString {

    /**
     * Both strings are references, so unlike ConfBool an absent value or default reads as null
     * here.
     */
    @XmlAttribute(name = "value", required = true)
    protected String value;
    /**
     * Named _default because default is a Java keyword; the attribute is still "default".
     */
    @XmlAttribute(name = "default", required = true)
    protected String _default;
    /**
     * Boxed Boolean: null means the attribute was absent, which is distinct from false.
     */
    @XmlAttribute(name = "isPassword")
    protected Boolean isPassword;

    /**
     * Gets the value of the value property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Gets the value of the default property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDefault() {
        return _default;
    }

    /**
     * Sets the value of the default property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDefault(String value) {
        this._default = value;
    }

    /**
     * Gets the value of the isPassword property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isIsPassword() {
        // Returns the raw field, so it may be null; unboxing it directly throws
        // NullPointerException.
        return isPassword;
    }

    /**
     * Sets the value of the isPassword property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setIsPassword(Boolean value) {
        this.isPassword = value;
    }

}
