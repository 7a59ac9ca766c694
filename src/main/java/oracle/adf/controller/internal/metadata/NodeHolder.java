package oracle.adf.controller.internal.metadata;

import org.w3c.dom.Node;

/**
 * An object backed by a node of a task flow document.
 */
public interface NodeHolder
{
  /**
   * Gets the backing node.
   * @return the node, null when the object has none
   */
  public Node getNode();

  /**
   * Gets the context the object was parsed in.
   * @return the parsing context
   */
  public ParsingContext getParsingContext();
}
