package com.tibco.af.config.confbeans;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the com.tibco.af.config.confbeans package.
 * &lt;p&gt;An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }

    /**
     * Create a new EnumValue object.
     * 
     */
    public EnumValue createEnumValue() {
        // Each method returns a fresh instance on every call; nothing is shared or cached.
        return new EnumValue();
    }

    /**
     * Create a new ConfBool object.
     * 
     */
    public ConfBool createConfBool() {
        // A new ConfBool reads false for both value and default, since its fields are primitive.
        return new ConfBool();
    }

    /**
     * Create a new ConfString object.
     * 
     */
    public ConfString createConfString() {
        return new ConfString();
    }

    /**
     * Create a new ConfListString object.
     * 
     */
    public ConfListString createConfListString() {
        return new ConfListString();
    }

    /**
     * Create a new ConfNum object.
     * 
     */
    public ConfNum createConfNum() {
        return new ConfNum();
    }

    /**
     * Create a new ConfEnum object.
     * 
     */
    public ConfEnum createConfEnum() {
        return new ConfEnum();
    }

    /**
     * Create a new ConfList object.
     * 
     */
    public ConfList createConfList() {
        return new ConfList();
    }

    /**
     * Create a new ConfValue object.
     * 
     */
    public ConfValue createConfValue() {
        // A new ConfValue has null content, name and sinceVersion, yet isIsHotDeployable still
        // reports true.
        return new ConfValue();
    }

    /**
     * Create a new Item object.
     * 
     */
    public Item createItem() {
        return new Item();
    }

    /**
     * Create a new Group object.
     * 
     */
    public Group createGroup() {
        return new Group();
    }

    /**
     * Create a new Category object.
     * 
     */
    public Category createCategory() {
        return new Category();
    }

    /**
     * Create a new Server object.
     * 
     */
    public Server createServer() {
        return new Server();
    }

    /**
     * Create a new Cluster object.
     * 
     */
    public Cluster createCluster() {
        return new Cluster();
    }

    /**
     * Create a new Configuration object.
     * 
     */
    public Configuration createConfiguration() {
        // A new Configuration has no Cluster, and its Server list is empty once getServer is
        // called.
        return new Configuration();
    }

}
