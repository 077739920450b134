/**
 * Puts this package's JAXB-bound elements in one XML namespace, with element names written
 * namespace-qualified.
 */
@XmlSchema(namespace = "http://www.tibco.com/af/config/confbeans/1.0", elementFormDefault = XmlNsForm.QUALIFIED)
package com.tibco.af.config.confbeans;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
