/*
 * Static helpers that walk a W3C DOM tree one level of element children at a time and read an
 * element's text content as a string, int, double, boolean or date. Every typed reader goes
 * through readElementContentAsString, so they all see only the first child node's trimmed value.
 * The date reader shares one formatter across calls and is synchronized because SimpleDateFormat
 * keeps parse state and is not thread-safe.
 */
package itl.enabler.api;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class XmlUtil {
	/**
	 * Only direct children are examined, in document order, and non-element nodes are skipped. "*"
	 * takes every element child; any other name must equal getNodeName exactly, so "b" does not
	 * match a prefixed "x:b". No matches gives an empty list, never null.
	 */
	static List<org.w3c.dom.Element> getChildrenByTagName(org.w3c.dom.Element parentNode, String tagName)
	{
		
		List<org.w3c.dom.Element> nodeList = new ArrayList<org.w3c.dom.Element>(); 
		if (tagName.equals("*")) {
			// return all child elements
			for (org.w3c.dom.Node child = parentNode.getFirstChild(); child != null; child = child.getNextSibling()) {
				if (child.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
					nodeList.add((org.w3c.dom.Element) child);
				}
			}
		} else {
			// return child elements with the given name
			for (org.w3c.dom.Node child = parentNode.getFirstChild(); child != null; child = child
					.getNextSibling()) {
				if (child.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE
						&& tagName.equals(child.getNodeName())) {
					nodeList.add((org.w3c.dom.Element) child);
				}
			}
		}		
		return nodeList;
	}
	
	/**
	 * Skips leading text such as whitespace between tags; returns null when the element has no
	 * element children.
	 */
	static org.w3c.dom.Element getFirstChildElement(org.w3c.dom.Element element) 
	{	
		org.w3c.dom.NodeList nodes = element.getChildNodes();

		for (int index = 0; index < nodes.getLength(); index++) 
		{
			org.w3c.dom.Node childNode = nodes.item(index);
			
			if (childNode.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) 
			{
				return (org.w3c.dom.Element)childNode;
			}
		}

		return null;
	}

	/**
	 * Starts after the given node, so combined with getFirstChildElement it steps through an
	 * element's children one element at a time; returns null past the last one.
	 */
	static org.w3c.dom.Element getNextSiblingElement(org.w3c.dom.Node node) 
	{	
		org.w3c.dom.Node nextNode = node;

		while ((nextNode = nextNode.getNextSibling()) != null) 
		{
			if (nextNode.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) 
			{				
				return (org.w3c.dom.Element)nextNode;
			}
		}

		return null;
	}

	static String readElementContentAsString(org.w3c.dom.Element element) 
	{		
		org.w3c.dom.NodeList nodes = element.getChildNodes();

		// An empty element like <a/> has no children and yields null.
		if(nodes.getLength() < 1)
		{
			return null; 
		}
		else 
		{
			// For <a> 12 </a> this gives "12"; if the first child is itself an element its node
			// value is null, so null is returned.
			String val = nodes.item(0).getNodeValue();
			if(val == null) {
				return null;
			} else {
				return val.trim();
			}
		}
		
	}

	static int readElementContentAsInt(org.w3c.dom.Element element) 
	{		
		return Integer.parseInt(XmlUtil.readElementContentAsString(element));
	}

	static double readElementContentAsDouble(org.w3c.dom.Element element) 
	{		
		return Double.parseDouble(XmlUtil.readElementContentAsString(element));
	}

	static boolean readElementContentAsBool(org.w3c.dom.Element element) 
	{		
		// Any nonzero integer is true: "0" gives false, "1" or "-1" give true, and text like
		// "true" throws NumberFormatException.
		return (Integer.parseInt(XmlUtil.readElementContentAsString(element)) != 0);
	}
	
	/**
	 * The pattern carries no zone, so the text is read in the JVM's default time zone.
	 */
	static DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	
	synchronized static Date readElementContentAsDate(org.w3c.dom.Element element) 
	{	
		// falls back to the current date if the content cannot be parsed
		try {
			return dateFormatter.parse(XmlUtil.readElementContentAsString(element));
		} catch (ParseException e) {
			return new Date(); 
		}
	}
}
