package oracle.adf.controller.internal.metadata.xml;

import java.io.Serializable;

import oracle.adf.controller.internal.metadata.IdHolder;
import oracle.adf.controller.internal.metadata.NodeHolder;
import oracle.adf.controller.internal.metadata.ParsingContext;
import oracle.adf.controller.internal.metadata.UIInfo;

import org.w3c.dom.Node;

/*
 * Base of the metadata objects backed by a DOM node; the display name is read from the node.
 */
public class UIInfoXmlImpl
  implements UIInfo, IdHolder, NodeHolder, Serializable
{
  /**
   * Creates the object.
   * @param pc the context the node is parsed in
   * @param node the backing node, may be null
   * @param id the id, may be null
   */
  public UIInfoXmlImpl(ParsingContext pc, Node node, String id)
  {
    mParsingContext = pc;
    mNode = node;
    mId = id;
  }

  /**
   * Gets the text of the node's display-name child.
   * @return the display name, null when none
   */
  public String getDisplayName()
  {
    return XmlUtil.getNullifiedAndTrimmedNodeText(XmlUtil.getChildByName(mNode, "display-name"));
  }

  /**
   * Gets the id.
   * @return the id, null when none
   */
  public String getId()
  {
    return mId;
  }

  /**
   * Gets the backing node.
   * @return the node, null when none
   */
  public Node getNode()
  {
    return mNode;
  }

  /**
   * Gets the parsing context.
   * @return the parsing context
   */
  public ParsingContext getParsingContext()
  {
    return mParsingContext;
  }

  private final ParsingContext mParsingContext;
  private final Node mNode;
  private final String mId;

  private static final long serialVersionUID = 1L;
}
