package oracle.adf.controller.internal.metadata.xml;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import oracle.adf.controller.internal.metadata.ParsingContext;
import oracle.adf.share.logging.ADFLogger;
import oracle.adfinternal.controller.util.LogUtils;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/*
 * Static helpers to read and edit the DOM of task flow documents.
 */
public final class XmlUtil
{
  /**
   * Gets the first element child with the given name.
   * @param parent the parent node, may be null
   * @param name the element name
   * @return the child, null when none
   */
  public static Node getChildByName(Node parent, String name)
  {
    List<Node> children = getChildrenByName(parent, name);
    return children.isEmpty() ? null : children.get(0);
  }

  /**
   * Gets the element children with the given name, in document order.
   * @param parent the parent node, may be null
   * @param name the element name
   * @return the children, empty when none
   */
  public static List<Node> getChildrenByName(Node parent, String name)
  {
    List<Node> result = new ArrayList<Node>();
    if (parent == null)
      return result;
    for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
    {
      if ((child.getNodeType() == Node.ELEMENT_NODE) && child.getNodeName().equals(name))
        result.add(child);
    }
    return result;
  }

  /**
   * Gets the trimmed text content of a node.
   * @param node the node, may be null
   * @return the text, null for a null node or blank text
   */
  public static String getNullifiedAndTrimmedNodeText(Node node)
  {
    return (node == null) ? null : nullifyAndTrim(node.getTextContent());
  }

  /**
   * Trims a string.
   * @param s the string, may be null
   * @return the trimmed string, null for a null or blank one
   */
  public static String nullifyAndTrim(String s)
  {
    if (s == null)
      return null;
    s = s.trim();
    return (s.length() == 0) ? null : s;
  }

  /**
   * Creates an element in the namespace of the document's root element.
   * @param document the owner document
   * @param name the element name
   * @return the new, unattached element, null without a document
   */
  public static Node createNode(Document document, String name)
  {
    if (document == null)
      return null;
    Element root = document.getDocumentElement();
    return (root == null) ? document.createElement(name) : document.createElementNS(root.getNamespaceURI(), name);
  }

  /**
   * Creates an element with the given text and appends it to a parent.
   * @param pc the current parsing context
   * @param parent the parent node
   * @param name the element name
   * @param text the text of the element, may be null
   * @return true if the element was added
   */
  public static boolean createAndInsertNode(ParsingContext pc, Node parent, String name, String text)
  {
    Node node = createNode(getDocument(parent), name);
    if ((node != null) && (text != null))
      node.setTextContent(text);
    return insertNode(pc, parent, node);
  }

  /**
   * Appends a node to a parent, importing it into the parent's document when it belongs to another.
   * @param pc the current parsing context
   * @param parent the parent node
   * @param child the node to append
   * @return true if the node was appended; a null parent or child is logged and refused
   */
  public static boolean insertNode(ParsingContext pc, Node parent, Node child)
  {
    if ((parent == null) || (child == null))
    {
      log(LOG, Level.SEVERE, pc, "DTRT_NODE_NOT_SPECIFIED");
      return false;
    }
    try
    {
      Document document = getDocument(parent);
      if ((document != null) && (child.getOwnerDocument() != document))
        child = document.importNode(child, true);
      parent.appendChild(child);
      return true;
    }
    catch (DOMException e)
    {
      log(LOG, Level.SEVERE, pc, "DTRT_NODE_NOT_INSERTED", e.getMessage());
      return false;
    }
  }

  /**
   * Sets the text of a parent's child element, creating the element when missing, or removes the
   * element for null text.
   * @param pc the current parsing context
   * @param parent the parent node
   * @param name the element name
   * @param text the text, null to remove the element
   * @return true if the document now holds the given text; a null parent is logged and refused
   */
  public static boolean setOrRemoveNode(ParsingContext pc, Node parent, String name, String text)
  {
    if (parent == null)
    {
      log(LOG, Level.SEVERE, pc, "DTRT_NODE_NOT_SPECIFIED", name);
      return false;
    }
    Node child = getChildByName(parent, name);
    if (text == null)
      return (child == null) || removeNode(parent, child);
    if (child == null)
      return createAndInsertNode(pc, parent, name, text);
    child.setTextContent(text);
    return true;
  }

  /**
   * Removes a child node from its parent.
   * @param parent the parent node
   * @param child the child to remove
   * @return true if the child was removed; false when either is null or the child is not the
   *   parent's
   */
  public static boolean removeNode(Node parent, Node child)
  {
    if ((parent == null) || (child == null) || (child.getParentNode() != parent))
      return false;
    parent.removeChild(child);
    return true;
  }

  /**
   * Logs a message key with its parameters, followed by the parsing context.
   * @param logger the logger
   * @param level the level
   * @param pc the current parsing context
   * @param key the message key
   * @param params the message parameters
   */
  public static void log(ADFLogger logger, Level level, ParsingContext pc, String key, Object... params)
  {
    if (!logger.isLoggable(level))
      return;
    int count = (params == null) ? 0 : params.length;
    Object[] all = new Object[count + 1];
    if (count > 0)
      System.arraycopy(params, 0, all, 0, count);
    all[count] = pc;
    logger.log(level, key, all);
  }

  private static Document getDocument(Node node)
  {
    if (node instanceof Document)
      return (Document)node;
    return (node == null) ? null : node.getOwnerDocument();
  }

  private static final ADFLogger LOG = LogUtils.createADFLogger(XmlUtil.class);
}
