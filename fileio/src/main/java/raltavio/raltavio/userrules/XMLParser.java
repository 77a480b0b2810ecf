/*
 * Parses the rulesets with a SAX handler that acts only on start tags. Each ruleset element, at
 * any depth, becomes an entry keyed by its name attribute. Its value maps every other attribute to
 * that attribute's value, in document order.
 */
package raltavio.raltavio.userrules;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads user rulesets: {@code <userrulesets><ruleset name="..." .../>...</userrulesets>}.
 */
public class XMLParser {
    public static UserRulesets parse(InputStream in) throws IOException, SAXException {
        UserRulesets userRulesets = new UserRulesets();
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(in, new DefaultHandler() {
                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes) {
                    if(qName.equals("ruleset")) {
                        Map<String, String> others = new LinkedHashMap<>();
                        for(int i = 0; i < attributes.getLength(); i++) {
                            if(!attributes.getQName(i).equals("name")) {
                                others.put(attributes.getQName(i), attributes.getValue(i));
                            }
                        }
                        // A ruleset with no name is stored under the key null. A repeated name
                        // replaces the earlier attributes but keeps the first entry's position.
                        userRulesets.getRulesets().put(attributes.getValue("name"), others);
                    }
                }
            });
        } catch(ParserConfigurationException ex) {
            // Wrapped so that callers handle only IOException and SAXException.
            throw new SAXException(ex);
        }
        return userRulesets;
    }
}
