package com.tibco.af.config.confbeans;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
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
 *       &amp;lt;choice&gt;
 *         &amp;lt;element ref="{http://www.tibco.com/af/config/confbeans/1.0}ConfString"/&gt;
 *         &amp;lt;element ref="{http://www.tibco.com/af/config/confbeans/1.0}ConfNum"/&gt;
 *         &amp;lt;element ref="{http://www.tibco.com/af/config/confbeans/1.0}ConfEnum"/&gt;
 *         &amp;lt;element ref="{http://www.tibco.com/af/config/confbeans/1.0}ConfBool"/&gt;
 *         &amp;lt;element ref="{http://www.tibco.com/af/config/confbeans/1.0}ConfList"/&gt;
 *       &amp;lt;/choice&gt;
 *       &amp;lt;attribute name="description" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &amp;lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &amp;lt;attribute name="propname" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &amp;lt;attribute name="listDefault"&gt;&amp;lt;simpleType&gt;&amp;lt;list itemType="{http://www.w3.org/2001/XMLSchema}string" /&gt;&amp;lt;/simpleType&gt;&amp;lt;/attribute&gt;
 *       &amp;lt;attribute name="visibility" type="{http://www.tibco.com/af/config/confbeans/1.0}VisibilityLevel" /&gt;
 *       &amp;lt;attribute name="readonly" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *       &amp;lt;attribute name="sinceVersion" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &amp;lt;attribute name="pattern" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &amp;lt;attribute name="isHotDeployable" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *     &amp;lt;/restriction&gt;
 *   &amp;lt;/complexContent&gt;
 * &amp;lt;/complexType&gt;
 * &lt;/pre&gt;
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "content"
})
@XmlRootElement(name = "ConfValue")
public class ConfValue {

    // A choice: exactly one of the five elements is read into content, and the element name picks
    // the Java type. When writing, the runtime class of content picks the element name, so an
    // object of any other type has no element to map to.
    @XmlElements({
        @XmlElement(name = "ConfString", type = ConfString.class),
        @XmlElement(name = "ConfNum", type = ConfNum.class),
        @XmlElement(name = "ConfEnum", type = ConfEnum.class),
        @XmlElement(name = "ConfBool", type = ConfBool.class),
        @XmlElement(name = "ConfList", type = ConfList.class)
    })
    protected Object content;
    @XmlAttribute(name = "description")
    protected String description;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "propname")
    protected String propname;
    // A list-typed attribute holds one whitespace-separated string. "a b c" reads back as three
    // entries, so an entry that contains a space does not survive a write and read unchanged.
    @XmlAttribute(name = "listDefault")
    protected List<String> listDefault;
    // Read through VisibilityLevel's XML names; attribute text other than Basic, Standard,
    // Advanced or All matches no constant.
    @XmlAttribute(name = "visibility")
    protected VisibilityLevel visibility;
    // Boxed, and returned as is by isReadonly, so callers can get null when the attribute is
    // absent.
    @XmlAttribute(name = "readonly")
    protected Boolean readonly;
    // name and sinceVersion are marked required, but nothing in this class checks them; both are
    // null on a new instance.
    @XmlAttribute(name = "sinceVersion", required = true)
    protected String sinceVersion;
    @XmlAttribute(name = "pattern")
    protected String pattern;
    // Null here means the attribute is absent; the getter then reports true.
    @XmlAttribute(name = "isHotDeployable")
    protected Boolean isHotDeployable;

    /**
     * Gets the value of the content property.
     * 
     * @return
     *     possible object is
     *     {@link ConfString }
     *     {@link ConfNum }
     *     {@link ConfBool }
     *     {@link ConfEnum }
     *     {@link ConfList }
     *     
     */
    public Object getContent() {
        return content;
    }

    /**
     * Sets the value of the content property.
     * 
     * @param value
     *     allowed object is
     *     {@link ConfString }
     *     {@link ConfNum }
     *     {@link ConfBool }
     *     {@link ConfEnum }
     *     {@link ConfList }
     *     
     */
    public void setContent(Object value) {
        // The parameter is Object, so no type is enforced here. Keep it to one of the five classes
        // listed in the choice.
        this.content = value;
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
     * Gets the value of the propname property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPropname() {
        return propname;
    }

    /**
     * Sets the value of the propname property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPropname(String value) {
        this.propname = value;
    }

    /**
     * Gets the value of the listDefault property.
     * 
     * &lt;p&gt;
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a &lt;CODE&gt;set&lt;/CODE&gt; method for the listDefault property.
     * 
     * &lt;p&gt;
     * For example, to add a new item, do as follows:
     * &lt;pre&gt;
     *    getListDefault().add(newItem);
     * &lt;/pre&gt;
     * 
     * 
     * &lt;p&gt;
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getListDefault() {
        // Returns an empty live list when the attribute was absent; edits go straight into this
        // object.
        if (listDefault == null) {
            listDefault = new ArrayList<String>();
        }
        return this.listDefault;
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

    /**
     * Gets the value of the readonly property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isReadonly() {
        return readonly;
    }

    /**
     * Sets the value of the readonly property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setReadonly(Boolean value) {
        this.readonly = value;
    }

    /**
     * Gets the value of the sinceVersion property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSinceVersion() {
        return sinceVersion;
    }

    /**
     * Sets the value of the sinceVersion property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSinceVersion(String value) {
        this.sinceVersion = value;
    }

    /**
     * Gets the value of the pattern property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPattern() {
        return pattern;
    }

    /**
     * Sets the value of the pattern property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPattern(String value) {
        this.pattern = value;
    }

    /**
     * Gets the value of the isHotDeployable property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isIsHotDeployable() {
        // An absent attribute means hot-deployable: null yields true. Passing null to
        // setIsHotDeployable therefore restores that default rather than meaning false.
        if (isHotDeployable == null) {
            return true;
        } else {
            // Unboxing cannot meet null here because the branch above handled it.
            return isHotDeployable;
        }
    }

    /**
     * Sets the value of the isHotDeployable property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setIsHotDeployable(Boolean value) {
        this.isHotDeployable = value;
    }

}
