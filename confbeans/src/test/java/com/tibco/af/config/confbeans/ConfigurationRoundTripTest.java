/*
 * Reads a fixed Configuration document into the bean classes through one JAXB context and checks
 * one value of each content kind: string, number, enum, boolean and list. It then writes the beans
 * back and requires the output to match the input. parse and copy reduce both texts to DOM trees
 * that keep only elements, with their namespace and local names, and the ordinary attributes.
 * Prefixes, namespace declarations, attribute order and whitespace can therefore differ without
 * failing the test.
 */
package com.tibco.af.config.confbeans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

class ConfigurationRoundTripTest {

    /**
     * The five ConfValue entries run string, number, enum, boolean, list, and the assertions read
     * them by index 0 to 4, so reordering entries here means changing those indexes.
     */
    static final String DOC = "<Configuration xmlns=\"http://www.tibco.com/af/config/confbeans/1.0\" name=\"c1\" version=\"5.0\">"
            + "<Server name=\"OMS\"><Category name=\"Database\" description=\"DB settings\" visibility=\"Basic\">"
            + "<ConfValue name=\"url\" propname=\"db.url\" sinceVersion=\"5.0\"><ConfString value=\"jdbc:x\" default=\"jdbc:y\"/></ConfValue>"
            + "<ConfValue name=\"timeout\" sinceVersion=\"5.0\" visibility=\"Advanced\"><ConfNum value=\"30\" default=\"10\"/></ConfValue>"
            + "<ConfValue name=\"mode\" sinceVersion=\"5.0\"><ConfEnum><EnumValue value=\"a\" selected=\"true\"/><EnumValue value=\"b\"/></ConfEnum></ConfValue>"
            + "<ConfValue name=\"on\" sinceVersion=\"5.0\" isHotDeployable=\"false\"><ConfBool value=\"true\" default=\"false\"/></ConfValue>"
            + "<ConfValue name=\"hosts\" sinceVersion=\"5.0\" listDefault=\"h1 h2\"><ConfList><ConfListString value=\"h1\"/><ConfListString value=\"h3\"/></ConfList></ConfValue>"
            + "</Category></Server><Cluster name=\"cluster1\"/></Configuration>";

    @Test
    void documentRoundTripsThroughTheBeans() throws Exception {
        JAXBContext context = JAXBContext.newInstance(Configuration.class);
        Configuration configuration = (Configuration) context.createUnmarshaller().unmarshal(new StringReader(DOC));

        assertEquals("cluster1", configuration.getCluster().getName());
        Category category = configuration.getServer().get(0).getCategory().get(0);
        assertEquals(VisibilityLevel.BASIC, category.getVisibility());
        assertEquals("jdbc:x", ((ConfString) category.getConfValue().get(0).getContent()).getValue());
        ConfNum num = (ConfNum) category.getConfValue().get(1).getContent();
        // getValue and getDefault return long, so these compare as assertEquals(long, long), and
        // the attributes "30" and "10" must come back as 30 and 10.
        assertEquals(30, num.getValue());
        assertEquals(10, num.getDefault());
        assertEquals("b", ((ConfEnum) category.getConfValue().get(2).getContent()).getEnumValue().get(1).getValue());
        assertTrue(((ConfBool) category.getConfValue().get(3).getContent()).isValue());
        assertEquals("h3", ((ConfList) category.getConfValue().get(4).getContent()).getConfListString().get(1).getValue());

        StringWriter written = new StringWriter();
        context.createMarshaller().marshal(configuration, written);
        // The written text doubles as the failure message, so a mismatch shows exactly what the
        // marshaller produced.
        assertTrue(parse(DOC).isEqualNode(parse(written.toString())), written.toString());
    }

    /** Namespace-aware DOM with prefixes dropped, so that only names, attributes and order count. */
    private static Node parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness getLocalName gives null and copy could not rebuild the
        // element and attribute names.
        factory.setNamespaceAware(true);
        Document document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        Document plain = factory.newDocumentBuilder().newDocument();
        plain.appendChild(copy(document.getDocumentElement(), plain));
        return plain.getDocumentElement();
    }

    private static Node copy(Node source, Document target) {
        // Only the namespace and local name are kept, so a prefixed element in the marshalled
        // output equals the unprefixed default-namespace element in DOC.
        org.w3c.dom.Element element = target.createElementNS(source.getNamespaceURI(), source.getLocalName());
        for (int i = 0; i < source.getAttributes().getLength(); i++) {
            Node attribute = source.getAttributes().item(i);
            // Namespace declarations appear as attributes in the xmlns namespace here, and leaving
            // them out keeps a differently declared prefix from breaking equality.
            if (!"http://www.w3.org/2000/xmlns/".equals(attribute.getNamespaceURI())) {
                element.setAttribute(attribute.getLocalName(), attribute.getNodeValue());
            }
        }
        for (Node child = source.getFirstChild(); child != null; child = child.getNextSibling()) {
            // Text and other non-element children are skipped, so whitespace or indentation in
            // either document doesn't count.
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                element.appendChild(copy(child, target));
            }
        }
        return element;
    }
}
