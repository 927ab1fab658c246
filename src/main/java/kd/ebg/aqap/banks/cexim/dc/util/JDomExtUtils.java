package kd.ebg.aqap.banks.cexim.dc.util;

import java.io.ByteArrayInputStream;

import org.jdom2.CDATA;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * JDOM 2 helpers for building and reading the bank's messages.
 */
public class JDomExtUtils {

    public static Element addChild(Element parent, String name) {
        Element child = new Element(name);
        parent.addContent(child);
        return child;
    }

    /**
     * Adds a child whose text is one CDATA section. A null value gives an empty child.
     */
    public static Element addChildCDData(Element parent, String name, String value) {
        return addChild(parent, name).addContent(new CDATA(value));
    }

    public static Element getChildElement(Element parent, String name) {
        return parent.getChild(name);
    }

    public static String getChildText(Element parent, String name) {
        return parent.getChildText(name);
    }

    /**
     * The whole document, declared and encoded in the given charset.
     */
    public static String root2String(Element root, String charset) {
        return new XMLOutputter(Format.getCompactFormat().setEncoding(charset)).outputString(new Document(root));
    }

    public static Element string2Root(String xml, String charset) {
        try {
            return new SAXBuilder().build(new ByteArrayInputStream(xml.getBytes(charset))).getRootElement();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
